/*
 * Shows an optional full-screen splash ad at startup and then calls the caller's completion
 * callback so startup can go on. showIfAvailable checks the configuration, waits for the SDK to
 * start, and then moves to the UI thread to run loadSplashAd. loadSplashAd requests the ad, places
 * its view in a white host over the activity's content, and reacts to load, render and close
 * events. Inside loadSplashAd, a completion flag shared by every listener works with a delayed
 * failsafe runnable, so the callback fires at most once there even if the SDK never reports back.
 * Each step records a status and a log line in OztoolSplashDebugStore.
 */
package com.taldetor.oztool.kjds;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OztoolGroMoreSplashManager {

    private static final String TAG = "OztoolGroMoreSplash";
    /**
     * Passed to the SDK as the load timeout in loadSplashAd's loadSplashAd call.
     */
    private static final int LOAD_TIMEOUT_MS = 3500;
    /**
     * This is 1500 ms longer than the 3500 ms load timeout. The failsafe only ends the attempt if
     * nothing has completed it and no render has succeeded by then.
     */
    private static final long FAILSAFE_TIMEOUT_MS = 5000L;

    private OztoolGroMoreSplashManager() {
    }

    /**
     * Receives the signal to continue startup. On the not-configured path and the outer-exception
     * path it is invoked on whatever thread called showIfAvailable.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Entry point for startup. It either skips straight to completion or starts the SDK and hands
     * over to loadSplashAd. Every failure path it catches still completes, so startup is never
     * left waiting on it.
     */
    public static void showIfAvailable(AppCompatActivity activity, CompletionCallback onComplete) {
        try {
            // A missing configuration or a blank slot id skips the ad at once. Completion then
            // happens synchronously, before this method returns.
            if (!OztoolGroMoreConfig.INSTANCE.isConfigured()
                    || OztoolGroMoreConfig.INSTANCE.getSplashSlotId().isBlank()) {
                OztoolSplashDebugStore.putValue(activity, "splashStatus", "not_configured");
                OztoolSplashDebugStore.appendLog(activity, "splash skip: not configured");
                onComplete.onComplete();
                return;
            }
            OztoolSplashDebugStore.appendLog(activity, "splash showIfAvailable start");
            // Together with the later status keys, this start time lets the debug report show how
            // long the splash attempt took.
            OztoolSplashDebugStore.putValue(activity, "splashStartedAt", System.currentTimeMillis());

            // The init result can arrive on any thread. Both branches go through runOnUiThread, so
            // completion and the view work in loadSplashAd happen on the UI thread.
            OztoolGroMoreSdkManager.ensureStarted(activity.getApplicationContext(), (success, message) -> {
                if (!success) {
                    Log.e(TAG, message != null ? message : "GroMore splash init failed");
                    OztoolSplashDebugStore.putValue(activity, "splashStatus", "sdk_init_fail");
                    OztoolSplashDebugStore.putValue(activity, "splashMessage", message);
                    OztoolSplashDebugStore.appendLog(activity, "splash skip: sdk init fail " + message);
                    activity.runOnUiThread(onComplete::onComplete);
                    return;
                }
                activity.runOnUiThread(() -> {
                    try {
                        OztoolSplashDebugStore.putValue(activity, "splashStatus", "loading");
                        OztoolSplashDebugStore.appendLog(activity, "splash load start");
                        // Only exceptions thrown synchronously while setting up the load are
                        // caught here. Asynchronous failures are handled by the listeners inside
                        // loadSplashAd.
                        loadSplashAd(activity, onComplete);
                    } catch (Throwable loadError) {
                        Log.e(TAG, "load GroMore splash failed", loadError);
                        OztoolSplashDebugStore.putValue(activity, "splashStatus", "load_exception");
                        OztoolSplashDebugStore.putValue(activity, "splashMessage", loadError.getMessage());
                        OztoolSplashDebugStore.appendLog(activity, "splash load exception: " + loadError.getMessage());
                        onComplete.onComplete();
                    }
                });
            });
        } catch (Throwable showError) {
            Log.e(TAG, "show GroMore splash failed", showError);
            OztoolSplashDebugStore.putValue(activity, "splashStatus", "show_exception");
            OztoolSplashDebugStore.putValue(activity, "splashMessage", showError.getMessage());
            OztoolSplashDebugStore.appendLog(activity, "splash show exception: " + showError.getMessage());
            onComplete.onComplete();
        }
    }

    /**
     * Must run on the UI thread because it adds views to the content root. The completion flag,
     * the handler and the holders are created fresh on each call, so two calls do not share state.
     */
    private static void loadSplashAd(AppCompatActivity activity, CompletionCallback onComplete) {
        AtomicBoolean completeFlag = new AtomicBoolean(false);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The splash host is added to the android.R.id.content container, so it sits on top of the
        // activity's own layout.
        ViewGroup rootContainer = activity.findViewById(android.R.id.content);
        TTAdNative adNative = OztoolGroMoreSdkManager.createAdNative(activity);
        // Nothing has been posted yet, so completing with a null failsafe is enough here.
        if (adNative == null) {
            OztoolSplashDebugStore.putValue(activity, "splashStatus", "ad_native_null");
            OztoolSplashDebugStore.appendLog(activity, "splash skip: adNative is null");
            onCompleteOnce(completeFlag, mainHandler, onComplete, null);
            return;
        }
        // Captured locals must be effectively final in lambdas and anonymous classes. One-element
        // arrays let the callbacks set the host and the ad later, and let other callbacks see
        // them.
        FrameLayout[] splashHostHolder = new FrameLayout[1];
        CSJSplashAd[] splashAdHolder = new CSJSplashAd[1];

        // Fallback for a load or render that never reports back. It deliberately passes null as the
        // failsafe because it is the failsafe and has already run. It removes the host view too, so
        // nothing is left over the content.
        Runnable failSafe = () -> {
            Log.w(TAG, "GroMore splash timeout fallback");
            OztoolSplashDebugStore.putValue(activity, "splashStatus", "timeout");
            OztoolSplashDebugStore.appendLog(activity, "splash timeout fallback");
            FrameLayout splashHost = splashHostHolder[0];
            if (splashHost != null) {
                rootContainer.removeView(splashHost);
            }
            onCompleteOnce(completeFlag, mainHandler, onComplete, null);
        };
        // Posted before the load is requested. A load that never calls back still completes after
        // 5000 ms.
        mainHandler.postDelayed(failSafe, FAILSAFE_TIMEOUT_MS);

        // This listener is attached only once a render succeeds. Its close callback is then the
        // normal completion path for a shown ad.
        CSJSplashAd.SplashAdListener splashAdListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                OztoolSplashDebugStore.putValue(activity, "splashStatus", "shown");
                OztoolSplashDebugStore.appendLog(activity, "splash shown");
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                OztoolSplashDebugStore.appendLog(activity, "splash clicked");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                OztoolSplashDebugStore.putValue(activity, "splashStatus", "closed");
                OztoolSplashDebugStore.putValue(activity, "splashCloseType", closeType);
                OztoolSplashDebugStore.appendLog(activity, "splash closed closeType=" + closeType);
                // Once the ad has closed, its mediation manager is destroyed before the host view
                // is removed.
                if (ad != null && ad.getMediationManager() != null) {
                    ad.getMediationManager().destroy();
                }
                FrameLayout splashHost = splashHostHolder[0];
                if (splashHost != null) {
                    rootContainer.removeView(splashHost);
                }
                onCompleteOnce(completeFlag, mainHandler, onComplete, failSafe);
            }
        };

        // If the root has not been laid out yet, its width is 0. For example, a width of 0 before
        // the first layout falls back to the display's widthPixels. The accepted height is always
        // the display height.
        int imageWidth = rootContainer.getWidth() > 0
                ? rootContainer.getWidth()
                : activity.getResources().getDisplayMetrics().widthPixels;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(OztoolGroMoreConfig.INSTANCE.getSplashSlotId())
                .setImageAcceptedSize(imageWidth, activity.getResources().getDisplayMetrics().heightPixels)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("show_adn_load_error_detail", true)
                        .build())
                .build();

        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // A success without an ad still completes, and passing the failsafe cancels the
                // pending timeout.
                if (ad == null) {
                    OztoolSplashDebugStore.putValue(activity, "splashStatus", "load_success_empty");
                    OztoolSplashDebugStore.appendLog(activity, "splash load success but ad is null");
                    onCompleteOnce(completeFlag, mainHandler, onComplete, failSafe);
                    return;
                }
                OztoolSplashDebugStore.putValue(activity, "splashStatus", "load_success");
                OztoolSplashDebugStore.appendLog(activity, "splash load success");
                // Stored so that a later onSplashLoadFail can destroy this ad's mediation manager.
                splashAdHolder[0] = ad;
                // After the failsafe has completed, startup has gone on without the splash, so a
                // late ad is not put over the content.
                if (completeFlag.get()) {
                    return;
                }
                // Android rejects adding a view that already has a parent, so the splash view is
                // detached first.
                if (ad.getSplashView().getParent() instanceof ViewGroup splashViewParent) {
                    splashViewParent.removeView(ad.getSplashView());
                }
                FrameLayout host = splashHostHolder[0];
                // The host is created once and reused if load success fires again. Because it is
                // clickable and focusable and fills the parent, touches do not reach the content
                // underneath.
                if (host == null) {
                    host = new FrameLayout(activity);
                    host.setBackgroundColor(android.graphics.Color.WHITE);
                    host.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    host.setClickable(true);
                    host.setFocusable(true);
                    splashHostHolder[0] = host;
                    rootContainer.addView(host);
                }
                // Clearing the host first keeps exactly one splash view inside it.
                host.removeAllViews();
                host.addView(
                        ad.getSplashView(),
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                );
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.e(TAG, "GroMore splash load fail: code="
                        + (error != null ? error.getCode() : -1)
                        + " msg=" + (error != null ? error.getMsg() : ""));
                OztoolSplashDebugStore.putValue(activity, "splashStatus", "load_fail");
                OztoolSplashDebugStore.putValue(activity, "splashErrorCode", error != null ? error.getCode() : -1);
                OztoolSplashDebugStore.putValue(activity, "splashErrorMessage", error != null ? error.getMsg() : "");
                OztoolSplashDebugStore.putValue(
                        activity,
                        "splashAdnErrorDetail",
                        parseAdnErrorDetail(error != null ? error.getMsg() : null)
                );
                OztoolSplashDebugStore.appendLog(activity, "splash load fail code="
                        + (error != null ? error.getCode() : -1)
                        + " msg=" + (error != null ? error.getMsg() : ""));
                // If an earlier load success stored an ad, it is released before completing.
                CSJSplashAd splashAd = splashAdHolder[0];
                if (splashAd != null && splashAd.getMediationManager() != null) {
                    splashAd.getMediationManager().destroy();
                }
                onCompleteOnce(completeFlag, mainHandler, onComplete, failSafe);
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A render success cancels the failsafe, so completion now waits for
                // onSplashAdClose. If the ad is null, the failsafe stays posted and still ends the
                // attempt.
                splashAdHolder[0] = ad;
                OztoolSplashDebugStore.putValue(activity, "splashStatus", "render_success");
                OztoolSplashDebugStore.putValue(activity, "splashWillShow", ad != null);
                OztoolSplashDebugStore.appendLog(activity, "splash render success");
                if (ad != null) {
                    // The rendered ad now shows until its close, which completes; the failsafe
                    // must not end it early.
                    mainHandler.removeCallbacks(failSafe);
                    ad.setSplashAdListener(splashAdListener);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                Log.e(TAG, "GroMore splash render fail: code="
                        + (error != null ? error.getCode() : -1)
                        + " msg=" + (error != null ? error.getMsg() : ""));
                OztoolSplashDebugStore.putValue(activity, "splashStatus", "render_fail");
                OztoolSplashDebugStore.putValue(activity, "splashErrorCode", error != null ? error.getCode() : -1);
                OztoolSplashDebugStore.putValue(activity, "splashErrorMessage", error != null ? error.getMsg() : "");
                OztoolSplashDebugStore.putValue(
                        activity,
                        "splashAdnErrorDetail",
                        parseAdnErrorDetail(error != null ? error.getMsg() : null)
                );
                OztoolSplashDebugStore.appendLog(activity, "splash render fail code="
                        + (error != null ? error.getCode() : -1)
                        + " msg=" + (error != null ? error.getMsg() : ""));
                // A render failure also removes the host, so the white overlay added at load
                // success does not stay over the content.
                if (ad != null && ad.getMediationManager() != null) {
                    ad.getMediationManager().destroy();
                }
                FrameLayout splashHost = splashHostHolder[0];
                if (splashHost != null) {
                    rootContainer.removeView(splashHost);
                }
                onCompleteOnce(completeFlag, mainHandler, onComplete, failSafe);
            }
        }, LOAD_TIMEOUT_MS);
    }

    /**
     * Turns a failure message into one readable line per network. It returns "" for a null or
     * blank message, a message not starting with "[", or invalid JSON. Array elements that are not
     * objects are skipped, and missing fields become "-" or 0. For example,
     * [{"adn_name":"x","error_code":3}] gives "adn=x, mediationRit=-, adnRit=-, code=3, msg=-".
     */
    private static String parseAdnErrorDetail(String rawMessage) {
        if (rawMessage == null || rawMessage.trim().isEmpty()) {
            return "";
        }
        String trimmed = rawMessage.trim();
        if (!trimmed.startsWith("[")) {
            return "";
        }
        try {
            JSONArray array = new JSONArray(trimmed);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // Entries are joined with newlines, so the first entry has no leading separator.
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append("adn=").append(item.optString("adn_name", "-"))
                        .append(", mediationRit=").append(item.optString("mediation_rit", "-"))
                        .append(", adnRit=").append(item.optString("rit_id", "-"))
                        .append(", code=").append(item.optInt("error_code", 0))
                        .append(", msg=").append(item.optString("error_msg", "-"));
            }
            return builder.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * compareAndSet lets only the first caller through, and every later call returns without doing
     * anything. When a failsafe is given, it is removed so that it cannot run again after
     * completion.
     */
    private static void onCompleteOnce(
            AtomicBoolean completeFlag,
            Handler mainHandler,
            CompletionCallback onComplete,
            Runnable failSafe
    ) {
        if (!completeFlag.compareAndSet(false, true)) {
            return;
        }
        if (failSafe != null) {
            mainHandler.removeCallbacks(failSafe);
        }
        onComplete.onComplete();
    }
}
