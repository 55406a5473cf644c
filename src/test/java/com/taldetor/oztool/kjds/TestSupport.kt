package com.taldetor.oztool.kjds

import android.content.Context
import android.os.Looper
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import reviewconfig.ReviewConfigServer
import java.time.Duration

/** Runs the main looper, letting background threads post to it, until the condition holds. */
fun idleUntil(condition: () -> Boolean) {
  // The deadline is 10 s of wall time, because background work runs on real threads, not the
  // looper clock. The assert fails the test on timeout.
  val deadline = System.nanoTime() + 10_000_000_000L
  while (!condition()) {
    assertTrue("timed out", System.nanoTime() < deadline)
    shadowOf(Looper.getMainLooper()).idle()
    // The short sleep gives background threads time to post to the looper.
    Thread.sleep(5)
  }
}

/**
 * This advances Robolectric's clock and runs the delayed posts due in that time, with no real
 * waiting.
 */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun report(context: Context = RuntimeEnvironment.getApplication()) =
  JSONObject(OztoolSplashDebugStore.getReport(context))

/** The module that JavaScript would reach as NativeModules[name]. */
fun <T : NativeModule> nativeModule(name: String): T {
  val app = RuntimeEnvironment.getApplication() as ReactApplication
  @Suppress("UNCHECKED_CAST")
  return app.reactHost.currentReactContext.getNativeModule(name) as T
}

/**
 * Launches MainActivity with the review-config stand-in serving [store] (or, when not [reachable],
 * stopped before the request), and waits until the review result is recorded.
 */
fun launchMain(
  store: Map<String, String> = mapOf("InUnderReview" to "ON"),
  reachable: Boolean = true,
): ActivityController<MainActivity> {
  // use closes the server when this returns. The review result is awaited inside, so the request
  // is served first. The default store answers "ON", meaning under review.
  ReviewConfigServer(store).use {
    System.setProperty("https.proxyPort", it.port.toString())
    // Closing before setup makes the review request fail as if the service were unreachable.
    if (!reachable) it.close()
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idleUntil { report().has("reviewShouldDisableAds") }
    return controller
  }
}

/** A promise as JavaScript would pass it, recording how it was settled. */
class RecordingPromise : Promise {
  /**
   * settled counts every call, so a test can check a promise settled exactly once. The fields are
   * volatile because module threads settle them.
   */
  @Volatile var settled = 0
  @Volatile var value: Any? = null
  @Volatile var code: String? = null
  @Volatile var message: String? = null

  override fun resolve(value: Any?) {
    this.value = value
    settled++
  }

  /**
   * Both reject forms record the same fields.
   */
  override fun reject(code: String, message: String?) = reject(code, message, null)

  override fun reject(code: String, message: String?, throwable: Throwable?) {
    this.code = code
    this.message = message
    settled++
  }
}
