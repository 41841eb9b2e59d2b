/*
 * Exposes the launch-level features behind string function names, mostly by forwarding to
 * LaunchHandler.instance or to optional modules from ComboInternal, and some by querying Android
 * directly. Calls arrive through the nested Dispatcher, which parses the params string as JSON
 * once and routes by name. Fire-and-forget and callback calls go to invoke, while synchronous
 * queries go to invokeReturn and come back as strings. Callback-based calls wrap the request index
 * in a DefaultInvokeCallback so that the result reaches the right caller. On Android R and later,
 * init also records the most recent abnormal process exit.
 */
package com.torvinor.framework

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.launch.LaunchCloseEventManager
import com.torvinor.framework.module.launch.LaunchHandler
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.PermissionRequestInfoV2
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback
import org.json.JSONObject

object LaunchModule : ILaunchModuleInternal {

    /**
     * Function names matched by Dispatcher: invoke handles the action names and invokeReturn
     * handles the query names such as the is_ and get_disk_free_space keys.
     */
    const val OPEN_URL = "open_url"
    const val SHOW_CONSENT_BANNER = "show_consent_banner"
    /**
     * JSON key read from show_consent_banner params, passed on as the consent level.
     */
    const val SHOW_CONSENT_BANNER_PARAM_LEVEL = "level"

    const val TRIGGER_VIBRATION = "trigger_vibration"

    const val VIBRATION_SUPPORTED_TYPE = "vibration_supported_type"

    const val IS_TAPTAP_INSTALLED = "is_taptap_installed"
    const val OPEN_TAPTAP_LINK = "open_taptap_link"

    const val SHOW_NOTIFICATION = "show_notification"
    const val DEL_NOTIFICATION = "del_notification"

    const val ENABLE_AUTO_TEST = "enable_auto_test"
    const val ENABLE_OAID = "enable_oaid"
    const val ENABLE_ALL_AUTO_TEST = "enable_all_auto_test"
    const val ENABLE_UI_AUTO_TEST = "enable_ui_auto_test"


    const val IS_PERMISSION_OPEN = "is_permission_open"
    const val REQUEST_PERMISSION = "request_permission"
    const val IS_MULTI_PERMISSION_OPEN = "is_multi_permission_open"
    const val REQUEST_MULTI_PERMISSION = "request_multi_permission"
    const val IS_NOTIFICATION_OPEN = "is_notification_open"
    const val OPEN_NOTIFICATION_SETTING = "open_notification_setting"

    const val IS_HEADSET_BLUETOOTH_PERMISSION_OPEN = "is_headset_bluetooth_permission_open"
    const val REQUEST_HEADSET_BLUETOOTH_PERMISSION = "request_headset_bluetooth_permission"
    const val GET_SAFE_AREA = "get_safe_area"
    const val SET_SAFE_AREA_CHANGED_NOTIFY_SWITCH = "set_safe_area_changed_notify_switch"

    const val SHOW_USER_AGREEMENT = "show_user_agreement"
    const val SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE =
        "show_user_agreement_with_parameters_compliance"

    const val SHOW_USER_AGREEMENT_WITH_PARAMETERS = "show_user_agreement_with_parameters"

    const val REQUEST_PERMISSION_V2 = "request_permission_v2"

    const val OPEN_NOTIFICATION_SETTING_V2 = "open_notification_setting_v2"

    const val GET_DISK_FREE_SPACE = "get_disk_free_space"

    const val CHECK_NOTIFICATION_PERMISSION = "check_notification_permission"

    const val CLOSE_ALL_UI = "close_all_ui"

    fun openUrl(params: String?) {
        LaunchHandler.instance.openUrl(params)
    }

    fun isTapTapInstalled(): Boolean {
        return LaunchHandler.instance.isTapTapInstalled()
    }

    /**
     * Success reports an empty string; failure reports the handler's error text as plain text.
     */
    fun openTapTapLink(params: String?, callback: IInvokeCallback) {
        LaunchHandler.instance.openTapTapLink(params, {
            callback.callbackSuccess("")
        }, { code: String ->
            callback.callbackPlainText(code.toString())
        })
    }

