/*
 * Stand-in for the maker's native telemetry library (not served): an empty library under its
 * name, so that TelemetryImpl's System.loadLibrary("telemetry") succeeds. The natives it would
 * hold are the Java code of stubs/com/landaren/telemetry/base/natives/GEN_JNI.java.
 */
int telemetry_stand_in;
