// Stand-in for the GroMore ad SDK's ad loader interface (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

  void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

  void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

  void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout);

  interface RewardVideoAdListener {
    void onError(int code, String message);

    void onRewardVideoAdLoad(TTRewardVideoAd ad);

    void onRewardVideoCached();

    void onRewardVideoCached(TTRewardVideoAd ad);
  }

  interface FullScreenVideoAdListener {
    void onError(int code, String message);

    void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

    void onFullScreenVideoCached();

    void onFullScreenVideoCached(TTFullScreenVideoAd ad);
  }

  interface CSJSplashAdListener {
    void onSplashLoadSuccess(CSJSplashAd ad);

    void onSplashLoadFail(CSJAdError error);

    void onSplashRenderSuccess(CSJSplashAd ad);

    void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
  }
}
