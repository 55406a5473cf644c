// Stand-in for React Native's ReactNativeApplicationEntryPoint: there is no native code to load
// on a JVM.
package com.facebook.react;

import android.content.Context;

public final class ReactNativeApplicationEntryPoint {

  private ReactNativeApplicationEntryPoint() {
  }

  public static void loadReactNative(Context context) {
  }
}
