/*
 * Gates Android runtime permissions. Each check first asks isNeedPermission whether runtime grants
 * apply at all, which needs both the app's target SDK and the device to be at API 23 or later.
 * When they do not apply, everything counts as granted; otherwise ContextCompat reports the
 * current grant state. The Activity variants open the system request dialog for anything missing
 * and return false at once, so the caller must wait for the Activity's permission-result callback
 * with the matching request code, while the Context variant only reports. Every method first
 * offers its call to the shared m__m director and runs the local logic only when that is null or
 * declines the index.
 */
package com.landaRen.support.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Request codes passed to requestPermissions and echoed back in the result callback; they
     * count up from 101, so CAMERA is 105.
     */
    public static final int SEND_SMS = 101;

    public static final int READ_PHONE_STATE = SEND_SMS + 1;

    public static final int WRITE_EXTERNAL_STORAGE = READ_PHONE_STATE + 1;

    public static final int ACCESS_COARSE_LOCATION = WRITE_EXTERNAL_STORAGE + 1;

    public static final int CAMERA = ACCESS_COARSE_LOCATION + 1;

    // Set by the hotfix runtime to redirect calls to patched code.
    public static RuntimeDirector m__m;

    public static boolean checkCaremaPermission(Activity activity) {
        if (m__m != null && m__m.isRedirect(6)) {
            return (boolean) m__m.invocationDispatch(6, null, activity);
        } else {
            // Reuses the single-permission checkPermission with the CAMERA request code.
            return checkPermission(activity, CAMERA, Manifest.permission.CAMERA);
        }
    }

    /**
     * Returns true when the permission is already held or runtime grants do not apply. Otherwise
     * it requests the permission and returns false, which means pending, not refused; calling it
     * again before the result arrives calls requestPermissions again.
     */
    public static boolean checkPermission(Activity activity, int requestCode, String permission) {
        if (m__m != null && m__m.isRedirect(3)) {
            return (boolean) m__m.invocationDispatch(3, null, activity, requestCode,
                    permission);
        } else {
            if (isNeedPermission(activity) &&
                    ContextCompat.checkSelfPermission(activity, permission) !=
                            PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{permission},
                        requestCode);
                return false;
            }
            return true;
        }
    }

    public static boolean checkPermission(Activity activity, int requestCode,
                                          String... permission) {
        if (m__m != null && m__m.isRedirect(5)) {
            return (boolean) m__m.invocationDispatch(5, null, activity, requestCode,
                    permission);
        } else {
            // Skips the per-permission loop on setups without runtime grants, so even permissions
            // that are not held report true there.
            if (!isNeedPermission(activity)) {
                return true;
            }
            // Collects only the permissions not yet granted, so the dialog asks just for those;
            // e.g. asking for CAMERA and READ_PHONE_STATE with CAMERA already held requests only
            // READ_PHONE_STATE.
            List<String> needPer = new ArrayList<>();
            for (int i = 0; i < permission.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permission[i]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    needPer.add(permission[i]);
                }
            }
            // An empty vararg list, or one whose entries are all granted, returns true without any
            // request.
            if (needPer.size() < 1) {
                return true;
            }
            // requestPermissions takes an array, hence copying the filtered list.
            String[] per = new String[needPer.size()];
            for (int i = 0; i < needPer.size(); i++) {
                per[i] = needPer.get(i);
            }
            ActivityCompat.requestPermissions(activity, per, requestCode);
            return false;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        if (m__m != null && m__m.isRedirect(4)) {
            return (boolean) m__m.invocationDispatch(4, null, context, permission);
        } else {
            // Query-only: it never shows a dialog, so any Context works here, not just an
            // Activity.
            return !isNeedPermission(context) || ContextCompat.checkSelfPermission(context,
                    permission) ==
                    PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean checkReadPhoneState(Activity activity) {
        if (m__m != null && m__m.isRedirect(1)) {
            return (boolean) m__m.invocationDispatch(1, null, activity);
        } else {
            // Same flow as the single-permission checkPermission, fixed to READ_PHONE_STATE and
            // its request code.
            if (isNeedPermission(activity) &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission
                            .READ_PHONE_STATE) !=
                            PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                        .READ_PHONE_STATE}, READ_PHONE_STATE);
                return false;
            }
            return true;
        }
    }

    /**
     * 检测是否有权限并显示allow界面
     */
    public static boolean checkShow(Activity activity, String permission) {
        if (m__m != null && m__m.isRedirect(7)) {
            return (boolean) m__m.invocationDispatch(7, null, activity, permission);
        } else {
            // Returns true on setups without runtime grants even though no rationale applies;
            // otherwise it passes on the rationale flag, which is false both before the first
            // request and after the user chose not to be asked again.
            if (!isNeedPermission(activity)) {
                return true;
            }
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
    }

    public static boolean checkWriteExternalStorage(Activity activity) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (boolean) m__m.invocationDispatch(2, null, activity);
        } else {
            // Same flow as checkReadPhoneState, for WRITE_EXTERNAL_STORAGE with its own request
            // code.
            if (isNeedPermission(activity) &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
                return false;
            }
            return true;
        }
    }

    private static boolean isNeedPermission(Context context) {
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, null, context);
        } else {
            // Both conditions are needed: an app targeting below 23 keeps install-time grants even
            // on newer devices, and older devices have no runtime grants whatever the target.
            // Example: target 22 on a device at API 29 gives false, so every check returns true.
            return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES
                    .M && Build
                    .VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }
    }
}
