/*
 * Guides a runtime permission request through an explanation dialog, then the system permission
 * prompt, and, if the prompt is refused for good, a dialog that leads to the app's settings page.
 * Each pending request lives in the shared map under its requestCode. It enters when the
 * explanation dialog opens and leaves when onSuccess or onFailure fires its callback. The host
 * Activity must forward its onRequestPermissionsResult and onActivityResult calls here with the
 * same requestCode. Codes not in the map are ignored, and below API 23 every request succeeds at
 * once.
 */
package com.landaren.combo

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.dialog.TwoButtonDialog
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.views.OneButtonDialogView
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class PermissionUtils {
    companion object {

        @JvmField
        val map: ConcurrentMap<Int, RequestPermissionParam> = ConcurrentHashMap()

        /**
         * activity: 传入当前Activity对象
         * param: 请求参数，包含 requestCode(Activity原生回调所需的ID)、permission、callback(结果回调)、
         *        tipsUIParam(提示弹窗参数)、gotoSettingUIParam(去设置弹窗参数)
         */
        fun requestPermission(
            activity: Activity?,
            param: RequestPermissionParam?,
        ) {
            // Before API 23 permissions are granted at install time, so success is reported
            // without any dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                param?.callback?.onSuccess()
                return
            }
            if (activity == null || param == null || param.permission == null) {
                param?.callback?.onFailure()
                return
            }
            if (checkSelfPermission(activity, param.permission)) {
                param.callback?.onSuccess()
            } else {
                // Stored before the dialog shows so the later Activity callbacks can find this
                // param. It is removed only through onSuccess or onFailure.
                map[param.requestCode] = param
                // Declared as a nullable var first so the click listener can refer to the dialog
                // that is built with it.
                var dialog: OneButtonDialog? = null
                dialog = OneButtonDialog(
                    activity,
                    object : OneButtonDialogView.OnClickListener {
                        override fun onClick() {
                            dialog?.dismiss()
                            requestSelfPermissions(activity, arrayListOf(param.permission), param.requestCode)
                        }
                    },
                    param.tipsUIParam?.tipsText,
                    param.tipsUIParam?.buttonText
                )
                // Back press or any other cancel ends the request as a failure. Tapping the button
                // instead dismisses the dialog and hands over to the system prompt.
                dialog.setOnCancelListener {
                    onFailure(param.requestCode)
                }
                dialog.show()
            }
        }

        fun onActivityResult(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
        ) {
            // Results for codes that are not pending, such as other activity results of the host,
            // are left alone.
            if (map[requestCode] == null) {
                return
            }
            if (activity == null) {
                onFailure(requestCode)
                return
            }
            // On return from the settings page, resultCode and data are not used; the outcome is
            // read from the current grant state.
            val permission = map[requestCode]?.permission
            if (checkSelfPermission(activity, permission)) {
                onSuccess(requestCode)
            } else {
                onFailure(requestCode)
            }
        }

        fun onRequestPermissionsResult(
            activity: Activity?,
            requestCode: Int,
            permissions: Array<out String>?,
            grantResults: IntArray?,
        ) {
            if (map[requestCode] == null) {
                return
            }
            // Only the first permission and first grant result are examined, which matches the
            // single permission that requestPermission asks for.
            if (grantResults == null || permissions.isNullOrEmpty() || activity == null) {
                onFailure(requestCode)
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onSuccess(requestCode)
            } else {
                // After a denial, a false rationale means the system will no longer show the
                // prompt, so only the settings page can grant it. A true rationale means a plain
                // denial, and the request fails.
                val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])
                if (!shouldShowRationale) {
                    gotoSetting(activity, requestCode)
                } else {
                    onFailure(requestCode)
                }
            }
        }


        private fun gotoSetting(activity: Activity, requestCode: Int) {
            if (map[requestCode] == null) {
                return
            }
            // Nullable var so the listener below can dismiss the dialog it belongs to.
            var result: TwoButtonDialog? = null
            val listener = object : TwoButtonDialog.OnClickListener {
                // The right (confirm) button opens the settings page and the left one fails the
                // request.
                override fun onRightButtonClick() {
                    // 去系统授权页，结果在 onActivityResult 中处理
                    result?.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    // Reuses requestCode so onActivityResult finds the same pending entry
                    // when the user comes back.
                    activity.startActivityForResult(intent, requestCode)
                }

                override fun onLeftButtonClick() {
                    result?.dismiss()
                    onFailure(requestCode)
                }
            }
            result = TwoButtonDialog(
                activity,
                listener,
                map[requestCode]?.gotoSettingUIParam?.titleText,
                map[requestCode]?.gotoSettingUIParam?.tipsText,
                map[requestCode]?.gotoSettingUIParam?.cancelButtonText,
                map[requestCode]?.gotoSettingUIParam?.confirmButtonText
            )
            // Outside touches do not dismiss the dialog, but the back key still cancels it, which
            // fails the request through the listener below.
            result!!.setCanceledOnTouchOutside(false)
            result.setCancelable(true)
            result.setOnCancelListener {
                onFailure(requestCode)
            }
            result.show()
        }

        /**
         * SCHEDULE_EXACT_ALARM权限状态查询，判断是否有权限使用精准闹钟的API。
         * 此API在SDK 31及以上时生效，低版本直接返回true。
         */
        fun hasAlarmPermission(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // canScheduleExactAlarms exists only from API 31. A missing service counts as no
                // permission.
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
                return alarmManager?.canScheduleExactAlarms() ?: false
            }
            return true
        }


        /**
         * 检查权限是否授予
         */
        fun checkSelfPermission(activity: Activity?, permission: String?): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true
            }
            if (activity == null || permission == null) {
                return false
            }
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            return true
        }


        /**
         * Removes the entry first, then calls the callback. A second call for the same code finds
         * nothing, so each stored request reports at most once.
         */
        internal fun onFailure(requestCode: Int) {
            map.remove(requestCode)?.callback?.onFailure()
        }

        /**
         * Same at-most-once rule as onFailure, through the success callback.
         */
        private fun onSuccess(requestCode: Int) {
            map[requestCode]?.callback?.onSuccess()
            map.remove(requestCode)
        }

        /**
         * 请求权限
         *
         * @param permissions 权限列表
         * @param requestCode 结果响应码，一般在{@link Activity#onRequestPermissionsResult(int, String[], int[])}
         *                    中使用
         */

        fun requestSelfPermissions(activity: Activity?, permissions: List<String?>?, requestCode: Int) {
            // Below API 23 nothing is requested and no result callback will follow.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            if (activity != null && permissions != null && permissions.isNotEmpty()) {
                activity.requestPermissions(permissions.toTypedArray(), requestCode)
            }
        }

    }

    /**
     * Everything one request needs. requestCode ties it to the Activity callbacks, so it must be
     * unique among pending requests.
     */
    class RequestPermissionParam(
        var requestCode: Int,
        var permission: String?,
        var callback: RequestPermissionResultCallback?,
        var tipsUIParam: TipsUIParam?,
        var gotoSettingUIParam: GotoSettingUIParam?,
    )

    /**
     * Text for the explanation dialog. The one-argument constructor fills the button with the
     * localized string "tips_button_confirm".
     */
    class TipsUIParam(var tipsText: String?, var buttonText: String?) {
        constructor(tipsText: String?) : this(tipsText, MultiLangManager.getString("tips_button_confirm"))
    }

    class GotoSettingUIParam(
        var titleText: String?,
        var tipsText: String?,
        var cancelButtonText: String?,
        var confirmButtonText: String?,
    ) {
        /**
         * Both button labels fall back to the localized cancel and confirm strings.
         */
        constructor(
            titleText: String?,
            tipsText: String?,
        ) : this(
            titleText,
            tipsText,
            MultiLangManager.getString("file_upload_setting_cancel"),
            MultiLangManager.getString("file_upload_setting_confirm")
        )

        // isCancelButton: 第三个参数是否为取消按钮
        constructor(
            titleText: String?,
            tipsText: String?,
            buttonText: String?,
            isCancelButton: Boolean,
        ) : this(
            titleText,
            tipsText,
            if (isCancelButton) {
                // With isCancelButton true, buttonText becomes the cancel label and confirm takes
                // the default. With false, for example (t, s, "Open", false), cancel takes the
                // default and "Open" becomes the confirm label.
                buttonText
            } else {
                MultiLangManager.getString("file_upload_setting_cancel")
            },
            if (isCancelButton) {
                MultiLangManager.getString("file_upload_setting_confirm")
            } else {
                buttonText
            },
        )
    }

    /**
     * Receives the outcome. For a request stored in the map, at most one of these is called.
     */
    interface RequestPermissionResultCallback {
        fun onSuccess()
        fun onFailure()
    }

}
