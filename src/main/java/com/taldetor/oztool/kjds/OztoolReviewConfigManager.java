/*
 * Asks a remote config endpoint whether the InUnderReview switch is on, and tells the caller on
 * the main thread whether splash ads should be turned off. shouldDisableSplashAds starts the flow.
 * fetchInUnderReviewValue sends an asynchronous OkHttp GET built from the app's version code and a
 * fixed plate value, and parseInUnderReviewValue turns the body into true, false or null. Any
 * failure along the way yields null: a bad URL, a network error, an HTTP error, or an unreadable
 * or unparseable body. shouldDisableSplashAds maps null to false. Each stage writes its status and
 * timing to OztoolSplashDebugStore.
 */
package com.taldetor.oztool.kjds;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public final class OztoolReviewConfigManager {

    private static final String TAG = "OztoolReviewConfig";
    private static final String SYS_CONFIG_KEY = "InUnderReview";
    /**
     * postResult uses this handler to deliver the final answer on the main thread. OkHttp's
     * enqueue callbacks run on a background thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A single shared client. Connect, read and write each fail after 2500 ms instead of waiting
     * for OkHttp's default timeouts.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(2500L, TimeUnit.MILLISECONDS)
            .readTimeout(2500L, TimeUnit.MILLISECONDS)
            .writeTimeout(2500L, TimeUnit.MILLISECONDS)
            .build();

    private OztoolReviewConfigManager() {
    }

    public interface BooleanCallback {
        void onResult(boolean shouldDisableAds);
    }

    /**
     * The URL resolved here is only recorded for debugging. fetchInUnderReviewValue builds its own
     * URL from the same inputs.
     */
    public static void shouldDisableSplashAds(Context context, BooleanCallback callback) {
        String reviewConfigUrl = resolveReviewConfigUrl(context);
        OztoolSplashDebugStore.putValue(context, "reviewStartedAt", System.currentTimeMillis());
        OztoolSplashDebugStore.putValue(context, "reviewUrl", reviewConfigUrl);
        OztoolSplashDebugStore.appendLog(context, "review request start: " + reviewConfigUrl);
        fetchInUnderReviewValue(context, shouldDisableAds -> {
            // Both null and false become false, so ads are disabled only when the server
            // explicitly says so.
            boolean disableAds = shouldDisableAds != null && shouldDisableAds;
            OztoolSplashDebugStore.putValue(context, "reviewParsedValue", shouldDisableAds);
            OztoolSplashDebugStore.putValue(context, "reviewShouldDisableAds", disableAds);
            OztoolSplashDebugStore.appendLog(context,
                    "review result parsed=" + shouldDisableAds + " shouldDisableAds=" + disableAds);
            postResult(callback, disableAds);
        });
    }

    @NonNull
    public static String resolveReviewConfigUrl(@NonNull Context context) {
        // The plate value "3" is fixed. It matches the plate header sent with the request and the
        // plate written by OztoolSplashDebugStore.reset.
        HttpUrl url = buildSysConfigUrl(resolveVersionCode(context), "3");
        return url != null ? url.toString() : "";
    }

    @Nullable
    public static HttpUrl buildSysConfigUrl(@Nullable String versionCode, @Nullable String plate) {
        String baseUrl = "dev".equals("prod")
                ? "https://config.example/oztoolapi-dev"
                : "https://config.example/oztoolapi";
        HttpUrl baseHttpUrl = HttpUrl.parse(baseUrl + "/config/sys");
        if (baseHttpUrl == null) {
            return null;
        }
        return baseHttpUrl.newBuilder()
                .addQueryParameter("key", SYS_CONFIG_KEY)
                .addQueryParameter("version", versionCode)
                .addQueryParameter("plate", plate)
                .build();
    }

    private static void fetchInUnderReviewValue(
            @NonNull Context context,
            @NonNull NullableBooleanCallback callback
    ) {
        String versionCode = resolveVersionCode(context);
        HttpUrl requestUrl = buildSysConfigUrl(versionCode, "3");
        if (requestUrl == null) {
            Log.w(TAG, "skip review config request because sys config url is invalid");
            OztoolSplashDebugStore.appendLog(context, "review request skipped: invalid url");
            callback.onResult(null);
            return;
        }

        // The version code and plate travel both as query parameters and as request headers.
        Request request = new Request.Builder()
                .url(requestUrl)
                .get()
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("version", versionCode)
                .addHeader("plate", "3")
                .build();

        HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.w(TAG, "fetch review config failed", e);
                OztoolSplashDebugStore.putValue(context, "reviewFinishedAt", System.currentTimeMillis());
                OztoolSplashDebugStore.putValue(context, "reviewRequestStatus", "failure");
                OztoolSplashDebugStore.putValue(context, "reviewFailureMessage", e.getMessage());
                OztoolSplashDebugStore.appendLog(context, "review request failure: " + e.getMessage());
                callback.onResult(null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // try-with-resources closes the response on every path, including the early return
                // for HTTP errors. OkHttp needs this to release the connection.
                try (Response ignored = response) {
                    if (!response.isSuccessful()) {
                        Log.w(TAG, "fetch review config failed code=" + response.code());
                        OztoolSplashDebugStore.putValue(context, "reviewFinishedAt", System.currentTimeMillis());
                        OztoolSplashDebugStore.putValue(context, "reviewRequestStatus", "http_error");
                        OztoolSplashDebugStore.putValue(context, "reviewHttpCode", response.code());
                        OztoolSplashDebugStore.appendLog(context, "review http error: code=" + response.code());
                        callback.onResult(null);
                        return;
                    }
                    // string() consumes the body, so it is read exactly once and the text is
                    // reused for logging and parsing.
                    String responseBody = response.body() != null ? response.body().string() : "";
                    OztoolSplashDebugStore.putValue(context, "reviewFinishedAt", System.currentTimeMillis());
                    OztoolSplashDebugStore.putValue(context, "reviewRequestStatus", "success");
                    OztoolSplashDebugStore.putValue(context, "reviewHttpCode", response.code());
                    OztoolSplashDebugStore.putValue(context, "reviewResponseBody", responseBody);
                    OztoolSplashDebugStore.appendLog(context, "review http success body=" + responseBody);
                    callback.onResult(parseInUnderReviewValue(responseBody));
                } catch (Throwable error) {
                    Log.w(TAG, "read review config response failed", error);
                    OztoolSplashDebugStore.putValue(context, "reviewFinishedAt", System.currentTimeMillis());
                    OztoolSplashDebugStore.putValue(context, "reviewRequestStatus", "read_error");
                    OztoolSplashDebugStore.putValue(context, "reviewFailureMessage", error.getMessage());
                    OztoolSplashDebugStore.appendLog(context, "review response read failure: " + error.getMessage());
                    callback.onResult(null);
                }
            }
        });
    }

    @NonNull
    private static String resolveVersionCode(@NonNull Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return String.valueOf(packageInfo.getLongVersionCode());
            }
            return String.valueOf(packageInfo.versionCode);
        } catch (Throwable error) {
            Log.w(TAG, "read version code failed", error);
            return "2.1.1";
        }
    }

    @Nullable
    private static Boolean parseInUnderReviewValue(@Nullable String responseBody) {
        if (responseBody == null || responseBody.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject body = new JSONObject(responseBody);
            JSONObject target = null;
            if (SYS_CONFIG_KEY.equals(body.optString("Key"))) {
                target = body;
            } else if (body.optJSONObject("data") != null
                    && SYS_CONFIG_KEY.equals(body.optJSONObject("data").optString("Key"))) {
                target = body.optJSONObject("data");
            } else if (body.optJSONObject("Data") != null
                    && SYS_CONFIG_KEY.equals(body.optJSONObject("Data").optString("Key"))) {
                target = body.optJSONObject("Data");
            }
            if (target == null) {
                return null;
            }
            Object value = target.opt("Val");
            String normalized = String.valueOf(value).trim().toLowerCase(Locale.ROOT);
            return "true".equals(normalized)
                    || "1".equals(normalized)
                    || "yes".equals(normalized)
                    || "on".equals(normalized);
        } catch (Throwable error) {
            Log.w(TAG, "parse review config failed: " + responseBody, error);
            return null;
        }
    }

    /**
     * Always posts, even when the result was produced on the main thread, so the callback never
     * runs inside the caller's own call stack.
     */
    private static void postResult(@NonNull BooleanCallback callback, boolean shouldDisableAds) {
        MAIN_HANDLER.post(() -> callback.onResult(shouldDisableAds));
    }

    /**
     * A three-way result: null means the review state could not be determined.
     */
    private interface NullableBooleanCallback {
        void onResult(@Nullable Boolean shouldDisableAds);
    }
}
