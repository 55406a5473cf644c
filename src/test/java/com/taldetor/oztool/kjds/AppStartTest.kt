package com.taldetor.oztool.kjds

import com.facebook.react.ReactApplication
import com.facebook.react.ReactRootView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

  @Test
  fun mainActivityComesUpThroughMainApplicationWithItsModules() {
    val app = RuntimeEnvironment.getApplication()
    assertTrue(app is MainApplication)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    assertNull(activity.actionBar)
    val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0)
    assertEquals("main", (root as ReactRootView).jsModuleName)
    val context = (app as ReactApplication).reactHost.currentReactContext
    assertNotNull(context.getNativeModule("OztoolAlipayModule"))
    assertNotNull(context.getNativeModule("OztoolGroMoreModule"))
    assertEquals(activity, context.currentActivity)
  }
}