    override fun setGlobalAutoTest(params: String?) {
        LaunchHandler.instance.setGlobalAutoTest(params)
    }

    override fun needMockFunction(invokeFuncName: String?): Boolean {
        return LaunchHandler.instance.needMockFunction(invokeFuncName)
    }

    override fun mockFunctionDueAutoTest(
        invokeFuncName: String?,
        index: Int,
        isInvokeReturn: Boolean
    ): String {
        return LaunchHandler.instance.mockFunctionDueAutoTest(invokeFuncName, index, isInvokeReturn)
    }

    fun enableAutoTest(params: String?) {
        // String?.toBoolean is true only for "true" in any letter case, so null, "1" or "yes" all
        // turn the skip flag off; nothing happens when the user agreement module is absent.
        ComboInternal.uaInternal()?.setSkipFlag(params.toBoolean())
    }

    fun enableUiAutoTest(params: String?) {
        // One flag drives both the UI test header and the passport auto-test switch, so they
        // always receive the same value.
        LaunchHandler.instance.addHeaderForUiTest(params.toBoolean())
        ComboInternal.passportPlatformInternal()?.setAutoTestEnable(params.toBoolean())
    }

    fun enableOAID(params: String?) {
        ComboInternal.oaidInternal()?.setEnable(params.toBoolean())
    }

    fun isPermissionOpen(params: String?): Boolean {
        return LaunchHandler.instance.isPermissionOpen(params)
    }

    fun requestPermission(params: String?, callback: IInvokeCallback) {
        LaunchHandler.instance.requestPermission(params, callback)
    }

    fun requestPermissionV2(
        permission: String?, silence: Boolean,
        requestDescription: String?, rejectDescription: String?, callback: IInvokeCallback
    ) {
        // Bundles the silence flag and the two description texts into the request object the
        // handler expects.
        val params = PermissionRequestInfoV2(silence, requestDescription, rejectDescription)
        LaunchHandler.instance.requestPermissionV2(permission, params, callback)
    }

    fun isMultiPermissionOpen(params: String?): Boolean {
        return LaunchHandler.instance.isMultiPermissionOpen(params)
    }

    fun requestMultiPermission(params: String?, callback: IInvokeCallback) {
        LaunchHandler.instance.requestMultiPermission(params, callback)
    }

    fun isNotificationOpen(): Boolean {
        // Without a current activity there is no context to ask, so this reports false rather than
        // throwing.
        val activity = SDKConfig.instance.activity ?: return false

        return NotificationManagerCompat.from(activity).areNotificationsEnabled()
    }

    fun checkNotificationPermission(callback: IInvokeCallback) {
        // Replies success with an empty string when notifications are enabled; a disabled state
        // and a missing activity both reply code -1, so the caller cannot tell them apart.
        SDKConfig.instance.activity?.also { activity ->
            NotificationManagerCompat.from(activity).also { notificationManagerCompat ->
                if (notificationManagerCompat.areNotificationsEnabled()) {
                    callback.callbackSuccess("")
                } else {
                    callback.callback(-1, "")
                }
            }
        } ?: kotlin.run {
            callback.callback(-1, "")
        }

    }

    fun getDiskFreeSpace(): String {
        // Free bytes on the external storage root, as a decimal string; invokeReturn returns it
        // unchanged.
        return Environment.getExternalStorageDirectory().freeSpace.toString()
    }

    fun openNotificationSetting() {
        LaunchHandler.instance.openNotificationSetting()
    }

    fun openNotificationSettingV2(
        silence: Boolean, requestDescription: String?,
        rejectDescription: String?
    ) {
        val params = PermissionRequestInfoV2(silence, requestDescription, rejectDescription)
        LaunchHandler.instance.openNotificationSettingV2(params)
    }

    fun showNotification(params: String?) {
        LaunchHandler.instance.showNotification(params)
    }

    fun deleteNotification(params: String?) {
        LaunchHandler.instance.delNotification(params)
    }

    fun showUserAgreement(callback: IInvokeCallback) {
        // UAWrapCallback pairs the caller's callback with the function name; if the agreement
        // module is absent, no callback is ever sent.
        ComboInternal.uaInternal()?.show(UAWrapCallback(callback, SHOW_USER_AGREEMENT))
    }

