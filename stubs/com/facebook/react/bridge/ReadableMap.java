// Stand-in for React Native's ReadableMap: a map that JavaScript passes in.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface ReadableMap {
  @Nullable String getString(String name);

  @Nullable ReadableMap getMap(String name);
}
