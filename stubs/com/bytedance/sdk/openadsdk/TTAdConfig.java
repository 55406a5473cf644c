// Stand-in for the GroMore ad SDK's TTAdConfig (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

/**
 * Keeps the app id only, dropping appName and useMediation.
 */
public final class TTAdConfig {

  private final String mAppId;

  private TTAdConfig(String appId) {
    mAppId = appId;
  }

  public String getAppId() {
    return mAppId;
  }

  public static final class Builder {
    private String mAppId;

    public Builder appId(String appId) {
      mAppId = appId;
      return this;
    }

    public Builder appName(String appName) {
      return this;
    }

    public Builder useMediation(boolean useMediation) {
      return this;
    }

    public TTAdConfig build() {
      return new TTAdConfig(mAppId);
    }
  }
}
