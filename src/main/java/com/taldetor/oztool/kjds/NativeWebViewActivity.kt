/*
 * Shows a URL full-screen under a 56dp header with a back button and a centered title, both taken
 * from intent extras. The view tree is built in code: a vertical root holds the header and a
 * WebView that takes the remaining height. dpToPx converts every dp size to pixels for the current
 * display.
 */
package com.taldetor.oztool.kjds

import android.os.Bundle
import android.util.TypedValue
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * 原生 WebView 全屏页面，带返回按钮和标题栏。
 */
class NativeWebViewActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.AppTheme)
    super.onCreate(savedInstanceState)

    // Missing extras become empty strings, so a launch without them still shows a blank title and
    // reaches loadUrl with an empty URL.
    val title = intent.getStringExtra("title") ?: ""
    val url = intent.getStringExtra("url") ?: ""

    val root = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      setBackgroundColor(android.graphics.Color.WHITE)
    }

    // 顶部栏
    val header = FrameLayout(this).apply {
      setBackgroundColor(android.graphics.Color.WHITE)
      layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        dpToPx(56f)
      )
      setPadding(dpToPx(12f), 0, dpToPx(12f), 0)
    }

    // 返回按钮
    val backBtn = ImageView(this).apply {
      setImageResource(android.R.drawable.ic_menu_revert)
      setColorFilter(android.graphics.Color.BLACK)
      background = resources.getDrawable(android.R.drawable.btn_default, theme)
      layoutParams = FrameLayout.LayoutParams(dpToPx(40f), dpToPx(40f)).apply {
        gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
      }
      setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
      // Finishing closes the whole page rather than stepping back through the WebView's history.
      setOnClickListener { finish() }
    }

    // 标题
    val titleView = TextView(this).apply {
      text = title
      setTextColor(android.graphics.Color.BLACK)
      textSize = 18f
      setTypeface(typeface, android.graphics.Typeface.BOLD)
      maxLines = 1
      gravity = android.view.Gravity.CENTER
      // Both children share one FrameLayout, so the title is centered on the full header width
      // rather than on the space beside the back button.
      layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        gravity = android.view.Gravity.CENTER
      }
    }

    // WebView
    val webView = WebView(this).apply {
      // A height of 0 with weight 1 makes the WebView fill whatever height the 56dp header leaves.
      layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        0,
        1f
      )
      settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        allowFileAccess = true
        loadsImagesAutomatically = true
      }
      webChromeClient = WebChromeClient()
      webViewClient = object : WebViewClient() {
        // Returning false lets this WebView load every navigation itself instead of handing links
        // to another app.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
          return false
        }
      }
      loadUrl(url)
    }

    header.addView(backBtn)
    header.addView(titleView)
    root.addView(header)
    root.addView(webView)

    setContentView(root)
  }

  /**
   * The result is truncated toward zero: at a density of 2.625, 12dp is 31.5px and becomes 31,
   * while 56dp is exactly 147.
   */
  private fun dpToPx(dp: Float): Int {
    return TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      dp,
      resources.displayMetrics
    ).toInt()
  }
}
