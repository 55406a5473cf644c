// Stand-in for the GroMore ad SDK's CSJAdError (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

public final class CSJAdError {

  private final int mCode;
  private final String mMsg;

  public CSJAdError(int code, String msg) {
    mCode = code;
    mMsg = msg;
  }

  public int getCode() {
    return mCode;
  }

  public String getMsg() {
    return mMsg;
  }
}
