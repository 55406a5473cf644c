// Stand-in for the GroMore ad SDK's splash ad (see TTAdSdk): its view is a plain blank view; once
// the app sets its listener it reports the show and, after its countdown (the plan's viewMs, else
// 3 s), the close.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd {

  static final long COUNTDOWN_MS = 3000L;
  static final int CLOSE_TYPE_COUNTDOWN_OVER = 2;

  private final View mSplashView;
  private final long mCountdownMs;
  private final MediationBaseManager mMediationManager = new MediationBaseManager();

  CSJSplashAd(Context context, long viewMs) {
    mSplashView = new View(context);
    mCountdownMs = viewMs > 0 ? viewMs : COUNTDOWN_MS;
  }

  public interface SplashAdListener {
    void onSplashAdShow(CSJSplashAd ad);

    void onSplashAdClick(CSJSplashAd ad);

    void onSplashAdClose(CSJSplashAd ad, int closeType);
  }

  public View getSplashView() {
    return mSplashView;
  }

  public MediationBaseManager getMediationManager() {
    return mMediationManager;
  }

  public void setSplashAdListener(SplashAdListener listener) {
    // Fires on setting the listener; the SDK waits until the view is shown.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(() -> listener.onSplashAdShow(this));
    mainHandler.postDelayed(
        () -> listener.onSplashAdClose(this, CLOSE_TYPE_COUNTDOWN_OVER), mCountdownMs);
  }
}
