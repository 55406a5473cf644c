/*
 * Checks that callers arriving during one SDK start share it. A planned start failure reaches both
 * the module's prepare and a direct ensureStarted caller with the same message. The following
 * prepare then starts the SDK again and succeeds.
 */
package com.taldetor.oztool.kjds

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.facebook.react.bridge.WritableNativeMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Runs in a JVM of its own (see surefire's reuseForks), so the SDK has not started yet. */
@RunWith(RobolectricTestRunner::class)
class GroMoreSdkManagerTest {

  @Test
  fun theSdkStartsOnceForCallersTogetherAndAgainAfterAFailure() {
    TTAdSdk.planNextForTest(TTAdSdk.TestPlan().apply { startErrorCode = 4001; startErrorMessage = "offline" })
    val module = nativeModule<OztoolGroMoreModule>("OztoolGroMoreModule")
    val failed = RecordingPromise().also { module.prepare(null, it) }
    var together: String? = null
    // This call comes while the module's start is still pending, so it joins that same attempt.
    OztoolGroMoreSdkManager.ensureStarted(RuntimeEnvironment.getApplication()) { _, message -> together = message }
    idleUntil { failed.settled == 1 }
    val result = failed.value as WritableNativeMap
    assertFalse(result.getBoolean("ready"))
    assertEquals("GroMore SDK 启动失败: code=4001 msg=offline", result.getString("message"))
    assertEquals(result.getString("message"), together)

    // The failure plan covered only one start, so this retry starts the SDK successfully.
    val retried = RecordingPromise().also { module.prepare(null, it) }
    idleUntil { retried.settled == 1 }
    assertTrue((retried.value as WritableNativeMap).getBoolean("ready"))
  }
}
