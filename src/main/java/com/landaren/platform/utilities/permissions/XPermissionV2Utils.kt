package com.landaren.platform.utilities.permissions

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.torvinor.framework.view.PermissionDialogUtils

/**
 * Permission requests that explain themselves: a guide before the system asks (unless silent) and,
 * after a refusal for good, a notice that leads to the app's settings. Results come back through
 * onRequestPermissionsResult, which the game activity's callback reaches.
 */
object XPermissionV2Utils {

    private const val REQUEST_CODE_BASE = 3000

    private var requestCount = 0

    private val pending = mutableMapOf<Int, Triple<String, PermissionV2ShowInfo, IRequestPermissionV2ResultCallback>>()

    /** The language key of the text that says why the permission is asked for. */
    fun getPermissionRequestDescriptionKey(permission: String): String =
        "permission_request_" + permission.substringAfterLast('.').lowercase()

    /** The language key of the text shown after the permission was refused for good. */
    fun getPermissionRejectDescriptionKey(permission: String): String =
        "permission_reject_" + permission.substringAfterLast('.').lowercase()

    /**
     * True when already granted (the callback is not called); otherwise the request starts and the
     * callback gets its outcome.
     */
    fun checkOrRequestPermission(
        activity: Activity,
        permission: String,
        info: PermissionV2ShowInfo,
        callback: IRequestPermissionV2ResultCallback
    ): Boolean {
        if (XPermissionUtils.checkSelfPermission(activity, permission)) return true
        val requestCode = REQUEST_CODE_BASE + requestCount++ % 1000
        pending[requestCode] = Triple(permission, info, callback)
        if (info.silenceRequest) {
            activity.requestPermissions(arrayOf(permission), requestCode)
        } else {
            PermissionDialogUtils.showTwoButtonDialog(
                activity, info.requestGuide, info.cancelButtonText, info.confirmButtonText,
                { activity.requestPermissions(arrayOf(permission), requestCode) },
                {
                    pending.remove(requestCode)
                    callback.onPermissionRejectRequest()
                }
            )
        }
        return false
    }

    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, grantResults: IntArray?) {
        val (permission, info, callback) = pending.remove(requestCode) ?: return
        when {
            activity == null || grantResults == null || grantResults.isEmpty() -> callback.onFailure()
            grantResults[0] == PackageManager.PERMISSION_GRANTED -> callback.onPermissionGranted()
            activity.shouldShowRequestPermissionRationale(permission) || info.noticeDialogText.isEmpty() ->
                callback.onPermissionDenied()
            else -> PermissionDialogUtils.showTwoButtonDialog(
                activity, info.noticeDialogText, info.cancelButtonText, info.confirmButtonText,
                {
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", activity.packageName, null))
                    )
                    callback.onPermissionDenied()
                },
                { callback.onPermissionDenied() }
            )
        }
    }
}
