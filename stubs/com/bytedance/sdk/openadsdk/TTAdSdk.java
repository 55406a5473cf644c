// Stand-in for the GroMore (Pangle) ad SDK's entry point. It is an ad service, so this is a plain
// stand-in that lets the project's code run: it keeps the config it is given, starts when that
// config has an app id, and its ad loader delivers blank ads on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class TTAdSdk {

  private static final TTAdManager AD_MANAGER = new TTAdManager();
  private static TTAdConfig sConfig;
  private static TestPlan sNextPlan = new TestPlan();

  private TTAdSdk() {
  }

  public interface Callback {
    void success();

    void fail(int code, String msg);
  }

  public static void init(Context context, TTAdConfig config) {
    // Only keeps the config; the context is ignored, where the SDK uses both to set itself up.
    sConfig = config;
  }

  public static void start(Callback callback) {
    TestPlan plan = sNextPlan;
    int errorCode = plan.startErrorCode;
    plan.startErrorCode = 0;
    boolean hasAppId = sConfig != null && sConfig.getAppId() != null && !sConfig.getAppId().isEmpty();
    new Handler(Looper.getMainLooper()).post(() -> {
      if (!hasAppId) {
        callback.fail(4000, "app id is missing");
      } else if (errorCode != 0) {
        callback.fail(errorCode, plan.startErrorMessage);
      } else {
        callback.success();
      }
    });
  }

  public static TTAdManager getAdManager() {
    return AD_MANAGER;
  }

  /**
   * Test-only: sets how the next start and the next load answer and how that ad plays. Nothing in
   * main code calls it; by default a start succeeds and a blank ad plays out at once.
   */
  public static void planNextForTest(TestPlan plan) {
    sNextPlan = plan;
  }

  static TestPlan takeLoadPlan() {
    TestPlan plan = sNextPlan;
    sNextPlan = new TestPlan();
    return plan;
  }

  /** What the next start and load do; the defaults are the plain play-out. */
  public static final class TestPlan {
    /** Non-zero: the next start fails with this code and startErrorMessage. */
    public int startErrorCode;
    public String startErrorMessage;
    /** Non-zero: the next load fails with this code and loadErrorMessage. */
    public int loadErrorCode;
    public String loadErrorMessage;
    /** The next load succeeds with no ad object. */
    public boolean emptyAd;
    /** The next load never answers. */
    public boolean noAnswer;
    /** The next splash load succeeds but its render never answers. */
    public boolean noRender;
    /** How the shown ad ends: skipped, a play error, or (neither) played to the end. */
    public boolean skipped;
    public boolean playError;
    /** How long the shown ad stays up before it ends. */
    public long viewMs;
    public Map<String, Object> mediaExtraInfo;
  }
}
