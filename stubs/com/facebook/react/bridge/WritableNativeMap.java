// Stand-in for React Native's WritableNativeMap: keeps what is put in it and gives it back, and
// serves as the ReadableMap that JavaScript would pass.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements ReadableMap {

  private final Map<String, Object> mValues = new LinkedHashMap<>();

  public void putBoolean(String key, boolean value) {
    mValues.put(key, value);
  }

  public void putDouble(String key, double value) {
    mValues.put(key, value);
  }

  public void putString(String key, @Nullable String value) {
    mValues.put(key, value);
  }

  public boolean getBoolean(String name) {
    return (Boolean) mValues.get(name);
  }

  public double getDouble(String name) {
    return (Double) mValues.get(name);
  }

  @Override
  public @Nullable String getString(String name) {
    return (String) mValues.get(name);
  }

  @Override
  public @Nullable ReadableMap getMap(String name) {
    return (ReadableMap) mValues.get(name);
  }
}
