/*
 * Drives the GroMore bridge module through the calls JavaScript makes. TTAdSdk.planNextForTest
 * decides how the next load, show and close go, and idleFor advances views, settlements and
 * timeouts without real waiting. The tests cover the constants, the privacy preference, the debug
 * report, prepare, the splash call, and the rewarded and interstitial results.
 */
package com.taldetor.oztool.kjds

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.facebook.react.bridge.WritableNativeMap
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The module's own classes are instrumented so that their clock is Robolectric's. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.taldetor.oztool.kjds"])
class GroMoreModuleTest {

  private val module = nativeModule<OztoolGroMoreModule>("OztoolGroMoreModule")

  /**
   * Builds a plan from its defaults, changing only the fields set in the block.
   */
  private fun plan(configure: TTAdSdk.TestPlan.() -> Unit) = TTAdSdk.TestPlan().apply(configure)

  private fun slot(slotId: String) = WritableNativeMap().apply { putString("slotId", slotId) }

  /** Shows an ad as JavaScript would and runs the clock past its close, settlement and timeout. */
  private fun show(plan: TTAdSdk.TestPlan = TTAdSdk.TestPlan(), interstitial: Boolean = false): RecordingPromise {
    TTAdSdk.planNextForTest(plan)
    val promise = RecordingPromise()
    if (interstitial) module.showInterstitialAd(null, promise) else module.showRewardedAd(null, promise)
    // Running for viewMs plus 9000 ms covers the view, the settlement after close and the
    // interstitial timeout, so every case must settle inside that window.
    idleFor(plan.viewMs + 9000)
    // Exactly one settlement is allowed, so a promise that is resolved or rejected twice fails
    // here.
    assertEquals(1, promise.settled)
    return promise
  }

  private val RecordingPromise.map get() = value as WritableNativeMap

  @Test
  fun constantsGiveTheConfiguredIdsPrivacyAndReviewUrl() {
    val constants = module.constants
    assertEquals("gromore", constants["provider"])
    assertEquals("android", constants["platform"])
    assertEquals("YOUR_PROD_GROMORE_APP_ID", constants["appId"])
    assertEquals("oztool", constants["appName"])
    assertEquals("YOUR_PROD_SPLASH_SLOT_ID", constants["splashSlotId"])
    assertEquals("YOUR_PROD_REWARDED_SLOT_ID", constants["rewardedSlotId"])
    assertEquals("YOUR_PROD_INTERSTITIAL_SLOT_ID", constants["interstitialSlotId"])
    // No privacy preference is stored at this point, so consent reads false.
    assertEquals(false, constants["privacyAccepted"])
    assertEquals("https://config.example/oztoolapi/config/sys?key=InUnderReview&version=1&plate=3", constants["reviewConfigUrl"])
  }

  @Test
  fun privacyConsentFollowsThePreference() {
    val missing = RecordingPromise().also { module.getPrivacyConsentStatus(it) }
    // The status comes from this preferences file and key, and the second call sees the committed
    // value.
    RuntimeEnvironment.getApplication().getSharedPreferences("oztool_native_prefs", Context.MODE_PRIVATE)
      .edit().putBoolean("privacy_accepted", true).commit()
    val accepted = RecordingPromise().also { module.getPrivacyConsentStatus(it) }
    assertEquals(false, missing.value)
    assertEquals(true, accepted.value)
  }

  @Test
  fun splashDebugInfoIsTheReportAsJson() {
    OztoolSplashDebugStore.putValue(RuntimeEnvironment.getApplication(), "splashStatus", "shown")
    val promise = RecordingPromise().also { module.getSplashDebugInfo(it) }
    assertEquals("shown", JSONObject(promise.value as String).get("splashStatus"))
  }

  @Test
  fun prepareIsReadyWithTheIdsOnceTheSdkStarts() {
    val promise = RecordingPromise().also { module.prepare(null, it) }
    // prepare waits for the SDK start, so the looper is run until the promise settles.
    idleUntil { promise.settled == 1 }
    assertTrue(promise.map.getBoolean("ready"))
    assertEquals("YOUR_PROD_REWARDED_SLOT_ID", promise.map.getString("rewardedSlotId"))
  }

  @Test
  fun showSplashAdNeedsASlotAndIsNotImplemented() {
    // A blank slotId rejects with its own code. With no config, the configured slot passes that
    // check and the call then rejects as not implemented.
    val blank = RecordingPromise().also { module.showSplashAd(slot(" "), it) }
    val configured = RecordingPromise().also { module.showSplashAd(null, it) }
    assertEquals("E_GROMORE_SLOT_REQUIRED", blank.code)
    assertEquals("E_GROMORE_NOT_IMPLEMENTED", configured.code)
  }

