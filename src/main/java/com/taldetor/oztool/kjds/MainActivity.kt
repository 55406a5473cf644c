/*
 * Hosts the React Native "main" component and starts a splash-ad flow on creation. The debug store
 * is reset before the review check, so each launch's log starts empty. The completion entry is
 * written only when ads are allowed and the splash manager calls back.
 */
package com.taldetor.oztool.kjds

import android.os.Build
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper

/**
 * 主界面宿主 Activity。
 * 使用 ReactActivityDelegate 加载 React Native 应用。
 */
class MainActivity : ReactActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.AppTheme)
    // Null is passed instead of the saved bundle, so no saved instance state is restored when the
    // activity is recreated.
    super.onCreate(null)
    // Launch splash flow: a fresh debug report, then a splash ad unless the build is under review.
    OztoolSplashDebugStore.reset(this)
    OztoolReviewConfigManager.shouldDisableSplashAds(this) { disableAds ->
      if (!disableAds) {
        OztoolGroMoreSplashManager.showIfAvailable(this) {
          OztoolSplashDebugStore.appendLog(this, "splash flow complete")
        }
      }
    }
  }

  override fun getMainComponentName(): String = "main"

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
        this,
        true,
        object : DefaultReactActivityDelegate(
            this,
            mainComponentName,
            DefaultNewArchitectureEntryPoint.fabricEnabled
        ){})
  }

  override fun invokeDefaultOnBackPressed() {
    // On API 30 and below, back moves the task to the background instead of finishing, and the
    // default handling runs only if that move fails.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      if (!moveTaskToBack(false)) {
        super.invokeDefaultOnBackPressed()
      }
      return
    }
    super.invokeDefaultOnBackPressed()
  }
}
