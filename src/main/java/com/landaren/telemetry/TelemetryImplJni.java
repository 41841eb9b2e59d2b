/*
 * Supplies the TelemetryImpl.Natives implementation and forwards each method to a static GEN_JNI
 * function with the same arguments. get returns an installed test instance when
 * GEN_JNI.TESTING_ENABLED is set, otherwise checks the library status and returns a new forwarding
 * object; TEST_HOOKS is the way to install that test instance.
 */
package com.landaren.telemetry;

import com.landaren.telemetry.base.JniStaticTestMocker;
import com.landaren.telemetry.base.NativeLibraryLoadedStatus;
import com.landaren.telemetry.base.natives.GEN_JNI;

// JNI bridge forwarding TelemetryImpl.Natives calls to GEN_JNI.
class TelemetryImplJni implements TelemetryImpl.Natives {
    /**
     * Static, so one mock serves every get call until replaced; null means no mock.
     */
    private static TelemetryImpl.Natives testInstance;
    public static final JniStaticTestMocker<TelemetryImpl.Natives> TEST_HOOKS =
            new JniStaticTestMocker<TelemetryImpl.Natives>() {
        @Override
        public void setInstanceForTesting(TelemetryImpl.Natives instance) {
            // Refuses to install a mock when testing is off, and get ignores testInstance then, so
            // such builds always reach GEN_JNI.
            if (!GEN_JNI.TESTING_ENABLED) {
                throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
            }
            testInstance = instance;
        }
    };
    public static TelemetryImpl.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            // With no mock installed, REQUIRE_MOCK turns a would-be native call into an error
            // instead of falling through to the real library.
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation"
                        + " for com.landaren.telemetry.TelemetryImpl.Natives."
                        + " The current configuration requires all native implementations to have"
                        + " a mock instance.");
            }
        }
        // Checked on every get, before a native call is made.
        NativeLibraryLoadedStatus.checkLoaded(false);
        // A new object per call; it holds no fields, so callers need not keep it.
        return new TelemetryImplJni();
    }

    /**
     * Each override passes its arguments straight through with no checks or conversion.
     */
    @Override
    public void nativeSetConfig(String configAndType) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeSetConfig(configAndType);
    }

    @Override
    public void nativeStartKibanaService(String uploadType) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStartKibanaService(uploadType);
    }

    @Override
    public void nativeStopKibanaService(String uploadType) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStopKibanaService(uploadType);
    }

    @Override
    public void nativeStartLogUploadService(String uploadType) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStartLogUploadService(uploadType);
    }

    @Override
    public void nativeStopLogUploadService(String uploadType) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStopLogUploadService(uploadType);
    }

    @Override
    public void nativeReportToKibana(String type, String msg, int errorCode, boolean reportFile) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeReportToKibana(
                type, msg, errorCode, reportFile);
    }

    @Override
    public void nativeReportToLogUpload(String type, String msg, int errorCode, boolean inDispatch) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeReportToLogUpload(
                type, msg, errorCode, inDispatch);
    }

    @Override
    public void nativeInitEnv(String apiEnvName, long reportLogLevel, long dataFlowType) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeInitEnv(apiEnvName, reportLogLevel, dataFlowType);
    }
}
