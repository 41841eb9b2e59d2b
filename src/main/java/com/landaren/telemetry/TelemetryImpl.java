/*
 * Runs every telemetry call on one background HandlerThread and reaches native code only after
 * setup. ensureInitialized starts that thread, posts the setup task, then loads the native library
 * under sLoadLock and opens sWaitForLibLoad; the setup task registers for network changes, waits
 * on that condition and then sets sInitThreadInitDone. Each public method wraps its native call in
 * a Runnable posted to the same thread, and since the looper runs tasks in post order, anything
 * posted after ensureInitialized returns sees the flag set. A task that runs earlier logs a
 * warning and drops its call.
 */
package com.landaren.telemetry;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.landaren.telemetry.base.ContextUtils;
import com.landaren.telemetry.base.PathUtils;
import com.landaren.telemetry.base.annotations.JNINamespace;
import com.landaren.telemetry.net.NetworkChangeNotifier;

/**
 * TelemetryImpl class defines the static methods that
 * the Telemetry module exposed to Java layer.
 */
@JNINamespace("mihoyo::telemetry")
class TelemetryImpl {
    private static final String TAG = "TelemetryImpl";
    /**
     * Serializes ensureInitialized so the thread start and library load happen once even when
     * several threads call initEnv together.
     */
    private static final Object sLoadLock = new Object();
    private static final HandlerThread sInitThread =
            new HandlerThread("TelemetryInit");
    private static final String LIBRARY_NAME = "telemetry";
    /**
     * Opened once after loadLibrary and never closed, so later block calls return immediately.
     */
    private static final ConditionVariable sWaitForLibLoad =
            new ConditionVariable();

    /**
     * Both flags only go from false to true; sLibraryLoaded is written under sLoadLock,
     * sInitThreadInitDone only on the init thread, and volatile lets readers on other threads see
     * the change.
     */
    private static volatile boolean sLibraryLoaded = false;
    private static volatile boolean sInitThreadInitDone = false;

    public TelemetryImpl() { }

    public static void ensureInitialized(Context applicationContext) {
        synchronized (sLoadLock) {
            ContextUtils.initApplicationContext(applicationContext);
            PathUtils.setPrivateDataDirectorySuffix("telemetry", "telemetry");

            // Setup is posted before the library loads; if it has not finished yet, a second call
            // posts it again, and the repeat returns early on the flag.
            if (!sInitThreadInitDone) {
                final HandlerThread htInitThread = sInitThread;
                // A HandlerThread may be started only once, so the alive check keeps a repeat call
                // from starting it twice.
                if (!htInitThread.isAlive()) {
                    htInitThread.start();
                }
                Runnable runnable;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        ensureInitializedOnInitThread();
                    }
                };
                postToInitThread(runnable);
            }