    fun showUserAgreementWithParamsCompliance(params: String?, callback: IInvokeCallback) {
        // The safe call skips argument evaluation when the module is null, so params!! only throws
        // when the module exists and params is null; Dispatcher always passes a non-null string.
        ComboInternal.uaInternal()
            ?.showWithParamsCompliance(params!!, UAWrapCallback(callback, SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE))
    }

    fun showUserAgreementWithParams(params: String?, callback: IInvokeCallback) {
        ComboInternal.uaInternal()
            ?.showWithParams(params!!, UAWrapCallback(callback, SHOW_USER_AGREEMENT_WITH_PARAMETERS))
    }

    override fun headSetBluetoothPermissionOpen(params: String?): Boolean {
        // Reports false when the headset module is not available.
        return ComboInternal.headsetBlueToothModuleInternal()?.headSetBluetoothPermissionOpen()
            ?: false
    }

    override fun requestHeadSetPermission(callback: IInvokeCallback) {
        // Without the headset module the caller still gets a reply, the plain text "3", so a
        // pending request never hangs.
        ComboInternal.headsetBlueToothModuleInternal()?.requestHeadSetPermission(callback)
            ?: callback.callbackPlainText("3")
    }

    override fun showConsentBanner(level: String?, callback: IInvokeCallback) {
        // Shared exit for the guard checks: records a consent event with the reason, then replies
        // code 1 with shouldShowEdit false.
        fun onEdgeCase(callback: IInvokeCallback, reason: String) {
            H5LogProxy.recordEvent(hashMapOf("module" to "consent",
            "msg" to "edgeCase",
            "reason" to reason
                ))
            callback.callback(1, "", hashMapOf("shouldShowEdit" to false))
        }

        // Guards run in order and the first failure wins. For example, a non-oversea config with
        // an empty level reports "not oversea", not the level reason.
        if (!ConfigCenter.currentConfig().isOversea()) {
            onEdgeCase(callback,"not oversea")
            return
        }
        val adReport = ComboInternal.adReportInternal()
        if (adReport == null) {
            onEdgeCase(callback,"adModule is null")
            return
        }
        if (level.isNullOrEmpty()) {
            onEdgeCase(callback,"level is null or empty")
            return
        }

        // level is smart-cast to non-null here because isNullOrEmpty returned false.
        adReport.checkAndShowConsentBanner(level, callback)
    }

    fun getSafeArea(callback: IInvokeCallback){
        LaunchHandler.instance.getSafeArea(callback)
    }

    fun setSafeAreaChangedNotifySwitch(params: String?){
        // Unlike the auto-test switches, this comparison is case-sensitive: "TRUE" or "True" turns
        // notifications off.
        LaunchHandler.instance.setSafeAreaChangedNotifySwitch(params == "true")
    }

    fun closeAllUI(){
        // Broadcasts a close event; this object does not track which UI responds.
        LaunchCloseEventManager.notifyCloseEvent()
    }

    /**
     * Window inset and configuration changes are forwarded to the handler, which keeps the
     * safe-area state; logging is at error level under the safe-area tag.
     */
    override fun initActivityWindowInsetApplyListener(activity: Activity) {
        Log.e("safe-area","real call initActivityWindowInsetApplyListener")
        LaunchHandler.instance.initActivityWindowInsetApplyListener(activity)
    }

    override fun onConfigurationChanged(activity: Activity, configuration: Configuration) {
        Log.e("safe-area","real call onConfigurationChanged $configuration")
        LaunchHandler.instance.onConfigurationChanged(activity,configuration)
    }

    override fun requestPermissionV2ForNative(
        activity: Activity,
        permission: String,
        permissionInfo: PermissionRequestInfoV2,
        callback: IRequestPermissionV2ResultCallback
    ) {
        LaunchHandler.instance.requestPermissionV2ForNative(activity, permission, permissionInfo, callback)
    }

    override fun requestPermissionNative(permission: String, callback: IInvokeCallback) {
        // Native callers reuse the same handler path as the string-based request_permission.
        LaunchHandler.instance.requestPermission(permission, callback)
    }

