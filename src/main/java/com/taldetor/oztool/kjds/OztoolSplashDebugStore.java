/*
 * Keeps one JSON debug report about the splash and review flow, stored under a single key in
 * private SharedPreferences. Every write reads the whole report, changes it, stamps updatedAt and
 * saves it back. Errors are swallowed so that recording never breaks the caller.
 */
package com.taldetor.oztool.kjds;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OztoolSplashDebugStore {

    private static final String PREFS_NAME = "oztool_splash_debug";
    private static final String KEY_REPORT = "report";
    /**
     * Caps the "logs" array in appendLog, which keeps only the newest 60 entries.
     */
    private static final int MAX_LOG_ENTRIES = 60;

    private OztoolSplashDebugStore() {
    }

    /**
     * Replaces any earlier report with a fresh one that holds device details and an empty log
     * list.
     */
    public static void reset(@NonNull Context context) {
        try {
            JSONObject report = new JSONObject();
            report.put("updatedAt", System.currentTimeMillis());
            report.put("runtimeEnv", "prod");
            report.put("plate", "3");
            report.put("deviceBrand", Build.BRAND);
            report.put("deviceModel", Build.MODEL);
            report.put("deviceSdkInt", Build.VERSION.SDK_INT);
            report.put("logs", new JSONArray());
            saveReport(context, report);
        } catch (Throwable ignored) {
        }
    }

    public static void putValue(@NonNull Context context, @NonNull String key, @Nullable Object value) {
        try {
            JSONObject report = readReport(context);
            // org.json's put removes a key when given a Java null, so JSONObject.NULL is stored to
            // keep the key visible in the report.
            if (value == null) {
                report.put(key, JSONObject.NULL);
            } else {
                report.put(key, value);
            }
            report.put("updatedAt", System.currentTimeMillis());
            saveReport(context, report);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Each entry is prefixed with the current epoch milliseconds. With 61 entries, startIndex is
     * 1, so the oldest entry is dropped.
     */
    public static void appendLog(@NonNull Context context, @NonNull String message) {
        try {
            JSONObject report = readReport(context);
            JSONArray logs = report.optJSONArray("logs");
            if (logs == null) {
                logs = new JSONArray();
            }
            logs.put(System.currentTimeMillis() + " " + message);
            JSONArray trimmed = new JSONArray();
            int startIndex = Math.max(0, logs.length() - MAX_LOG_ENTRIES);
            for (int i = startIndex; i < logs.length(); i++) {
                trimmed.put(logs.opt(i));
            }
            report.put("logs", trimmed);
            report.put("updatedAt", System.currentTimeMillis());
            saveReport(context, report);
        } catch (Throwable ignored) {
        }
    }

    @NonNull
    public static String getReport(@NonNull Context context) {
        return readReport(context).toString();
    }

    @NonNull
    private static JSONObject readReport(@NonNull Context context) {
        String raw = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_REPORT, "");
        if (raw == null || raw.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(raw);
        } catch (Throwable ignored) {
            return new JSONObject();
        }
    }

    /**
     * apply updates the in-memory preferences right away and writes to disk in the background, so
     * the next readReport already sees this report.
     */
    private static void saveReport(@NonNull Context context, @NonNull JSONObject report) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_REPORT, report.toString())
                .apply();
    }
}
