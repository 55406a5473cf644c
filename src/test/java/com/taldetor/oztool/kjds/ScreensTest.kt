/*
 * Checks the native web view screen and back handling on the root activity. The web screen is a
 * header with a back control and a bold centred title, placed above a WebView that loads the
 * intent's url with JavaScript and DOM storage on. Without extras, it shows an empty title and
 * loads an empty URL. On the root activity, back finishes it above API 30 and does not finish it
 * on API 30.
 */
package com.taldetor.oztool.kjds

import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

  private fun webScreen(intent: Intent): Triple<NativeWebViewActivity, FrameLayout, WebView> {
    val activity = Robolectric.buildActivity(NativeWebViewActivity::class.java, intent).setup().get()
    val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout
    // The content view's child is a LinearLayout, with the header at index 0 and the WebView at
    // index 1.
    return Triple(activity, root.getChildAt(0) as FrameLayout, root.getChildAt(1) as WebView)
  }

  @Test
  fun webViewScreenShowsItsTitleOverTheLoadedUrlAndBackFinishesIt() {
    val intent = Intent(RuntimeEnvironment.getApplication(), NativeWebViewActivity::class.java)
      .putExtra("title", "帮助").putExtra("url", "https://example.org/help")
    val (activity, header, webView) = webScreen(intent)
    val title = header.getChildAt(1) as TextView
    assertEquals("帮助", title.text.toString())
    assertEquals(android.graphics.Typeface.BOLD, title.typeface.style)
    assertEquals(Gravity.CENTER, (title.layoutParams as FrameLayout.LayoutParams).gravity)
    assertEquals("https://example.org/help", shadowOf(webView).lastLoadedUrl)
    assertTrue(webView.settings.javaScriptEnabled)
    assertTrue(webView.settings.domStorageEnabled)
    // The client returns false for a null request, so the WebView handles the load itself.
    assertFalse(webView.webViewClient.shouldOverrideUrlLoading(webView, null as WebResourceRequest?))

    header.getChildAt(0).performClick()
    assertTrue(activity.isFinishing)

    val (_, bareHeader, bareWebView) = webScreen(Intent(intent).replaceExtras(null as android.os.Bundle?))
    assertEquals("", (bareHeader.getChildAt(1) as TextView).text.toString())
    assertEquals("", shadowOf(bareWebView).lastLoadedUrl)
  }

  @Test
  fun backOnTheRootFinishesAboveApi30() {
    val activity = launchMain().get()
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun backOnTheRootMovesTheTaskToTheBackOnApi30() {
    val activity = launchMain().get()
    val sdk = Build.VERSION.SDK_INT
    // SDK_INT is a static field shared by later tests in the same JVM, so it is restored in
    // finally.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      activity.onBackPressed()
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
    assertFalse(activity.isFinishing)
  }
}
