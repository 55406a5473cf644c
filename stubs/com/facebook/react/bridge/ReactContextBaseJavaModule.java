// Stand-in for React Native's ReactContextBaseJavaModule: a native module bound to the context.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {

  private final ReactApplicationContext mReactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    mReactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return mReactApplicationContext;
  }

  public @Nullable Map<String, Object> getConstants() {
    return null;
  }
}
