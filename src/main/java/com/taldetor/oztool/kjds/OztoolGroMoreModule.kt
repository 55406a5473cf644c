/*
 * Exposes GroMore ad loading and display to React Native as promise-based methods, plus constants
 * and a stored privacy-consent flag. Each show method picks a slot ID from the options or
 * OztoolGroMoreConfig, needs a current Activity, moves to the UI thread, waits for
 * OztoolGroMoreSdkManager.ensureStarted, creates a TTAdNative and hands off to a load-and-show
 * helper. Every show call gets its own state: an AtomicBoolean gate that lets only the first
 * settle call reach the promise, and Ref boxes that SDK listener callbacks write and the settle
 * step reads. Rewarded ads settle 400 ms after close by combining several reward signals.
 * Interstitials have an 8 s load timeout and settle on close.
 */
package com.taldetor.oztool.kjds

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref

/**
 * Holds no per-ad state in fields. Everything an ad needs is created inside one call and captured
 * by that call's listener objects, so calls made at the same time do not share flags.
 */
class OztoolGroMoreModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * TAG labels every log line here. PREFS_NAME and KEY_PRIVACY_ACCEPTED locate the consent flag
   * that isPrivacyAccepted reads.
   */
  companion object {
    private const val TAG = "OztoolGroMoreReward"
    private const val PREFS_NAME = "oztool_native_prefs"
    private const val KEY_PRIVACY_ACCEPTED = "privacy_accepted"
  }

  /**
   * JavaScript looks up the module by this name through React Native's NativeModules.
   */
  override fun getName(): String = "OztoolGroMoreModule"

  /**
   * The values are captured when React Native reads the module's constants, so privacyAccepted
   * here is a snapshot. getPrivacyConsentStatus reads the preference again on each call.
   */
  override fun getConstants(): MutableMap<String, Any> {
    return LinkedHashMap<String, Any>().apply {
      put("provider", "gromore")
      put("platform", "android")
      put("appId", OztoolGroMoreConfig.appId)
      put("appName", OztoolGroMoreConfig.appName)
      put("splashSlotId", OztoolGroMoreConfig.splashSlotId)
      put("rewardedSlotId", OztoolGroMoreConfig.rewardedSlotId)
      put("interstitialSlotId", OztoolGroMoreConfig.interstitialSlotId)
      put("privacyAccepted", isPrivacyAccepted())
      put(
        "reviewConfigUrl",
        OztoolReviewConfigManager.resolveReviewConfigUrl(
          reactContext.applicationContext
        )
      )
    }
  }

  @ReactMethod
  fun getPrivacyConsentStatus(promise: Promise) {
    // Reads SharedPreferences on every call, so a consent change shows up at once.
    promise.resolve(isPrivacyAccepted())
  }

  @ReactMethod
  fun getSplashDebugInfo(promise: Promise) {
    promise.resolve(OztoolSplashDebugStore.getReport(reactContext.applicationContext))
  }

  @ReactMethod
  fun prepare(config: ReadableMap?, promise: Promise) {
    // An unconfigured app ID still resolves rather than rejects. JavaScript gets ready = false
    // with a message and the SDK is never started.
    if (!OztoolGroMoreConfig.isConfigured()) {
      promise.resolve(
        createPrepareResult(
          ready = false,
          message = "GroMore Android AppID 未配置",
        )
      )
      return
    }

    // Resolves with the SDK manager's message when one is given and a fixed text otherwise. This
    // method never rejects, so callers must check ready.
    OztoolGroMoreSdkManager.ensureStarted(reactContext.applicationContext) { ready, message ->
      promise.resolve(
        createPrepareResult(
          ready = ready,
          message = message ?: if (ready) {
            "GroMore Android SDK 已初始化完成"
          } else {
            "GroMore Android SDK 初始化失败"
          },
        )
      )
    }
  }

  @ReactMethod
  fun showSplashAd(options: ReadableMap?, promise: Promise) {
    val slotId =
      options?.getString("slotId") ?: OztoolGroMoreConfig.splashSlotId

    if (slotId.isBlank()) {
      promise.reject("E_GROMORE_SLOT_REQUIRED", "GroMore 开屏广告位未配置")
      return
    }

    promise.reject(
      "E_GROMORE_NOT_IMPLEMENTED",
      "GroMore Android 开屏尚未接入官方 SDK",
    )
  }

  @ReactMethod
  fun showRewardedAd(options: ReadableMap?, promise: Promise) {
    // A slotId in the options overrides the configured rewarded slot. The blank check below
    // catches both an empty option and an empty default.
    val slotId =
      options?.getString("slotId")
        ?: OztoolGroMoreConfig.rewardedSlotId
    if (slotId.isBlank()) {
      promise.reject("E_GROMORE_SLOT_REQUIRED", "GroMore 激励视频广告位未配置")
      return
    }

    // The Activity is checked before any SDK work because the ad is shown over it. A backgrounded
    // app can have none.
    val activity = reactApplicationContext.currentActivity
    if (activity == null) {
      promise.reject("E_NO_ACTIVITY", "当前页面不可用，无法展示激励视频")
      return
    }

    // The SDK start, AdNative creation and show all run from the UI thread, entered here.
    activity.runOnUiThread {
      OztoolGroMoreSdkManager.ensureStarted(activity.applicationContext) { sdkReady, sdkMessage ->
        if (!sdkReady) {
          promise.reject("E_GROMORE_INIT_FAILED", sdkMessage ?: "GroMore SDK 初始化失败")
          return@ensureStarted
        }

        // createAdNative gets the Activity itself rather than the application context, which is
        // the context the ad is shown against.
        val adNative = OztoolGroMoreSdkManager.createAdNative(activity)
        if (adNative == null) {
          promise.reject("E_GROMORE_AD_NATIVE", "GroMore AdNative 创建失败")
          return@ensureStarted
        }

        loadAndShowRewardedAd(activity, adNative, slotId, promise)
      }
    }
  }

  @ReactMethod
  fun showInterstitialAd(options: ReadableMap?, promise: Promise) {
    // Same slot choice and checks as the rewarded path, but defaulting to the interstitial slot.
    val slotId =
      options?.getString("slotId")
        ?: OztoolGroMoreConfig.interstitialSlotId
    if (slotId.isBlank()) {
      promise.reject("E_GROMORE_SLOT_REQUIRED", "GroMore 插屏广告位未配置")
      return
    }

    val activity = reactApplicationContext.currentActivity
    if (activity == null) {
      promise.reject("E_NO_ACTIVITY", "当前页面不可用，无法展示全屏广告")
      return
    }

    activity.runOnUiThread {
      OztoolGroMoreSdkManager.ensureStarted(activity.applicationContext) { sdkReady, sdkMessage ->
        if (!sdkReady) {
          promise.reject("E_GROMORE_INIT_FAILED", sdkMessage ?: "GroMore SDK 初始化失败")
          return@ensureStarted
        }

        val adNative = OztoolGroMoreSdkManager.createAdNative(activity)
        if (adNative == null) {
          promise.reject("E_GROMORE_AD_NATIVE", "GroMore AdNative 创建失败")
          return@ensureStarted
        }

        loadAndShowInterstitialAd(activity, adNative, slotId, promise)
      }
    }
  }

  private fun ReadableMap?.optionsValue(parentKey: String, childKey: String): String {
    val map = this?.getMap(parentKey) ?: return ""
    return map.getString(childKey).orEmpty()
  }

  /**
   * Returns false when the key has never been written, so consent counts as not given until
   * stored.
   */
  private fun isPrivacyAccepted(): Boolean {
    return reactContext.applicationContext
      .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
      .getBoolean(KEY_PRIVACY_ACCEPTED, false)
  }

  /**
   * Repeats the fields from getConstants and adds ready and message. A null message is written as
   * a JavaScript null.
   */
  private fun createPrepareResult(ready: Boolean, message: String?): WritableNativeMap {
    return WritableNativeMap().apply {
      putBoolean("ready", ready)
      putString("provider", "gromore")
      putString("platform", "android")
      putString("appId", OztoolGroMoreConfig.appId)
      putString("appName", OztoolGroMoreConfig.appName)
      putString("splashSlotId", OztoolGroMoreConfig.splashSlotId)
      putString("rewardedSlotId", OztoolGroMoreConfig.rewardedSlotId)
      putString("interstitialSlotId", OztoolGroMoreConfig.interstitialSlotId)
      putString("message", message)
    }
  }

  /**
   * Settles the promise exactly once. It rejects on load failure, a null ad or a video error.
   * Otherwise it resolves after close with a breakdown of which reward signals fired.
   */
  private fun loadAndShowRewardedAd(
    activity: Activity,
    adNative: TTAdNative,
    slotId: String,
    promise: Promise
  ) {
    // show_adn_load_error_detail asks the mediation layer for detailed load errors, which then
    // arrive in onError's code and message.
    val adSlot = AdSlot.Builder()
      .setCodeId(slotId)
      .setOrientation(TTAdConstant.VERTICAL)
      .setMediationAdSlot(
        MediationAdSlot.Builder()
          .setExtraObject("show_adn_load_error_detail", true)
          .build()
      )
      .build()
    // Shared by the load error, video error and close paths. compareAndSet in the *Once helpers
    // lets only the first of them reach the promise.
    val resolved = AtomicBoolean(false)
    // These Ref boxes let the anonymous listener, which outlives this call, write flags that the
    // delayed close block reads later.
    val rewardArrived = Ref.BooleanRef()
    val verifyPassed = Ref.BooleanRef()
    val videoComplete = Ref.BooleanRef()
    val adShown = Ref.BooleanRef()
    val videoSkipped = Ref.BooleanRef()
    val videoError = Ref.BooleanRef()
    /** onAdShow 时刻，用于 onAdClose 计算已看时长 */
    val adShowTime = Ref.LongRef()

    // 未跳过、未出错且展示满 15s 时也视为已获得奖励
    val rewardDurationMs = 15000L

    // A Handler made for this call on the main looper runs the delayed settlement on the UI
    // thread.
    val mainHandler = Handler(Looper.getMainLooper())
    adNative.loadRewardVideoAd(
      adSlot,
      object : TTAdNative.RewardVideoAdListener {
        override fun onError(code: Int, message: String?) {
          rewardRejectOnce(
            resolved = resolved,
            slotId = slotId,
            promise = promise,
            code = "E_GROMORE_REWARD_LOAD",
            message = "GroMore 激励视频加载失败: code=$code msg=${message.orEmpty()}".trim()
          )
        }

        // Showing waits for the cached callback. Nothing is shown from this earlier load notice.
        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) = Unit

        // Shows only once the video is cached.
        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
          rewardAttachAndShow(
            activity = activity,
            resolved = resolved,
            slotId = slotId,
            promise = promise,
            adShown = adShown,
            adShowTime = adShowTime,
            mainHandler = mainHandler,
            videoSkipped = videoSkipped,
            videoError = videoError,
            rewardArrived = rewardArrived,
            verifyPassed = verifyPassed,
            videoComplete = videoComplete,
            rewardDurationMs = rewardDurationMs,
            ad = ad,
          )
        }
        // The overload without an ad object carries nothing to show, so it is ignored.
        override fun onRewardVideoCached() = Unit
      }
    )
  }

  private fun rewardRejectOnce(
    resolved: AtomicBoolean,
    slotId: String,
    promise: Promise,
    code: String,
    message: String,
  ) {
    // The first call wins. Later calls neither log nor touch the promise, so a close after a video
    // error stays silent.
    if (resolved.compareAndSet(false, true)) {
      Log.e(TAG, "reward failed code=$code message=$message slotId=$slotId")
      promise.reject(code, message)
    }
  }

  private fun rewardResolveOnce(
    resolved: AtomicBoolean,
    slotId: String,
    promise: Promise,
    resultMap: WritableNativeMap,
  ) {
    if (resolved.compareAndSet(false, true)) {
      // The log reads keys back from resultMap, so rewardAttachAndShow must write each of them.
      // shownDurationMs goes in as a double because WritableNativeMap has no long type, and it is
      // converted back here.
      Log.i(
        TAG,
        "reward result slotId=$slotId rewarded=${resultMap.getBoolean("rewarded")}" +
          " rewardArrived=${resultMap.getBoolean("rewardArrived")}" +
          " rewardVerify=${resultMap.getBoolean("rewardVerify")}" +
          " videoCompleted=${resultMap.getBoolean("videoCompleted")}" +
          " mediaRewarded=${resultMap.getBoolean("mediaRewarded")}" +
          " durationRewarded=${resultMap.getBoolean("durationRewarded")}" +
          " skipped=${resultMap.getBoolean("videoSkipped")}" +
          " shownDurationMs=${resultMap.getDouble("shownDurationMs").toLong()}"
      )
      promise.resolve(resultMap)
    }
  }

  private fun rewardAttachAndShow(
    activity: Activity,
    resolved: AtomicBoolean,
    slotId: String,
    promise: Promise,
    adShown: Ref.BooleanRef,
    adShowTime: Ref.LongRef,
    mainHandler: Handler,
    videoSkipped: Ref.BooleanRef,
    videoError: Ref.BooleanRef,
    rewardArrived: Ref.BooleanRef,
    verifyPassed: Ref.BooleanRef,
    videoComplete: Ref.BooleanRef,
    rewardDurationMs: Long,
    ad: TTRewardVideoAd?,
  ) {
    // The SDK reports success with a null ad, so this is treated as a load failure.
    if (ad == null) {
      rewardRejectOnce(
        resolved = resolved,
        slotId = slotId,
        promise = promise,
        code = "E_GROMORE_REWARD_EMPTY",
        message = "GroMore 激励视频加载成功但广告对象为空"
      )
      return
    }

    ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
      override fun onAdShow() {
        adShown.element = true
        // A wall-clock time stays above zero after this runs, which is how the close block tells
        // that onAdShow fired.
        adShowTime.element = System.currentTimeMillis()
      }

      override fun onAdVideoBarClick() = Unit
      // onAdClose: 延迟 400ms 后汇总各奖励信号并结算
      override fun onAdClose() {
        // The close time is taken before the delay, so the 400 ms wait is not counted as viewing
        // time.
        val closeTime = System.currentTimeMillis()
        // Reward flags set by onRewardVerify or onRewardArrived within 400 ms after close are
        // still counted, because the flags are read only when this block runs.
        mainHandler.postDelayed({
          // Any failure reading the extras becomes null, which makes readBooleanExtra return
          // false.
          val mediaExtraInfo = try {
            ad.mediaExtraInfo
          } catch (ignored: Throwable) {
            null
          }
          // A zero adShowTime means onAdShow never ran, so the shown time is reported as 0 rather
          // than the close time. The shown time ends at close, not at this delayed settlement.
          val showTimeMs =
            if (adShowTime.element > 0L) closeTime - adShowTime.element else 0L
          // Only the video-complete extra is a reward signal. The server-verify extra says how the
          // reward is checked, not that it was earned.
          val mediaRewarded = readBooleanExtra(
            mediaExtraInfo,
            "reward_extra_key_has_video_complete_reward"
          )
          // The duration rule needs onAdShow to have fired, no skip, no error and at least
          // rewardDurationMs shown. A 14999 ms view falls short and a 15000 ms view passes.
          val durationRewarded =
            adShown.element &&
              !videoSkipped.element &&
              !videoError.element &&
              showTimeMs >= rewardDurationMs
          // Any single signal is enough. For example, a video skipped at 10 s that still got
          // onRewardArrived(true) gives rewarded = true with durationRewarded = false.
          val rewarded =
            rewardArrived.element ||
              verifyPassed.element ||
              videoComplete.element ||
              mediaRewarded ||
              durationRewarded

          val resultMap = WritableNativeMap().apply {
            // success is true on every close, rewarded or not, so JavaScript must read rewarded to
            // decide whether to grant anything.
            putBoolean("success", true)
            putBoolean("rewarded", rewarded)
            putBoolean("rewardArrived", rewardArrived.element)
            putBoolean("rewardVerify", verifyPassed.element)
            putBoolean("videoCompleted", videoComplete.element)
            putBoolean("mediaRewarded", mediaRewarded)
            putBoolean("durationRewarded", durationRewarded)
            putBoolean("adShown", adShown.element)
            putBoolean("videoSkipped", videoSkipped.element)
            putBoolean("videoError", videoError.element)
            putDouble("shownDurationMs", showTimeMs.toDouble())
            putString("platform", "android")
            putString("provider", "gromore")
            putString("slotId", slotId)
          }
          // The ad is destroyed before settling. Its listener is not used again after this point.
          ad.mediationManager?.destroy()
          // If onVideoError already rejected, this does nothing.
          rewardResolveOnce(resolved, slotId, promise, resultMap)
        }, 400)
      }

      override fun onVideoComplete() { videoComplete.element = true }

      override fun onVideoError() {
        // The reject happens at once, without the close delay. A later onAdClose still runs its
        // block, but its resolve finds the gate closed.
        videoError.element = true
        ad.mediationManager?.destroy()
        rewardRejectOnce(
          resolved = resolved,
          slotId = slotId,
          promise = promise,
          code = "E_GROMORE_REWARD_VIDEO",
          message = "GroMore 激励视频播放失败"
        )
      }

      // The latest value wins, so a later false overwrites an earlier true.
      override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?,
        errorCode: Int,
        errorMsg: String?,
      ) { verifyPassed.element = rewardVerify }

      // Same overwrite rule as onRewardVerify, keyed on isRewardValid.
      override fun onRewardArrived(
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?,
      ) { rewardArrived.element = isRewardValid }

      override fun onSkippedVideo() { videoSkipped.element = true }
    })
    // The listener is attached before show so that onAdShow and its timestamp are not missed.
    ad.showRewardVideoAd(activity)
  }

  /** 兼容 GroMore mediaExtraInfo 中 Boolean/Int/String 三种类型统一读取。 */
  private fun readBooleanExtra(extra: Map<*, *>?, key: String): Boolean {
    // Examples: Integer 1 or Double 1.0 give true, 2 gives false, "TRUE" and "1" give true, "yes"
    // gives false. Other types and a missing key give false.
    val v = extra?.get(key) ?: return false
    return when (v) {
      is Boolean -> v
      is Number -> v.toInt() == 1
      is String -> v.equals("true", true) || v == "1"
      else -> false
    }
  }

  /**
   * Unlike the rewarded path, success carries no reward fields. It resolves on close with display
   * flags only, and the load phase is bounded by a timeout.
   */
  private fun loadAndShowInterstitialAd(
    activity: Activity,
    adNative: TTAdNative,
    slotId: String,
    promise: Promise
  ) {
    // The ad slot asks for a muted start at 0.7 volume and for bid notification.
    val adSlot = AdSlot.Builder()
      .setCodeId(slotId)
      .setOrientation(TTAdConstant.VERTICAL)
      .setMediationAdSlot(
        MediationAdSlot.Builder()
          .setMuted(true)                    // 静音
          .setVolume(0.7f)                   // 音量 70%
          .setBidNotify(true)
          .setExtraObject("show_adn_load_error_detail", true)
          .build()
      )
      .build()
    // Gates the timeout, load error, null ad, show failure and close paths so the promise settles
    // once.
    val resolved = AtomicBoolean(false)
    // showAttached 确保只挂载监听并展示一次（onFullScreenVideoAdLoad 与 onFullScreenVideoCached 都可能触发）
    val showAttached = AtomicBoolean(false)
    val adShown = Ref.BooleanRef()
    val adClosed = Ref.BooleanRef()
    val videoCompleted = Ref.BooleanRef()
    val videoSkipped = Ref.BooleanRef()
    // A Handler made for this call means removeCallbacksAndMessages(null) clears only this call's
    // timeout and no other ad's pending posts.
    val mainHandler = Handler(Looper.getMainLooper())

    // 8s 超时兜底：届时仍未结算则 reject
    mainHandler.postDelayed({
      // Runs only if attach or a settle call has not removed it first. Once attached, an ad can
      // stay open well past 8 s without being rejected.
      interstitialRejectOnce(
        resolved = resolved,
        mainHandler = mainHandler,
        slotId = slotId,
        promise = promise,
        code = "E_GROMORE_INTERSTITIAL_TIMEOUT",
        message = "GroMore 全屏广告加载超时，实际未发起展示"
      )
    }, 8000)

    adNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
      override fun onError(code: Int, message: String?) {
        interstitialRejectOnce(
          resolved = resolved,
          mainHandler = mainHandler,
          slotId = slotId,
          promise = promise,
          code = "E_GROMORE_INTERSTITIAL_LOAD",
          message = "GroMore 全屏广告加载失败: code=$code msg=${message.orEmpty()}".trim()
        )
      }

      override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
        // mediationManager 已就绪时在加载阶段即展示
        ad?.mediationManager?.let {
          // Without a ready mediation manager, the show waits for onFullScreenVideoCached.
          if (it.isReady) {
            interstitialAttachAndShow(
              showAttached = showAttached,
              activity = activity,
              resolved = resolved,
              mainHandler = mainHandler,
              slotId = slotId,
              promise = promise,
              adShown = adShown,
              adClosed = adClosed,
              videoCompleted = videoCompleted,
              videoSkipped = videoSkipped,
              ad = ad,
            )
          }
        }
      }

      // Always tries to show. If the load callback already attached, showAttached makes this call
      // return without a second show.
      override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
        interstitialAttachAndShow(
          showAttached = showAttached,
          activity = activity,
          resolved = resolved,
          mainHandler = mainHandler,
          slotId = slotId,
          promise = promise,
          adShown = adShown,
          adClosed = adClosed,
          videoCompleted = videoCompleted,
          videoSkipped = videoSkipped,
          ad = ad,
        )
      }

      // The overload without an ad object has nothing to attach, so it is ignored.
      override fun onFullScreenVideoCached() = Unit
    })
  }

  /**
   * A null ad is a no-op. Throwables are swallowed so that a destroy failure cannot stop the
   * settle path that follows.
   */
  private fun destroyInterstitialAd(ad: TTFullScreenVideoAd?) {
    try {
      ad?.mediationManager?.destroy()
    } catch (ignored: Throwable) {
      // 忽略销毁异常
    }
  }

  /**
   * ad defaults to null, so load errors and the timeout destroy nothing. Only the show failure
   * passes the ad.
   */
  private fun interstitialRejectOnce(
    resolved: AtomicBoolean,
    mainHandler: Handler,
    slotId: String,
    promise: Promise,
    code: String,
    message: String,
    ad: TTFullScreenVideoAd? = null,
  ) {
    if (resolved.compareAndSet(false, true)) {
      // Cancels the pending 8 s timeout so it cannot fire after settlement.
      mainHandler.removeCallbacksAndMessages(null)
      destroyInterstitialAd(ad)
      Log.e(TAG, "interstitial failed code=$code message=$message slotId=$slotId")
      promise.reject(code, message)
    }
  }

  private fun interstitialResolveOnce(
    resolved: AtomicBoolean,
    mainHandler: Handler,
    slotId: String,
    adShown: Ref.BooleanRef,
    adClosed: Ref.BooleanRef,
    videoCompleted: Ref.BooleanRef,
    videoSkipped: Ref.BooleanRef,
    promise: Promise,
    ad: TTFullScreenVideoAd? = null,
  ) {
    if (resolved.compareAndSet(false, true)) {
      // Clears this call's handler, in case the timeout is still queued when close arrives.
      mainHandler.removeCallbacksAndMessages(null)
      val map = WritableNativeMap().apply {
        putBoolean("success", true)
        putBoolean("adShown", adShown.element)
        putBoolean("adClosed", adClosed.element)
        putBoolean("videoCompleted", videoCompleted.element)
        putBoolean("videoSkipped", videoSkipped.element)
        putString("platform", "android")
        putString("provider", "gromore")
        putString("slotId", slotId)
      }
      // 结算后销毁 mediationManager，避免泄漏
      destroyInterstitialAd(ad)
      Log.i(
        TAG,
        "interstitial result slotId=$slotId adShown=${adShown.element} adClosed=${adClosed.element} videoCompleted=${videoCompleted.element} videoSkipped=${videoSkipped.element}"
      )
      promise.resolve(map)
    }
  }

  /**
   * Attaches the listener and shows the ad at most once per call, however many load callbacks
   * arrive.
   */
  private fun interstitialAttachAndShow(
    showAttached: AtomicBoolean,
    activity: Activity,
    resolved: AtomicBoolean,
    mainHandler: Handler,
    slotId: String,
    promise: Promise,
    adShown: Ref.BooleanRef,
    adClosed: Ref.BooleanRef,
    videoCompleted: Ref.BooleanRef,
    videoSkipped: Ref.BooleanRef,
    ad: TTFullScreenVideoAd?,
  ) {
    if (ad == null) {
      interstitialRejectOnce(
        resolved = resolved,
        mainHandler = mainHandler,
        slotId = slotId,
        promise = promise,
        code = "E_GROMORE_INTERSTITIAL_EMPTY",
        message = "GroMore 全屏广告加载成功但广告对象为空"
      )
      return
    }

    // A second arrival returns before touching the handler or the listener.
    if (!showAttached.compareAndSet(false, true)) {
      return
    }
    // The ad has loaded and is about to show, so the load timeout no longer applies.
    mainHandler.removeCallbacksAndMessages(null)

    // 成功结果仅在 onAdClose 时结算
    ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
      override fun onAdShow() { adShown.element = true }
      override fun onAdVideoBarClick() = Unit
      // Close always resolves as success, even when adShown or videoCompleted is false. The flags
      // tell JavaScript what happened.
      override fun onAdClose() {
        adClosed.element = true
        interstitialResolveOnce(
          resolved = resolved,
          mainHandler = mainHandler,
          slotId = slotId,
          adShown = adShown,
          adClosed = adClosed,
          videoCompleted = videoCompleted,
          videoSkipped = videoSkipped,
          promise = promise,
          ad = ad,
        )
      }
      override fun onVideoComplete() { videoCompleted.element = true }
      override fun onSkippedVideo() { videoSkipped.element = true }
    })

    // If show throws, the failure rejects at once and destroys the ad. Otherwise the promise stays
    // open until close.
    try {
      ad.showFullScreenVideoAd(activity)
    } catch (t: Throwable) {
      interstitialRejectOnce(
        resolved = resolved,
        mainHandler = mainHandler,
        slotId = slotId,
        promise = promise,
        code = "E_GROMORE_INTERSTITIAL_SHOW",
        message = t.message ?: "GroMore 全屏广告展示失败",
        ad = ad,
      )
    }
  }
}
