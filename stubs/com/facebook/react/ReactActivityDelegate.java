// Stand-in for React Native's ReactActivityDelegate: it mounts a plain root view for the main
// component and hands the activity to the React host while it is resumed.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class ReactActivityDelegate {

  private final Activity mActivity;
  private final @Nullable String mMainComponentName;

  public ReactActivityDelegate(ReactActivity activity, @Nullable String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public @Nullable String getMainComponentName() {
    return mMainComponentName;
  }

  protected ReactHost getReactHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactHost();
  }

  public void onCreate(@Nullable Bundle savedInstanceState) {
    // The host, and with it every native module, comes up here, as in React Native.
    getReactHost();
    mActivity.setContentView(new ReactRootView(mActivity, getMainComponentName()));
  }

  public void onResume() {
    getReactHost().onHostResume(mActivity);
  }

  public void onPause() {
    getReactHost().onHostPause(mActivity);
  }

  public void onDestroy() {
    getReactHost().onHostDestroy(mActivity);
  }
}
