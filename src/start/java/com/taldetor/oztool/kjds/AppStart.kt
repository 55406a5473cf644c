package com.taldetor.oztool.kjds

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.facebook.react.ReactApplication
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reviewconfig.ReviewConfigServer
import java.time.Duration

/**
 * The app's start on this machine, not a test: `mvn -q -Pstart test` (README). Robolectric creates
 * MainApplication from the manifest and this launches the launcher activity as Android's launcher
 * does, with the review-config stand-in answering InUnderReview with -DinUnderReview (false by
 * default). It prints what came up and, after the launch splash flow, the debug report.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

  @Test
  fun start() {
    // Any string read here is passed through unparsed as the served InUnderReview value.
    val inUnderReview = System.getProperty("oztool.inUnderReview", "false")
    ReviewConfigServer(mapOf("InUnderReview" to inUnderReview)).use { server ->
      System.setProperty("https.proxyPort", server.port.toString())
      val app = RuntimeEnvironment.getApplication()
      // This fails the run if the manifest declares no launcher activity.
      val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
      @Suppress("UNCHECKED_CAST")
      val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
      // setup() drives create, start and resume as a real launch would.
      val activity = Robolectric.buildActivity(launcher, launch).setup().get()
      val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
      val reactContext = (app as ReactApplication).reactHost.currentReactContext
      println("Application: ${app.javaClass.name}")
      println("Launched: ${activity.javaClass.name}, title \"${activity.title}\"")
      println("Content view: ${content.getChildAt(0)}")
      println("Native modules: ${reactContext.nativeModules.joinToString { it.name }}")

      // This waits up to 10 s of wall time, because the review answer comes from a background
      // request. It stops early once the report holds reviewShouldDisableAds.
      val deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos()
      while (!report(activity).has("reviewShouldDisableAds") && System.nanoTime() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
      }
      shadowOf(Looper.getMainLooper()).idle()
      println("Over the content after the review answer: ${(1 until content.childCount).map { content.getChildAt(it) }}")
      // Advancing the looper clock 6 s lets the splash flow's timers run out before the report is
      // printed.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
      println("Debug report after the launch splash flow:\n${report(activity).toString(2)}")
    }
  }

  private fun report(activity: Activity) = JSONObject(OztoolSplashDebugStore.getReport(activity))
}