    override fun getVibrationSupportedType(): String {
        return LaunchHandler.instance.getVibrationSupportedType()
    }

    override fun triggerVibration(msTime: Long, amplitude: Double) {
        LaunchHandler.instance.triggerVibration(msTime, amplitude)
    }

    override fun isGlobalAutoTest(): Boolean {
       // Reads the handler's flag, set through setGlobalAutoTest or enable_all_auto_test.
       return LaunchHandler.instance.globalAutoTest
    }

    /**
     * Any exception inside runCatching is discarded, so a failure here never breaks startup.
     */
    override fun init(context: Application) {
        // 上报上一次进程退出的信息
        runCatching {
            // The return exits init itself, because runCatching is inline;
            // getHistoricalProcessExitReasons needs Android R.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return
            }
            val activityManager = context.getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager

            // Package name with pid 0 and limit 1 asks for only the latest exit record of this
            // app.
            val exitInfoList = activityManager.getHistoricalProcessExitReasons(
                context.packageName, 0, 1
            )

            if (exitInfoList.isEmpty()) {
                return
            }

            val exitInfo = exitInfoList[0]
            if (exitInfo.reason == ApplicationExitInfo.REASON_EXIT_SELF) {
                // 进程自身主动退出，不是异常，不需要上报问题
                return
            }

            // Reads the whole trace as UTF-8 and closes the stream; a missing stream yields an
            // empty string.
            val trace = exitInfo.traceInputStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            val eventInfo = mapOf(
                "exitInfo" to exitInfo.toString(),
                "description" to (exitInfo.description ?: ""),
                "trace" to trace
            )
            H5LogProxy.recordEvent(eventInfo)
        }
    }

    /**
     * Lifecycle hooks with no behaviour here; only onGameExit acts.
     */
    override fun setEnvironment(env: Int) {

    }

    override fun setLanguage(lang: String) {

    }

    override fun onGameInitStart() {

    }

    override fun onGameInitSuccess() {

    }

    override fun onGameEnter(userId: String, region: String) {

    }

    override fun onGameExit() {
        // Stops safe-area change notifications once the game exits, matching the switch that
        // set_safe_area_changed_notify_switch turns on.
        LaunchHandler.instance.setSafeAreaChangedNotifySwitch(false)
    }

    override fun onGameReconnection() {

    }

    /**
     * Routes names to LaunchModule methods. Only names given a branch below are handled, and any
     * other name falls to the error branch.
     */
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            // Null params become an empty string, so every branch gets a non-null paramStr.
            val paramStr = params.orEmpty()
            // Non-JSON params fall back to an empty object. For example, "abc" gives optLong 0,
            // optDouble NaN, optString "" and optBoolean false, and raw-string branches still
            // receive "abc".
            val kv = try {
                JSONObject(paramStr)
            } catch (e: Exception) {
                JSONObject()
            }

            when (functionName) {
                OPEN_URL -> {
                    openUrl(paramStr)
                }
                OPEN_TAPTAP_LINK -> {
                    openTapTapLink(paramStr, DefaultInvokeCallback(index, OPEN_TAPTAP_LINK, "launch"))
                }
                SHOW_NOTIFICATION -> {
                    showNotification(paramStr)
                }
                DEL_NOTIFICATION -> {
                    deleteNotification(paramStr)
                }
                TRIGGER_VIBRATION -> {
                    // Missing keys give msTime 0 and amplitude NaN; the handler receives them
                    // unchecked.
                    triggerVibration(kv.optLong("msTime"), kv.optDouble("amplitude"))
                }
                ENABLE_AUTO_TEST -> {
                    enableAutoTest(paramStr)
                }
                ENABLE_ALL_AUTO_TEST -> {
                    // Passes the raw string, so the handler parses the value itself rather than
                    // using toBoolean.
                    setGlobalAutoTest(paramStr)
                }
                ENABLE_UI_AUTO_TEST -> {
                    enableUiAutoTest(paramStr)
                }
                ENABLE_OAID -> {
                    enableOAID(paramStr)
                }

                REQUEST_PERMISSION -> {
                    requestPermission(paramStr, DefaultInvokeCallback(index, REQUEST_PERMISSION, "launch"))
                }

                REQUEST_PERMISSION_V2 -> {
                    // Keys come from JSON; a missing permission becomes "" and silence_request
                    // defaults to false.
                    requestPermissionV2(kv.optString("permission"), kv.optBoolean("silence_request"),
                            kv.optString("request_description"), kv.optString("reject_description"), DefaultInvokeCallback(index, REQUEST_PERMISSION_V2, "launch"))
                }

                REQUEST_MULTI_PERMISSION -> {
                    requestMultiPermission(paramStr, DefaultInvokeCallback(index, REQUEST_MULTI_PERMISSION, "launch"))
                }

                OPEN_NOTIFICATION_SETTING -> {
                    openNotificationSetting()
                }

                OPEN_NOTIFICATION_SETTING_V2 -> {
                    openNotificationSettingV2(kv.optBoolean("silence_request"), kv.optString("request_description"), kv.optString("reject_description"))
                }

                REQUEST_HEADSET_BLUETOOTH_PERMISSION -> {
                    requestHeadSetPermission(DefaultInvokeCallback(index, REQUEST_HEADSET_BLUETOOTH_PERMISSION, "launch"))
                }

                CHECK_NOTIFICATION_PERMISSION->{
                    checkNotificationPermission(DefaultInvokeCallback(index, CHECK_NOTIFICATION_PERMISSION, "launch"))
                }
                SHOW_CONSENT_BANNER->{
                    // Only the level key is read, and an absent key gives "", which
                    // showConsentBanner rejects as empty.
                    showConsentBanner(kv.optString(SHOW_CONSENT_BANNER_PARAM_LEVEL), DefaultInvokeCallback(index,SHOW_CONSENT_BANNER, "launch"))
                }
                SHOW_USER_AGREEMENT_WITH_PARAMETERS->{
                    showUserAgreementWithParams(paramStr, DefaultInvokeCallback(index, SHOW_USER_AGREEMENT_WITH_PARAMETERS, "launch"))
                }
                SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE->{
                    showUserAgreementWithParamsCompliance(paramStr, DefaultInvokeCallback(index, SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE, "launch"))
                }
                SHOW_USER_AGREEMENT->{
                    showUserAgreement(DefaultInvokeCallback(index, SHOW_USER_AGREEMENT, "launch"))
                }
                CLOSE_ALL_UI->{
                    closeAllUI()
                }
                GET_SAFE_AREA -> {
                    LaunchModule.getSafeArea(DefaultInvokeCallback(index, GET_SAFE_AREA, "launch"))
                }
                SET_SAFE_AREA_CHANGED_NOTIFY_SWITCH -> {
                    LaunchModule.setSafeAreaChangedNotifySwitch(paramStr)
                }
                else -> {
                    // A negative index gets no reply. Otherwise the caller receives code -10 with
                    // the unknown name in the message.
                    if (index >= 0) {
                        val callback = DefaultInvokeCallback(index, "", "")
                        callback.callback(-10, "no such method: $functionName found in combo.")
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val paramStr = params.orEmpty()
            // kv is parsed the same way as in invoke, but no branch below reads it.
            val kv = try {
                JSONObject(paramStr)
            } catch (e: Exception) {
                JSONObject()
            }
            return when (functionName) {
                VIBRATION_SUPPORTED_TYPE -> {
                    // Each query returns its result as a string: a Boolean becomes "true" or
                    // "false".
                    getVibrationSupportedType().toString()
                }


                IS_PERMISSION_OPEN -> {
                    isPermissionOpen(paramStr).toString()
                }

                IS_MULTI_PERMISSION_OPEN -> {
                    isMultiPermissionOpen(paramStr).toString()
                }

                IS_NOTIFICATION_OPEN -> {
                    isNotificationOpen().toString()
                }

                IS_HEADSET_BLUETOOTH_PERMISSION_OPEN -> {
                    headSetBluetoothPermissionOpen(paramStr).toString()
                }

                IS_TAPTAP_INSTALLED -> {
                    isTapTapInstalled().toString()
                }

                GET_DISK_FREE_SPACE -> {
                    getDiskFreeSpace().toString()
                }

                else -> {
                    "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${javaClass.name}\"}"
                }
            }
        }
    }
}
