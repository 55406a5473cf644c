// Stand-in for the GroMore ad SDK's full-screen video ad (see TTAdSdk): a blank ad that, once
// shown, reports onAdShow, stays up for the plan's viewMs, then ends as the plan says and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd {

  private final TTAdSdk.TestPlan mPlan;
  private final MediationBaseManager mMediationManager = new MediationBaseManager();
  private FullScreenVideoAdInteractionListener mListener;

  TTFullScreenVideoAd(TTAdSdk.TestPlan plan) {
    mPlan = plan;
  }

  public interface FullScreenVideoAdInteractionListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();
  }

  public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
    mListener = listener;
  }

  public MediationBaseManager getMediationManager() {
    return mMediationManager;
  }

  public void showFullScreenVideoAd(Activity activity) {
    // Draws nothing and ignores activity; the SDK plays the ad from that activity.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(mListener::onAdShow);
    mainHandler.postDelayed(() -> {
      if (mPlan.skipped) {
        mListener.onSkippedVideo();
      } else {
        mListener.onVideoComplete();
      }
      mListener.onAdClose();
    }, mPlan.viewMs);
  }
}
