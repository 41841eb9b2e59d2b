/*
 * Public static entry point for the telemetry module; every method forwards its arguments
 * unchanged to TelemetryImpl, which runs the work on its own init thread.
 */
package com.landaren.telemetry;

import android.content.Context;

/**
 * Telemetry class exposes the static methods of the
 * Telemetry module and forwards them to TelemetryImpl.
 */
public final class Telemetry {
  private static final String TAG = "Telemetry";

  public static void reportToKibana(String type, String msg, int errorCode, boolean reportFile) {
    TelemetryImpl.reportToKibana(type, msg, errorCode, reportFile);
  }

  public static void reportToLogUpload(String type, String msg, int errorCode, boolean inDispatch) {
    TelemetryImpl.reportToLogUpload(type, msg, errorCode, inDispatch);
  }

  public static void startLogUploadService(String ignoreType) {
    TelemetryImpl.startLogUploadService(ignoreType);
  }

  public static void stopLogUploadService(String type) {
    TelemetryImpl.stopLogUploadService(type);
  }

  public static void startKibanaService(String ignoreType) {
    TelemetryImpl.startKibanaService(ignoreType);
  }

  public static void stopKibanaService(String type) {
    TelemetryImpl.stopKibanaService(type);
  }

  public static void setConfig(String typeAndConfig) {
    TelemetryImpl.setConfig(typeAndConfig);
  }

  /**
   * Call this first: it loads the native library and starts the init thread, and the other methods
   * make their native calls only after that setup has finished, otherwise they are logged and
   * dropped.
   */
  public static void initEnv(Context applicationContext,
          String apiEnvName, long reportLogLevel, long dataFlowType) {
    TelemetryImpl.initEnv(applicationContext, apiEnvName, reportLogLevel, dataFlowType);
  }
}
