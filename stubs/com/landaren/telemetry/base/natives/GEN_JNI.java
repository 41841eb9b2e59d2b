/*
 * Stand-in for the maker's native telemetry library (not served): the natives that
 * TelemetryImplJni calls, done in Java. A report is posted at once to the upload address it names,
 * while the service of its kind is started; what cannot be sent is dropped, as the telemetry
 * library only ever tries its best.
 */
package com.landaren.telemetry.base.natives;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GEN_JNI {
    private static final String TAG = "Telemetry";

    public static final boolean TESTING_ENABLED = false;
    public static final boolean REQUIRE_MOCK = false;

    private static final Set<String> STARTED = ConcurrentHashMap.newKeySet();
    private static volatile String sConfig = "{}";
    private static volatile String sEnv = "";

    private GEN_JNI() {
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeInitEnv(String apiEnvName, long reportLogLevel,
                                                                          long dataFlowType) {
        sEnv = apiEnvName;
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeSetConfig(String configAndType) {
        sConfig = configAndType;
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeStartKibanaService(String uploadType) {
        STARTED.add("kibana");
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeStopKibanaService(String uploadType) {
        STARTED.remove("kibana");
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeStartLogUploadService(String uploadType) {
        STARTED.add("log");
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeStopLogUploadService(String uploadType) {
        STARTED.remove("log");
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeReportToKibana(String type, String msg,
                                                                                int errorCode, boolean reportFile) {
        if (STARTED.contains("kibana")) {
            post(type, msg);
        }
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeReportToLogUpload(String type, String msg,
                                                                                   int errorCode, boolean inDispatch) {
        if (STARTED.contains("log")) {
            post(type, msg);
        }
    }

    private static void post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A report that gets no answer gives up, so that the reports after it still go.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("x-telemetry-env", sEnv);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            Log.d(TAG, "report to " + url + ": " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Log.w(TAG, "report to " + url + " failed: " + e);
        }
    }
}
