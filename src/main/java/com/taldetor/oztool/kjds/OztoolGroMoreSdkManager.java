/*
 * Starts the GroMore SDK with at most one attempt running at a time, and keeps a success for the
 * rest of the process. ensureStarted queues callers under LOCK and lets only the first of them run
 * init and start. finishStart is reached from the SDK callback or from an init throw; it records
 * the outcome and answers the whole queue. createAdNative gives out a loader only after a recorded
 * success.
 */
package com.taldetor.oztool.kjds;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the GroMore SDK once and hands out its ad loader. Callers that arrive while start-up is
 * under way get its result when it comes, callers after a success get ready at once, and after a
 * failure the next call tries again.
 */
public final class OztoolGroMoreSdkManager {

    private static final String TAG = "OztoolGroMoreSdk";
    /**
     * Guards started, starting and PENDING. All three are only touched inside it, so the booleans
     * need no volatile.
     */
    private static final Object LOCK = new Object();
    private static final List<StartCallback> PENDING = new ArrayList<>();
    private static boolean started;
    private static boolean starting;

    private OztoolGroMoreSdkManager() {
    }

    public interface StartCallback {
        void onResult(boolean ready, @Nullable String message);
    }

    public static void ensureStarted(@NonNull Context context, @NonNull StartCallback callback) {
        boolean readyNow;
        synchronized (LOCK) {
            // Example: A and B call before start-up ends. A is queued and goes on to run init,
            // while B is queued and returns at the starting check. On fail(4001, "offline") both
            // get false with the same message, and the next call tries again.
            readyNow = started;
            if (!readyNow) {
                PENDING.add(callback);
                if (starting) {
                    return;
                }
                starting = true;
            }
        }
        // The ready answer is given outside the lock, so the callback runs without LOCK held.
        if (readyNow) {
            callback.onResult(true, null);
            return;
        }
        try {
            TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                    .appId(OztoolGroMoreConfig.INSTANCE.getAppId())
                    .appName(OztoolGroMoreConfig.INSTANCE.getAppName())
                    .useMediation(true)
                    .build());
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.i(TAG, "GroMore SDK started");
                    finishStart(true, null);
                }

                @Override
                public void fail(int code, String msg) {
                    Log.e(TAG, "GroMore SDK start failed: code=" + code + " msg=" + msg);
                    finishStart(false, "GroMore SDK 启动失败: code=" + code + " msg=" + msg);
                }
            });
        } catch (Throwable error) {
            Log.e(TAG, "GroMore SDK init failed", error);
            finishStart(false, "GroMore SDK 初始化异常: " + error.getMessage());
        }
    }

    /**
     * Returns null when the SDK has not started or cannot create the loader.
     */
    @Nullable
    public static TTAdNative createAdNative(@NonNull Activity activity) {
        synchronized (LOCK) {
            if (!started) {
                return null;
            }
        }
        try {
            return TTAdSdk.getAdManager().createAdNative(activity);
        } catch (Throwable error) {
            Log.e(TAG, "create GroMore AdNative failed", error);
            return null;
        }
    }

    private static void finishStart(boolean ready, @Nullable String message) {
        List<StartCallback> callbacks;
        synchronized (LOCK) {
            started = ready;
            starting = false;
            // The queue is copied and cleared first, then answered outside the lock. After a
            // failure, a callback that calls ensureStarted queues itself for a new attempt instead
            // of changing the list being iterated.
            callbacks = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (StartCallback callback : callbacks) {
            callback.onResult(ready, message);
        }
    }
}