  @Test
  fun rewardedAdIsShownClosedAndResolvedOnce() {
    // Before launchMain there is no activity, so the call rejects even with the configured slot.
    assertEquals("E_NO_ACTIVITY", RecordingPromise().also { module.showRewardedAd(null, it) }.code)
    launchMain()
    assertEquals("E_GROMORE_SLOT_REQUIRED", RecordingPromise().also { module.showRewardedAd(slot(""), it) }.code)

    val result = show().map
    assertTrue(result.getBoolean("success"))
    assertTrue(result.getBoolean("rewarded"))
    assertTrue(result.getBoolean("videoCompleted"))
    assertTrue(result.getBoolean("adShown"))
    // The default plan shows and closes at once, so the shown time is 0, yet the ad still counts
    // as rewarded and completed.
    assertEquals(0.0, result.getDouble("shownDurationMs"), 0.0)
    assertEquals("YOUR_PROD_REWARDED_SLOT_ID", result.getString("slotId"))
  }

  @Test
  fun skipsPlayErrorsDurationAndMediaExtrasDecideTheReward() {
    launchMain()
    // The shown time runs from onAdShow to close, not to the settlement 400 ms later.
    val full = show(plan { viewMs = 15000 }).map
    assertEquals(15000.0, full.getDouble("shownDurationMs"), 0.0)
    assertTrue(full.getBoolean("durationRewarded"))
    // 15000 ms is the threshold: a view of exactly 15000 ms earns the duration reward, and one of
    // 14999 ms does not.
    assertFalse(show(plan { viewMs = 14999 }).map.getBoolean("durationRewarded"))
    // A skipped view earns neither the duration reward nor the reward, however long it was shown.
    val skip = show(plan { viewMs = 20000; skipped = true }).map
    assertFalse(skip.getBoolean("durationRewarded"))
    assertFalse(skip.getBoolean("rewarded"))
    assertEquals("E_GROMORE_REWARD_VIDEO", show(plan { viewMs = 20000; playError = true }).code)

    // A media extra flag of true, 1 or "1" grants the reward even for a skipped view. A value of 2
    // does not, and neither does the server-verify key on its own.
    for (extra in listOf<Any>(true, 1, "1")) {
      val result = show(plan { skipped = true; mediaExtraInfo = mapOf("reward_extra_key_has_video_complete_reward" to extra) }).map
      assertTrue(result.getBoolean("mediaRewarded"))
      assertTrue(result.getBoolean("rewarded"))
    }
    assertFalse(show(plan { skipped = true; mediaExtraInfo = mapOf("reward_extra_key_has_video_complete_reward" to 2) }).map.getBoolean("rewarded"))
    assertFalse(show(plan { skipped = true; mediaExtraInfo = mapOf("reward_extra_key_is_server_verify" to true) }).map.getBoolean("rewarded"))
  }

  @Test
  fun loadErrorsAndEmptyAdsRejectWithTheirCodes() {
    launchMain()
    val error = show(plan { loadErrorCode = 20001; loadErrorMessage = "no fill" })
    assertEquals("E_GROMORE_REWARD_LOAD", error.code)
    // The reject message is built from the load error's code and message.
    assertEquals("GroMore 激励视频加载失败: code=20001 msg=no fill", error.message)
    assertEquals("E_GROMORE_REWARD_EMPTY", show(plan { emptyAd = true }).code)
    assertEquals("E_GROMORE_INTERSTITIAL_LOAD", show(plan { loadErrorCode = 20001 }, interstitial = true).code)
    assertEquals("E_GROMORE_INTERSTITIAL_EMPTY", show(plan { emptyAd = true }, interstitial = true).code)
  }

  @Test
  fun interstitialIsShownOnceAndResolvedAtCloseOrTimesOut() {
    launchMain()
    val result = show(interstitial = true).map
    assertTrue(result.getBoolean("adShown"))
    assertTrue(result.getBoolean("adClosed"))
    assertTrue(result.getBoolean("videoCompleted"))
    assertFalse(result.getBoolean("videoSkipped"))

    // A 9000 ms view still resolves as closed rather than as a timeout.
    assertTrue(show(plan { viewMs = 9000 }, interstitial = true).map.getBoolean("adClosed"))

    // With no SDK answer at all, the interstitial rejects with its timeout code inside the 9000 ms
    // window.
    assertEquals("E_GROMORE_INTERSTITIAL_TIMEOUT", show(plan { noAnswer = true }, interstitial = true).code)
  }
}
