// Stand-in for the GroMore ad SDK's rewarded video ad (see TTAdSdk): a blank ad that, once shown,
// reports onAdShow, stays up for the plan's viewMs, then ends as the plan says and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Map;

public class TTRewardVideoAd {

  private final TTAdSdk.TestPlan mPlan;
  private final MediationBaseManager mMediationManager = new MediationBaseManager();
  private RewardAdInteractionListener mListener;

  TTRewardVideoAd(TTAdSdk.TestPlan plan) {
    mPlan = plan;
  }

  public interface RewardAdInteractionListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(
        boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

    void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

    void onSkippedVideo();
  }

  public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
    mListener = listener;
  }

  public Map<String, Object> getMediaExtraInfo() {
    return mPlan.mediaExtraInfo;
  }

  public MediationBaseManager getMediationManager() {
    return mMediationManager;
  }

  public void showRewardVideoAd(Activity activity) {
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(mListener::onAdShow);
    // Unlike the SDK, which grants the reward through onRewardArrived, this ends only with a skip,
    // error or complete and then onAdClose, with no reward callback.
    mainHandler.postDelayed(() -> {
      if (mPlan.skipped) {
        mListener.onSkippedVideo();
      } else if (mPlan.playError) {
        mListener.onVideoError();
      } else {
        mListener.onVideoComplete();
      }
      mListener.onAdClose();
    }, mPlan.viewMs);
  }
}
