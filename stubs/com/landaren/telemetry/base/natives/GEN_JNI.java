/*
 * Stand-in for the maker's native telemetry library (not rebuilt here): the native entry points of
 * TelemetryImpl, done in Java. Setup calls are logged; a report is sent at once as an HTTP POST of
 * its JSON text to the URL it is given, and a report that cannot be sent is logged and dropped.
 */
package com.landaren.telemetry.base.natives;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class GEN_JNI {
    private static final String TAG = "Telemetry";

    public static final boolean TESTING_ENABLED = false;
    public static final boolean REQUIRE_MOCK = false;

    public static void com_landaren_telemetry_TelemetryImpl_nativeInitEnv(
            String apiEnvName, long reportLogLevel, long dataFlowType) {
        Log.d(TAG, "env " + apiEnvName);
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeSetConfig(String configAndType) {
        Log.d(TAG, "config " + configAndType);
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeStartKibanaService(String uploadType) {
        Log.d(TAG, "start " + uploadType);
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeStopKibanaService(String uploadType) {
        Log.d(TAG, "stop " + uploadType);
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeStartLogUploadService(String uploadType) {
        Log.d(TAG, "start " + uploadType);
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeStopLogUploadService(String uploadType) {
        Log.d(TAG, "stop " + uploadType);
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeReportToKibana(
            String type, String msg, int errorCode, boolean reportFile) {
        post(type, msg);
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeReportToLogUpload(
            String type, String msg, int errorCode, boolean inDispatch) {
        post(type, msg);
    }

    private static void post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                Log.w(TAG, "report to " + url + " answered " + code);
            }
        } catch (IOException e) {
            Log.w(TAG, "report to " + url + " failed: " + e);
        }
    }
}
