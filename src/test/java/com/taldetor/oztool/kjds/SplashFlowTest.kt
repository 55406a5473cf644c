/*
 * Exercises the launch flow, in which a review-config answer decides whether a GroMore splash is
 * laid over MainActivity's content. It also covers the splash manager's handling of load failures,
 * missing answers and unrendered ads. Results are read from OztoolSplashDebugStore's JSON report,
 * which is itself checked for its log cap and for recovery from a corrupt stored value.
 */
package com.taldetor.oztool.kjds

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashFlowTest {

  private fun logs() = report().getJSONArray("logs").let { logs -> (0 until logs.length()).map { logs.getString(it) } }

  private fun content(activity: AppCompatActivity) = activity.findViewById<ViewGroup>(android.R.id.content)!!

  @Test
  fun notUnderReviewShowsTheSplashOverTheContentUntilItCloses() {
    // An InUnderReview of false leaves ads enabled, and the report records a successful request to
    // the resolved URL.
    val activity = launchMain(mapOf("InUnderReview" to "false")).get()
    assertEquals(false, report().get("reviewShouldDisableAds"))
    assertEquals("success", report().get("reviewRequestStatus"))
    assertEquals(OztoolReviewConfigManager.resolveReviewConfigUrl(activity), report().get("reviewUrl"))

    idleUntil { report().optString("splashStatus") == "shown" }
    // The splash host sits over the React root as the content's second child: a white frame
    // holding one child for the ad.
    val host = content(activity).getChildAt(1) as FrameLayout
    assertEquals(android.graphics.Color.WHITE, (host.background as ColorDrawable).color)
    assertEquals(1, host.childCount)

    // By 3000 ms the ad has closed, the host is gone, and the completion has been logged once.
    idleFor(3000)
    assertEquals("closed", report().get("splashStatus"))
    assertEquals(1, content(activity).childCount)
    assertEquals(1, logs().count { it.endsWith("splash flow complete") })
  }

  @Test
  fun underReviewShowsNoSplash() {
    // Padding and case are ignored, so " ON " disables ads and no splash is ever attempted.
    val activity = launchMain(mapOf("InUnderReview" to " ON ")).get()
    idleFor(5000)
    assertEquals(true, report().get("reviewShouldDisableAds"))
    assertFalse(report().has("splashStatus"))
    assertEquals(1, content(activity).childCount)
  }

  @Test
  fun aFailingOrUnreachableServiceLeavesAdsEnabled() {
    // A store whose lookup throws makes the review-config server answer 500. That still counts as
    // not under review, so the splash shows.
    val failingStore = object : HashMap<String, String>() {
      override fun get(key: String): String = throw IllegalStateException("store down")
    }
    launchMain(failingStore)
    assertEquals(500, report().get("reviewHttpCode"))
    idleUntil { report().optString("splashStatus") == "shown" }
    idleFor(3000)

    launchMain(reachable = false)
    assertEquals("failure", report().get("reviewRequestStatus"))
    assertEquals(false, report().get("reviewShouldDisableAds"))
    idleUntil { report().optString("splashStatus") == "shown" }
  }

  @Test
  fun reviewValuesAreReadFromEachShapeAndNormalised() {
    val parse = OztoolReviewConfigManager::class.java
      .getDeclaredMethod("parseInUnderReviewValue", String::class.java).apply { isAccessible = true }
    fun parsed(body: String) = parse.invoke(null, body) as Boolean?
    for (value in listOf("true", "1", " Yes ", "ON", "TRUE")) {
      assertEquals(value, true, parsed("""{"Key":"InUnderReview","Val":"$value"}"""))
    }
    assertEquals(true, parsed("""{"data":{"Key":"InUnderReview","Val":1}}"""))
    assertEquals(true, parsed("""{"Data":{"Key":"InUnderReview","Val":true}}"""))
    // The right key with another value or with no Val gives false; a different key, or no Key at
    // all, gives null.
    assertEquals(false, parsed("""{"Key":"InUnderReview","Val":"0"}"""))
    assertEquals(false, parsed("""{"Key":"InUnderReview"}"""))
    assertNull(parsed("""{"Key":"Other","Val":true}"""))
    assertNull(parsed("""{"data":{"Val":true}}"""))
  }

  @Test
  fun reportKeepsTheNewest60LinesAndSurvivesACorruptValue() {
    val context: Context = RuntimeEnvironment.getApplication()
    OztoolSplashDebugStore.reset(context)
    for (i in 1..61) OztoolSplashDebugStore.appendLog(context, "line $i")
    assertEquals(60, logs().size)
    assertEquals(true, logs()[0].endsWith(" line 2"))

    context.getSharedPreferences("oztool_splash_debug", Context.MODE_PRIVATE).edit().putString("report", "{broken").commit()
    // A stored report that cannot be parsed reads as an empty object, and the next putValue writes
    // over it.
    assertEquals("{}", OztoolSplashDebugStore.getReport(context))
    OztoolSplashDebugStore.putValue(context, "splashStatus", "x")
    assertEquals("x", report().get("splashStatus"))
  }

  @Test
  fun theSplashCompletesOnceOnALoadFailureAndOnTheFailsafe() {
    val activity = Robolectric.buildActivity(NativeWebViewActivity::class.java).setup().get()
    var completed = 0
    TTAdSdk.planNextForTest(TTAdSdk.TestPlan().apply {
      // The load error message is a JSON array of per-network errors. Each entry becomes one line,
      // with - for missing text and 0 for a missing code.
      loadErrorCode = 40000
      loadErrorMessage = """[{"adn_name":"pangle","mediation_rit":"m1","rit_id":"r1","error_code":20001,"error_msg":"no fill"},{"adn_name":"gdt"}]"""
    })
    OztoolGroMoreSplashManager.showIfAvailable(activity) { completed++ }
    idleFor(6000)
    assertEquals(1, completed)
    assertEquals("load_fail", report().get("splashStatus"))
    assertEquals(
      "adn=pangle, mediationRit=m1, adnRit=r1, code=20001, msg=no fill\nadn=gdt, mediationRit=-, adnRit=-, code=0, msg=-",
      report().get("splashAdnErrorDetail"),
    )

    TTAdSdk.planNextForTest(TTAdSdk.TestPlan().apply { noAnswer = true })
    OztoolGroMoreSplashManager.showIfAvailable(activity) { completed++ }
    // With no answer, the failsafe has not fired after 4999 ms but has fired by 6999 ms, and it
    // completes exactly once.
    idleFor(4999)
    assertEquals(1, completed)
    idleFor(2000)
    assertEquals(2, completed)
    assertEquals("timeout", report().get("splashStatus"))
  }

  @Test
  fun theFailsafeWaitsForAShownSplashAndRemovesAnUnrenderedOne() {
    val activity = Robolectric.buildActivity(NativeWebViewActivity::class.java).setup().get()
    var completed = 0
    // A splash shown for 6000 ms is not cut off by the failsafe. At 5500 ms the host is still over
    // the content, and completion comes only after the close.
    TTAdSdk.planNextForTest(TTAdSdk.TestPlan().apply { viewMs = 6000 })
    OztoolGroMoreSplashManager.showIfAvailable(activity) { completed++ }
    idleFor(5500)
    assertEquals(0, completed)
    assertEquals(2, content(activity).childCount)
    idleFor(1000)
    assertEquals(1, completed)
    assertEquals("closed", report().get("splashStatus"))

    // An ad that never renders is removed by the failsafe, leaving only the original content.
    TTAdSdk.planNextForTest(TTAdSdk.TestPlan().apply { noRender = true })
    OztoolGroMoreSplashManager.showIfAvailable(activity) { completed++ }
    idleFor(6000)
    assertEquals(2, completed)
    assertEquals(1, content(activity).childCount)
  }
}
