// Stand-in for React Native's ReactHostImpl. It does the host's part and no more: every package's
// native modules are created once, on one ReactApplicationContext, and served by name as
// JavaScript's NativeModules would; the resumed activity is every module's current activity.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactHostImpl implements ReactHost {

  private final ReactApplicationContext mReactContext;

  public ReactHostImpl(Context context, List<ReactPackage> packages) {
    mReactContext = new ReactApplicationContext(context);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
        mReactContext.registerNativeModule(module);
      }
    }
  }

  @Override
  public ReactContext getCurrentReactContext() {
    return mReactContext;
  }

  @Override
  public void onHostResume(Activity activity) {
    mReactContext.onHostResume(activity);
  }

  @Override
  public void onHostPause(Activity activity) {
    mReactContext.onHostPause(activity);
  }

  @Override
  public void onHostDestroy(Activity activity) {
    mReactContext.onHostPause(activity);
  }
}
