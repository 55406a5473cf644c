// Stand-in for the GroMore ad SDK's TTAdManager (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

  public TTAdNative createAdNative(Context context) {
    return new BlankAdNative(context);
  }
}
