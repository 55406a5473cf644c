// Stand-in for React Native's ReactContext: the native modules by name, and the current activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {

  private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
  private @Nullable Activity mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  /** A name is served once: a second module under a name already taken is an error. */
  public void registerNativeModule(NativeModule module) {
    NativeModule existing = mNativeModules.putIfAbsent(module.getName(), module);
    if (existing != null) {
      throw new IllegalStateException(
          "Native module " + module.getClass().getSimpleName() + " tried to override "
              + existing.getClass().getSimpleName() + " for module name " + module.getName());
    }
  }

  public @Nullable NativeModule getNativeModule(String moduleName) {
    return mNativeModules.get(moduleName);
  }

  public Collection<NativeModule> getNativeModules() {
    return mNativeModules.values();
  }

  public @Nullable Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public void onHostResume(Activity activity) {
    // No lifecycle listeners are told, unlike React Native, which calls each one's onHostResume.
    mCurrentActivity = activity;
  }

  public void onHostPause(Activity activity) {
    if (mCurrentActivity == activity) {
      mCurrentActivity = null;
    }
  }
}
