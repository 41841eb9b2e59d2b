/*
 * A runtime permission request that explains itself first: a tips dialog, then the system prompt
 * and, when the prompt is refused for good, a dialog that leads to the app's settings page. Each
 * pending request waits under its request code until the game activity's permission or activity
 * result (forwarded by TorviNor) settles it.
 */
package com.landaren.combo

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.landaren.combo.language.MultiLangManager
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.torvinor.framework.view.PermissionDialogUtils

/**
 * Each request code holds at most one pending request at a time, and a new request under a code
 * that is still pending replaces the older entry in the map.
 */
object PermissionWithTips {

    /**
     * An entry goes in only when the tips dialog is about to show and leaves only through finish,
     * which is the one place a pending request's callback runs.
     */
    private val pending = mutableMapOf<Int, NewRequestPermissionParam>()

    /**
     * A null activity or permission counts as not granted. That makes requestPermission fail at
     * once and makes onActivityResult settle the request as refused.
     */
    fun checkSelfPermission(activity: Activity?, permission: String?): Boolean {
        if (activity == null || permission == null) return false
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Two cases settle at once with no dialog: null input fails and an existing grant succeeds.
     * Otherwise the request is stored and the tips dialog is shown.
     */
    fun requestPermission(activity: Activity?, param: NewRequestPermissionParam) {
        val permission = param.permission
        if (activity == null || permission == null) {
            param.callback?.onFailure()
            return
        }
        if (checkSelfPermission(activity, permission)) {
            param.callback?.onSuccess()
            return
        }
        // The request is stored before any dialog so that the system prompt's result, which comes
        // back through onRequestPermissionsResult under this same code, can find it.
        pending[param.requestCode] = param
        // Of the two actions, the first launches the system prompt for the single permission and
        // the second settles the request as refused. Missing tips text shows an empty message.
        PermissionDialogUtils.showTwoButtonDialog(
            activity,
            param.tipsUIParam?.tipsText ?: "",
            MultiLangManager.getString("permission_go_setting_cancel"),
            MultiLangManager.getString("tips_button_confirm"),
            { activity.requestPermissions(arrayOf(permission), param.requestCode) },
            { finish(param.requestCode, false) }
        )
    }

    /**
     * Codes with no pending entry are ignored. Only the first permission and the first grant
     * result are read, since each request asks for exactly one permission. For example,
     * [PERMISSION_DENIED] with no rationale and a settings param shows the settings dialog and
     * does not finish.
     */
    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        val param = pending[requestCode] ?: return
        when {
            // A missing or empty result is treated as a refusal.
            activity == null || permissions.isNullOrEmpty() || grantResults == null || grantResults.isEmpty() ->
                finish(requestCode, false)
            grantResults[0] == PackageManager.PERMISSION_GRANTED -> finish(requestCode, true)
            // Refused for good: only the settings page can grant it now.
            !activity.shouldShowRequestPermissionRationale(permissions[0]) && param.gotoSettingUIParam != null ->
                PermissionDialogUtils.showTwoButtonDialog(
                    activity,
                    param.gotoSettingUIParam.tipsText ?: "",
                    MultiLangManager.getString("permission_go_setting_cancel"),
                    MultiLangManager.getString("permission_go_setting_confirm"),
                    {
                        // The settings page is opened under the same request code. The request
                        // stays pending until onActivityResult or the dialog's other button
                        // settles it.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", activity.packageName, null))
                        activity.startActivityForResult(intent, requestCode)
                    },
                    { finish(requestCode, false) }
                )
            else -> finish(requestCode, false)
        }
    }

    /** Back from the settings page: the grant decides. */
    fun onActivityResult(activity: Activity?, requestCode: Int) {
        val param = pending[requestCode] ?: return
        // The settings page sends back no grant result, so the permission is checked again here.
        finish(requestCode, checkSelfPermission(activity, param.permission))
    }

    private fun finish(requestCode: Int, granted: Boolean) {
        // The entry is removed before the callback runs, so each request is settled at most once.
        // A later finish for the same code finds nothing and returns.
        val callback = pending.remove(requestCode)?.callback ?: return
        if (granted) callback.onSuccess() else callback.onFailure()
    }

    /**
     * When gotoSettingUIParam is null, a permanent refusal ends as a failure and no settings
     * dialog is shown.
     */
    class NewRequestPermissionParam(
        val requestCode: Int,
        val permission: String?,
        val callback: IRequestPermissionResultCallback?,
        val tipsUIParam: NewTipsUIParam?,
        val gotoSettingUIParam: NewGotoSettingUIParam?
    )

    class NewTipsUIParam(val tipsText: String?)

    class NewGotoSettingUIParam(val tipsText: String?)
}
