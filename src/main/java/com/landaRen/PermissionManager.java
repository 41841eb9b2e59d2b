/*
 * Static helpers that check and request runtime permissions through UnityPlayer.currentActivity,
 * which must be set before any call. Below API level 23, every permission counts as granted and no
 * rationale is shown. All requests use request code 0, and results arrive later in that activity's
 * permission callback.
 */
package com.landaRen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {
    public static void gotoSettingPage() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null));
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks only the requested list in the manifest, not whether the permission is granted; a
     * failed package lookup gives false.
     */
    public static boolean hasPermissionInManifest(String permission) {
        try {
            PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(
                    UnityPlayer.currentActivity.getPackageName(),
                    PackageManager.GET_PERMISSIONS
            );
            return Arrays.asList(packageInfo.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks only when the permission is not already granted, and returns before the user answers.
     */
    public static void requestPermission(String permission) {
        if (!hasPermission(permission) ) {
            UnityPlayer.currentActivity.requestPermissions(new String[]{permission},
                    0);
        }
    }

    /**
     * Collects only the permissions not yet granted into one request, and sends nothing when all
     * are granted or the array is null.
     */
    public static void requestPermissions(String[] permissions) {
        if(permissions == null){
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (String permission :permissions) {
            if(!hasPermission(permission)){
                permissionList.add(permission);
            }
        }
        if(permissionList.size() > 0){
            UnityPlayer.currentActivity.requestPermissions(permissionList.toArray(new String[permissionList.size()]),
                    0);
        }
    }

    public static boolean shouldShowRequestPermissionRationale(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        return UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(permission);
    }
}
