// Stand-in for React Native's ReactHost: serves the native modules and follows the activity.
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;

public interface ReactHost {

  ReactContext getCurrentReactContext();

  void onHostResume(Activity activity);

  void onHostPause(Activity activity);

  void onHostDestroy(Activity activity);
}
