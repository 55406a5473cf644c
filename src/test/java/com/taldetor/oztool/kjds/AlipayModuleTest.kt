/*
 * Checks the Alipay bridge module as JavaScript reaches it through the running React context.
 * prepare must echo the host config, and Alipay counts as installed through either its package or
 * a handler for the alipays scheme. pay must check its input before turning the SDK's answer into
 * a result map. PayTask.answerNextForTest queues the next payment answer; with none queued, the
 * test expects status 6001.
 */
package com.taldetor.oztool.kjds

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.facebook.react.bridge.WritableNativeMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlipayModuleTest {

  private val module = nativeModule<OztoolAlipayModule>("OztoolAlipayModule")

  private val RecordingPromise.map get() = value as WritableNativeMap

  /**
   * The promise may settle after the call returns, so the helper runs the main looper until
   * exactly one settlement is recorded. The default order string is non-blank.
   */
  private fun pay(orderStr: String = "app_id=2021&biz_content=%7B%7D&sign=s") =
    RecordingPromise().also { module.pay(orderStr, null, it); idleUntil { it.settled == 1 } }

  @Test
  fun preparePassesTheHostConfigThrough() {
    val config = WritableNativeMap().apply { putString("appId", "2021"); putString("returnUrlScheme", "oztool") }
    // The value is read right after the call, so prepare has to settle synchronously.
    val prepared = RecordingPromise().also { module.prepare(config, it) }.map
    assertTrue(prepared.getBoolean("ready"))
    assertFalse(prepared.getBoolean("installed"))
    assertEquals("android", prepared.getString("platform"))
    assertEquals("2021", prepared.getString("appId"))
    assertEquals("oztool", prepared.getString("returnUrlScheme"))
    // A null config still resolves, with empty strings for both fields.
    val bare = RecordingPromise().also { module.prepare(null, it) }.map
    assertEquals("", bare.getString("appId"))
    assertEquals("", bare.getString("returnUrlScheme"))
  }

  @Test
  fun alipayCountsAsInstalledByItsPackageOrItsScheme() {
    fun installed() = RecordingPromise().also { module.isAlipayInstalled(it) }.value
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    val scheme = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
    assertEquals(false, installed())

    val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.pay"; name = "Pay" } }
    packageManager.addResolveInfoForIntent(scheme, handler)
    assertEquals(true, installed())

    packageManager.removeResolveInfosForIntent(scheme, "com.example.pay")
    // With the scheme handler removed, the installed package alone is enough.
    packageManager.installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
    assertEquals(true, installed())
  }

  @Test
  fun payNeedsAnOrderAndAnActivityAndReportsThePayResult() {
    // Before launchMain there is no current activity, so pay rejects even with a valid order.
    assertEquals("E_NO_ACTIVITY", pay().code)
    launchMain()
    // An order of only whitespace counts as invalid.
    assertEquals("E_INVALID_ORDER", pay(" ").code)

    val unpaid = pay().map
    assertEquals("6001", unpaid.getString("resultStatus"))
    assertTrue(unpaid.getBoolean("cancelled"))
    assertFalse(unpaid.getBoolean("success"))
    assertEquals("No payment was made.", unpaid.getString("memo"))
    assertEquals("android", unpaid.getString("platform"))

    PayTask.answerNextForTest("9000", null)
    val paid = pay().map
    assertTrue(paid.getBoolean("success"))
    assertFalse(paid.getBoolean("cancelled"))

    // When the SDK throws, the reject carries the exception's message rather than the queued
    // status.
    PayTask.answerNextForTest("6001", IllegalStateException("sdk crashed"))
    val failed = pay()
    assertEquals("E_ALIPAY_PAY_FAILED", failed.code)
    assertEquals("sdk crashed", failed.message)
  }
}
