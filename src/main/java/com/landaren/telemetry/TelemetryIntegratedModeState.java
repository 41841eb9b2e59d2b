/*
 * Declares one public compile-time boolean constant, fixed to false here.
 */
package com.landaren.telemetry;

public class TelemetryIntegratedModeState {
    public static final boolean TELEMETRY_INTEGRATED_MODE_ENABLED = false;
}
