// Stand-in for React Native's ReleaseLevel.
package com.facebook.react.common;

public enum ReleaseLevel {
  /**
   * Only STABLE here; React Native's enum has other levels too.
   */
  STABLE
}