            if (!sLibraryLoaded) {
                // Runs on the caller's thread while the init thread may already be blocked waiting
                // for this load.
                System.loadLibrary(LIBRARY_NAME); // NOLINT
                Log.i(TAG, "Telemetry native library loaded!");
                sLibraryLoaded = true;
                sWaitForLibLoad.open();
            }
        }
    }

    /**
     * Runs as the first task on the init thread; network registration is done before the wait, so
     * it overlaps with the library load on the caller's thread.
     */
    static void ensureInitializedOnInitThread() {
        if (sInitThreadInitDone) {
            return;
        }
        NetworkChangeNotifier.init();
        NetworkChangeNotifier.registerToReceiveNotificationsAlways();

        // Wait until the native library has been loaded
        sWaitForLibLoad.block();
        // Set only after the library is loaded, so every task that sees it true may call into
        // native code.
        sInitThreadInitDone = true;
    }

    public static void initEnv(Context applicationContext,
            final String filePath, final long reportLogLevel, final long dataFlowType) {
        Log.d(TAG, "initEnv: " + filePath);
        // Must come before the post below, so the setup task is ahead of nativeInitEnv in the
        // queue and the flag is already true when it runs.
        ensureInitialized(applicationContext);

        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeInitEnv(
                            filePath, reportLogLevel, dataFlowType);
                } else {
                    Log.d(TAG, "Warning:invoke setConfig without init");
                }
            }
        };
        postToInitThread(runnable);
    }

    /**
     * True only when called from the init thread's own looper; used to avoid posting a task to the
     * thread it is already on.
     */
    private static boolean onInitThread() {
        return sInitThread.getLooper() == Looper.myLooper();
    }

    /**
     * Runs the task inline on the init thread, which keeps order when one task calls another
     * method; any other thread posts it to the back of the queue. Before ensureInitialized has
     * started the init thread, the task is logged and dropped.
     */
    public static void postToInitThread(Runnable r) {
        if (onInitThread()) {
            r.run();
        } else {
            Looper looper = sInitThread.getLooper();
            if (looper == null) {
                Log.d(TAG, "Warning: init thread not started, call dropped");
                return;
            }
            new Handler(looper).post(r);
        }
    }

    /**
     * Returns before the report is made; the native call and any exception it throws happen on the
     * init thread.
     */
    public static void reportToKibana(
            final String type, final String msg,
            final int errorCode, final boolean reportFile) {
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeReportToKibana(
                            type, msg, errorCode, reportFile);
                } else {
                    Log.d(TAG, "Warning: invoke reportToKibana without init");
                }
            }
        };
        postToInitThread(runnable);
    }

    /**
     * Same pattern as reportToKibana; the int named msgLevel here reaches the native errorCode
     * parameter unchanged.
     */
    public static void reportToLogUpload(
            final String type, final String msg,
            final int msgLevel, final boolean inDispatch) {
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeReportToLogUpload(
                            type, msg, msgLevel, inDispatch);
                } else {
                    Log.d(TAG, "Warning:invoke reportToLogUpload without init");
                }
            }
        };
        postToInitThread(runnable);
    }

    public static void startLogUploadService(String ignoreType) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final String apiEnvName = ignoreType;
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeStartLogUploadService(apiEnvName);
                } else {
                    Log.d(TAG, "Warning: invoke startLogUploadService without init");
                }
            }
        };
        postToInitThread(runnable);
    }

    public static void stopLogUploadService(String type) {
        final String uploadType = type;
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeStopLogUploadService(uploadType);
                } else {
                    Log.d(TAG, "Warning: invoke stopLogUploadService without init");
                }
            }
        };
        postToInitThread(runnable);
    }

    public static void startKibanaService(String ignoreType) {
        final String apiEnvName = ignoreType;
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeStartKibanaService(apiEnvName);
                } else {
                    Log.d(TAG, "Warning:invoke startKibanaService without init");
                }
            }
        };
        postToInitThread(runnable);
    }

    public static void stopKibanaService(String type) {
        final String uploadType = type;
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeStopKibanaService(uploadType);
                } else {
                    Log.d(TAG, "Warning: invoke stopKibanaService without init");
                }
            }
        };
        postToInitThread(runnable);
    }

    /**
     * Calls are applied on the init thread in the order they were made from any single thread.
     */
    public static void setConfig(String typeAndConfig) {
        final String newTypeAndConfig = typeAndConfig;
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeSetConfig(newTypeAndConfig);
                } else {
                    Log.d(TAG, "Warning:invoke setConfig without init");
                }
            }
        };
        postToInitThread(runnable);
    }

    // Native entry points, implemented by TelemetryImplJni.
    interface Natives {
        /**
         * Calls to these run only on the init thread, after sInitThreadInitDone is true.
         */
        void nativeSetConfig(String configAndType);

        void nativeStartKibanaService(String uploadType);

        void nativeStopKibanaService(String uploadType);

        void nativeStartLogUploadService(String uploadType);

        void nativeStopLogUploadService(String uploadType);

        void nativeReportToKibana(String type, String msg, int errorCode, boolean reportFile);

        void nativeReportToLogUpload(String type, String msg, int errorCode, boolean inDispatch);

        void nativeInitEnv(String apiEnvName, long reportLogLevel, long dataFlowType);
    }
}
