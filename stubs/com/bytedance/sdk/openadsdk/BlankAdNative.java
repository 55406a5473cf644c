// Part of the GroMore ad SDK stand-in (see TTAdSdk): the ad loader. Every load answers on the main
// thread as the test plan says, by default with a blank ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers each load from the one-shot plan that TTAdSdk.takeLoadPlan hands out, not from an ad
 * network, and noAnswer leaves the listener uncalled.
 */
final class BlankAdNative implements TTAdNative {

  private final Context mContext;
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());

  BlankAdNative(Context context) {
    mContext = context;
  }

  @Override
  public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
    TTAdSdk.TestPlan plan = TTAdSdk.takeLoadPlan();
    answer(plan, () -> listener.onError(plan.loadErrorCode, plan.loadErrorMessage), () -> {
      TTRewardVideoAd ad = plan.emptyAd ? null : new TTRewardVideoAd(plan);
      listener.onRewardVideoAdLoad(ad);
      listener.onRewardVideoCached(ad);
    });
  }

  @Override
  public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
    TTAdSdk.TestPlan plan = TTAdSdk.takeLoadPlan();
    answer(plan, () -> listener.onError(plan.loadErrorCode, plan.loadErrorMessage), () -> {
      TTFullScreenVideoAd ad = plan.emptyAd ? null : new TTFullScreenVideoAd(plan);
      listener.onFullScreenVideoAdLoad(ad);
      listener.onFullScreenVideoCached(ad);
    });
  }

  @Override
  public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
    TTAdSdk.TestPlan plan = TTAdSdk.takeLoadPlan();
    answer(plan,
        () -> listener.onSplashLoadFail(new CSJAdError(plan.loadErrorCode, plan.loadErrorMessage)),
        () -> {
          CSJSplashAd ad = plan.emptyAd ? null : new CSJSplashAd(mContext, plan.viewMs);
          listener.onSplashLoadSuccess(ad);
          if (ad != null && !plan.noRender) {
            listener.onSplashRenderSuccess(ad);
          }
        });
  }

  private void answer(TTAdSdk.TestPlan plan, Runnable onError, Runnable onLoaded) {
    if (plan.noAnswer) {
      return;
    }
    // A non-zero loadErrorCode wins over emptyAd.
    mMainHandler.post(plan.loadErrorCode != 0 ? onError : onLoaded);
  }
}
