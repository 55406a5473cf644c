/*
 * Exposes Alipay payment and install detection to JavaScript as promise-returning bridge methods.
 * prepare and isAlipayInstalled resolve immediately from the shared install check. pay validates
 * its input, runs the payment on a background thread and maps the returned status map into a plain
 * result object.
 */
package com.taldetor.oztool.kjds

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap

/**
 * 给 RN 提供支付宝支付与环境检测能力。
 */
class OztoolAlipayModule(
    private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = MODULE_NAME

    @ReactMethod
    fun prepare(config: ReadableMap?, promise: Promise) {
        // prepare never rejects: ready is always true, and the caller's appId and returnUrlScheme
        // are echoed back, as empty strings when config is null.
        val result = WritableNativeMap()
        result.putBoolean("ready", true)
        result.putBoolean("installed", isAlipayInstalledInternal())
        result.putString("platform", "android")
        result.putString("message", "支付宝 RN 接口已封装，后续在这里接入官方 Android SDK")
        // 透传宿主 App 的基础配置
        result.putString("appId", config?.getString("appId") ?: "")
        result.putString("returnUrlScheme", config?.getString("returnUrlScheme") ?: "")
        promise.resolve(result)
    }

    @ReactMethod
    fun isAlipayInstalled(promise: Promise) {
        promise.resolve(isAlipayInstalledInternal())
    }

    @ReactMethod
    fun pay(orderStr: String, options: ReadableMap?, promise: Promise) {
        // A blank order string or a missing foreground activity rejects before any thread starts,
        // each with its own error code.
        if (orderStr.isBlank()) {
            promise.reject(CODE_INVALID_ORDER, "支付宝支付缺少 orderStr")
            return
        }
        val activity = reactApplicationContext.currentActivity
        if (activity == null) {
            promise.reject(CODE_NO_ACTIVITY, "当前页面不可用，无法发起支付宝支付")
            return
        }
        // payV2 returns its result synchronously, so it runs on a new thread to keep the calling
        // thread free, and the promise is settled from that thread.
        Thread {
            try {
                val payResult = PayTask(activity).payV2(orderStr, true)
                val payload = WritableNativeMap()
                payload.putString("platform", "android")
                payload.putString("memo", payResult["memo"] ?: "")
                payload.putString("result", payResult["result"] ?: "")
                payload.putString("resultStatus", payResult["resultStatus"] ?: "")
                // Only status "9000" sets success and only "6001" sets cancelled; any other or
                // missing status leaves both false, and missing keys become empty strings.
                payload.putBoolean("success", payResult["resultStatus"] == "9000")
                payload.putBoolean("cancelled", payResult["resultStatus"] == "6001")
                promise.resolve(payload)
            } catch (e: Exception) {
                promise.reject(CODE_PAY_FAILED, e.message ?: "支付宝支付调用失败", e)
            }
        }.start()
    }

    /**
     * The package is looked up first; if that throws, the check falls back to whether any activity
     * handles the alipays scheme, and any exception there yields false.
     */
    private fun isAlipayInstalledInternal(): Boolean {
        return try {
            reactContext.packageManager.getPackageInfo(ALIPAY_PACKAGE, PackageManager.GET_ACTIVITIES)
            true
        } catch (_: Exception) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
                intent.resolveActivity(reactContext.packageManager) != null
            } catch (_: Exception) {
                false
            }
        }
    }

    companion object {
        const val MODULE_NAME = "OztoolAlipayModule"
        private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"
        private const val CODE_INVALID_ORDER = "E_INVALID_ORDER"
        private const val CODE_NO_ACTIVITY = "E_NO_ACTIVITY"
        private const val CODE_PAY_FAILED = "E_ALIPAY_PAY_FAILED"
    }
}
