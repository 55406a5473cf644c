/*
 * Boots the app under Robolectric and checks that MainApplication and MainActivity come up as
 * expected. That means the stable new-architecture release level, the app theme with no action
 * bar, and a React root running the "main" component. It also expects both native modules to be
 * registered, with this activity as the React context's current activity.
 */
package com.taldetor.oztool.kjds

import com.facebook.react.ReactApplication
import com.facebook.react.ReactRootView
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

  @Test
  fun mainActivityComesUpThroughMainApplicationWithItsModules() {
    val app = RuntimeEnvironment.getApplication()
    assertTrue(app is MainApplication)
    assertEquals(ReleaseLevel.STABLE, DefaultNewArchitectureEntryPoint.releaseLevel)
    val activity = launchMain().get()

    // getThemeResId is not public API, so it is called through reflection.
    assertEquals(R.style.AppTheme, ReflectionHelpers.callInstanceMethod<Int>(activity, "getThemeResId"))
    assertNull(activity.actionBar)
    val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0)
    assertEquals("main", (root as ReactRootView).jsModuleName)
    val context = (app as ReactApplication).reactHost.currentReactContext
    assertNotNull(context.getNativeModule("OztoolAlipayModule"))
    assertNotNull(context.getNativeModule("OztoolGroMoreModule"))
    assertEquals(activity, context.currentActivity)
  }
}
