// Stand-in for the GroMore ad SDK's TTAdConstant (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

  public static final int VERTICAL = 1;

  private TTAdConstant() {
  }
}
