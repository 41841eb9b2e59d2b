package com.landaren.platform.utilities.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.os.Build

/**
 * Runtime permission checks and requests against the game activity. A request's result comes back
 * through the activity's onRequestPermissionsResult with the request code given here.
 */
object XPermissionUtils {

    /**
     * Overseas, a permission the system grants at install (not a dangerous one) counts as open.
     */
    fun permissionInWhiteListOS(activity: Activity?, permission: String?): Boolean {
        if (activity == null || permission.isNullOrEmpty()) return false
        return try {
            val info = activity.packageManager.getPermissionInfo(permission, 0)
            val protection = if (Build.VERSION.SDK_INT >= 28) info.protection
            else info.protectionLevel and PermissionInfo.PROTECTION_MASK_BASE
            protection != PermissionInfo.PROTECTION_DANGEROUS
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun compatForSingleMediaPermissionOS(activity: Activity?, permission: String): String =
        compatMedia(activity, permission)

    fun compatForSingleMediaPermissionCN(activity: Activity?, permission: String): String =
        compatMedia(activity, permission)

    /** No permissions (null) give an empty list, which counts as granted. */
    fun compatForMultiMediaPermissionOS(activity: Activity?, permissions: Array<String>?): Array<String> =
        permissions.orEmpty().map { compatMedia(activity, it) }.distinct().toTypedArray()

    fun compatForMultiMediaPermissionCN(activity: Activity?, permissions: Array<String>?): Array<String> =
        permissions.orEmpty().map { compatMedia(activity, it) }.distinct().toTypedArray()

    /**
     * From Android 13, for apps that target it, reading shared storage is asked for as reading
     * images.
     */
    private fun compatMedia(activity: Activity?, permission: String): String {
        val target = activity?.applicationInfo?.targetSdkVersion ?: 0
        return if (Build.VERSION.SDK_INT >= 33 && target >= 33 &&
            permission == Manifest.permission.READ_EXTERNAL_STORAGE
        ) Manifest.permission.READ_MEDIA_IMAGES else permission
    }

    fun checkPermission(activity: Activity?, permission: String?): Boolean =
        checkSelfPermission(activity, permission)

    fun checkSelfPermission(activity: Activity?, permission: String?): Boolean {
        if (activity == null || permission.isNullOrEmpty()) return false
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when already granted; otherwise the system is asked and false returned.
     */
    fun checkOrRequestPermission(activity: Activity?, requestCode: Int, permission: String): Boolean =
        checkOrRequestPermissions(activity, requestCode, permission)

    fun checkOrRequestPermissions(activity: Activity?, requestCode: Int, vararg permissions: String): Boolean {
        val missing = permissions.filterNot { checkSelfPermission(activity, it) }
        if (missing.isEmpty()) return true
        activity?.requestPermissions(missing.toTypedArray(), requestCode)
        return false
    }

    /**
     * Permissions are asked for at run time from Android 6 on, for apps that target it.
     */
    fun isRuntimePermission(context: Context): Boolean =
        Build.VERSION.SDK_INT >= 23 && context.applicationInfo.targetSdkVersion >= 23

    fun shouldShowRequestPermissionRationale(activity: Activity?, permission: String): Boolean =
        activity?.shouldShowRequestPermissionRationale(permission) ?: false
}
