/*
 * Bridges calls that arrive with string or callback arguments to Android services: notifications
 * and their settings, runtime permission requests, URL and app launching, safe-area reporting,
 * vibration, and auto-test mocking of invoked functions. Callers reach one shared LaunchHandler
 * through getInstance, which returns the object built by LaunchHolder unless setInstance has
 * replaced it. Every method, including the lambdas it registers, first asks a RuntimeDirector
 * whether its own numeric index is redirected; if so, the arguments go to invocationDispatch and
 * the local body is skipped. Permission requests store their IInvokeCallback under a request code,
 * so onRequestPermissionsResult and onActivityResult can answer later with a numeric state sent as
 * text. Safe-area changes flow from a window-insets listener through postProcessorInsets to
 * processorInsets, which notifies only when the computed area differs from lastSafeArea.
 */
package com.torvinor.framework.module.launch

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.WindowInsets

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.torvinor.module.push.NotifyUtils as NotificationUtils
import com.torvinor.framework.view.PermissionDialogUtils
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.PermissionWithTips
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.interf.PermissionRequestInfoV2
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback
import com.landaren.platform.utilities.permissions.PermissionV2ShowInfo
import com.landaren.platform.utilities.permissions.XPermissionUtils
import com.landaren.platform.utilities.permissions.XPermissionV2Utils

import java.net.URLEncoder

import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor leaves creation to LaunchHolder; other code reaches the shared object
 * through getInstance.
 */
class LaunchHandler private constructor() {
    companion object {
        /**
         * Event name passed to InvokeNotify.notify each time processorInsets reports a changed
         * safe area.
         */
        const val SAFE_AREA_CHANGED = "safe_area_changed"
        /**
         * getVibrationSupportedType returns these string codes rather than numbers: 1 when
         * amplitude can be set, 2 for on/off vibration only, 3 when there is no vibrator or the
         * check failed.
         */
        const val VIBRATION_TYPE_AMPLITUDE = "1"
        const val VIBRATION_TYPE_BASIC = "2"
        const val VIBRATION_TYPE_INVALID = "3"
        /**
         * Upper bound in milliseconds for one vibration; triggerVibration clamps longer requests,
         * so 8000 becomes 5000.
         */
        const val VIBRATION_MAX_MSTIME = 5000L
        /**
         * Scale for the 0..1 amplitude argument; 0.5 maps to (0.5 * 255).toInt() = 127.
         */
        const val VIBRATION_MAX_AMPLITUDE = 255

        /**
         * Director read by every instance method, by the lambdas they register and by
         * hasVibratePermissionH5Log; when it is set and isRedirect(n) is true, method n is
         * dispatched instead of run.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        /**
         * Separate director used only by getInstance and setInstance, so its indexes 0 and 1 do
         * not clash with the instance methods' indexes 0 and 1.
         */
        @JvmField
        var companionRuntimeDirector: RuntimeDirector? = null
        /**
         * Process-wide flag so triggerVibration registers its lifecycle observer at most once,
         * however many vibrations follow.
         */
        @JvmField
        var vibrationInvoked = false
        /**
         * Filled from LaunchHolder.getHolder when the companion is initialized; setInstance can
         * replace it.
         */
        @JvmField
        var instance = LaunchHolder.getHolder()
        /**
         * Returns the dispatched result when index 0 of companionRuntimeDirector is redirected,
         * otherwise the stored instance.
         */
        fun getInstance(): LaunchHandler {
            val runtimeDirector = companionRuntimeDirector
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(
                        0,
                        this,
                        ArrayHelper.EMPTY
                    ) as LaunchHandler
                }
            }
            return instance
        }

        /**
         * Swaps the object that later getInstance calls return, unless index 1 is redirected.
         */
        fun setInstance(launchHandler: LaunchHandler) {
            val runtimeDirector = companionRuntimeDirector
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, launchHandler)
                    return
                }
            }
            instance = launchHandler
        }

        /**
         * Reports a vibration permission problem through H5LogProxy.alarm with code -1 and tags
         * naming the launch module and the triggerVibration function; hasVibratePermission is its
         * only caller.
         */
        private fun hasVibratePermissionH5Log(msg: String) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(47)) {
                    runtimeDirector.invocationDispatch(47, null, msg)
                    return
                }
            }
            H5LogProxy.alarm(-1, msg, mapOf("module" to "launch", "function" to "triggerVibration"))
        }
    }

    /**
     * Set by setGlobalAutoTest; while it is false, needMockFunction answers false for every name.
     */
    @JvmField
    var globalAutoTest = false
    /**
     * True only when a JSON config supplied modules to ignore or functions to mock; when it is
     * false while globalAutoTest is true, every function is mocked.
     */
    @JvmField
    var globalAutoTestFilter = false
    /**
     * Module prefixes (the text before the first underscore of a function name) that
     * needMockFunction must not mock; the entry all also decides login_init.
     */
    @JvmField
    var ignoreModule = ArrayList<String>()
    /**
     * Function name to canned response, read by mockFunctionDueAutoTest; entries with an empty
     * method or response are never stored.
     */
    @JvmField
    val mockFunctionAndResponse = mutableMapOf<String, String>()
    /**
     * Offset for permission request codes: a request uses permissionIndex + 1000 and then
     * increments it, and it is reset to 0 once the code would reach 2000, keeping codes in
     * 1000..1999.
     */
    @JvmField
    var permissionIndex = 0
    /**
     * While true, the insets listener reports safe-area changes; setSafeAreaChangedNotifySwitch
     * toggles it.
     */
    @JvmField
    var safeAreaChangedNotifySwitch = false
    /**
     * Last safe area sent through InvokeNotify, used to skip duplicate notifications.
     */
    @JvmField
    var lastSafeArea: SafeArea? = null
    /**
     * Pending IInvokeCallback per request code from requestPermission and requestMultiPermission,
     * looked up by onRequestPermissionsResult.
     */
    @JvmField
    val permissionMap = SparseArray<IInvokeCallback>()

    /**
     * Request code to permission name and callback for users sent to the app details screen by
     * goToSetting; onActivityResult answers and removes the entry.
     */
    @JvmField
    val goSettingCallbackMap = mutableMapOf<Int, Pair<String, IInvokeCallback>>()

    /**
     * Package targeted by isTapTapInstalled and openTapTapLink.
     */
    @JvmField
    val taptapPackageName = "com.taptap"
    /**
     * Hosts whose URLs openUrl checks against the path keys in mysResources.
     */
    @JvmField
    val mihoyoUrls = listOf("landaren.com", "mihayo.com")
    /**
     * Path fragment to app URI prefix; insertion order matters because openUrl passes a key's
     * position (0, 1 or 2) as the type argument of getUrlValue.
     */
    @JvmField
    val mysResources = linkedMapOf(
        "article/" to "mihoyobbs://article/",
        "topicDetail/" to "mihoyobbs://topic/",
        "accountCenter/" to "mihoyobbs://user/"
    )
    /**
     * Hosts whose URLs openUrl wraps into an openURL deep link for MHY_APP_PACKAGE when no
     * mysResources key handled them first.
     */
    @JvmField
    val mysBaUrls = arrayListOf("bbs.landaren.com", "miyoushe.com")
    /**
     * Package that openAppOrChrome pins the deep-link intent to for the mysResources and mysBaUrls
     * branches.
     */
    @JvmField
    val MHY_APP_PACKAGE = "com.landaren.hyperion"
    /**
     * Package that openAppOrChrome pins the intent to for the first host branch of openUrl.
     */
    @JvmField
    val HYL_APP_PACAKGE = "com.landaren.hoyolab"


    /**
     * Rebuilds the auto-test state from one string: null or empty turns everything off, true or
     * false sets globalAutoTest with no filter, and anything else is parsed as an AutoTestMock
     * JSON config. Both collections are cleared first so nothing from a previous config survives.
     */
    fun setGlobalAutoTest(isOpen: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, isOpen)
                return
            }
        }
        ignoreModule.clear()
        mockFunctionAndResponse.clear()
        if (isOpen.isNullOrEmpty()) {
            globalAutoTest = false
            globalAutoTestFilter = false
        } else {
            // Only these exact literals take the flag path; TRUE, for example, is not matched and
            // is parsed as JSON instead.
            if (isOpen == "true" || isOpen == "false") {
                globalAutoTest = isOpen.toBoolean()
                globalAutoTestFilter = false
            } else {
                // When fromJSON gives null, both collections stay empty and the check below
                // switches auto-test off.
                val config = JSONHelper.fromJSON(isOpen, AutoTestMock::class.java)
                ignoreModule = config?.ignoreModule ?: ArrayList()
                config?.mockFunctions?.filterNotNull()?.forEach {
                    if (!it.method.isNullOrEmpty() && !it.response.isNullOrEmpty()) {
                        mockFunctionAndResponse[it.method.toString()] = it.response.toString()
                    }
                }
                // Example: a config whose ignoreModule is [pay] turns both flags on, so only names
                // whose module is not pay, or names listed in mockFunctions, are mocked.
                if (ignoreModule.isEmpty() && mockFunctionAndResponse.isEmpty()) {
                    globalAutoTest = false
                    globalAutoTestFilter = false
                } else {
                    globalAutoTest = true
                    globalAutoTestFilter = true
                }
            }
        }
    }

    fun getGlobalAutoTest(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(
                    1,
                    this,
                    ArrayHelper.EMPTY
                ) as Boolean
            }
        }
        return globalAutoTest
    }

    /**
     * Decides whether an invoked function gets a mocked answer. With the filter on, an exact key
     * in mockFunctionAndResponse wins; login_init follows the init mock or the absence of all in
     * ignoreModule; any other name is split at its first underscore and mocked when that prefix is
     * non-empty and not ignored. Trace with ignoreModule [pay]: pay_order gives false, user_info
     * gives true, init with no underscore gives false.
     */
    fun needMockFunction(invokeFuncName: String?): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(
                    2,
                    this,
                    invokeFuncName
                ) as Boolean
            }
        }
        if (!globalAutoTest) return false
        if (!globalAutoTestFilter) return true
        if (mockFunctionAndResponse.containsKey(invokeFuncName)) return true
        if (invokeFuncName == "login_init") {
            // login_init is included in init
            return if (mockFunctionAndResponse.containsKey(
                    "init"
                ) || !ignoreModule.contains("all")
            ) true else false
        }
        // indexOf gives -1 both for a null name and for a name without an underscore, so both end
        // as false.
        val split = invokeFuncName?.indexOf("_") ?: -1
        if (split == -1) return false
        val module = invokeFuncName?.substring(0, split)
        return if (module != null && !ignoreModule.contains(module) && module.isNotEmpty()) true else false   // 不拦截的条件才返回true
    }

    /**
     * Produces the mocked result for a function, with login_init sharing the init entry. A direct
     * return gets the raw response; otherwise it is wrapped as a JSON object with index and data,
     * so index 3 and response ok give {"index":3,"data":"ok"}. Names without an entry use
     * defaultMock.
     */
    fun mockFunctionDueAutoTest(invokeFuncName: String?, index: Int, isInvokeReturn: Boolean): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(3)) {
                return runtimeDirector.invocationDispatch(
                    3,
                    this,
                    invokeFuncName,
                    index,
                    isInvokeReturn
                ) as String
            }
        }
        var realFunc = invokeFuncName
        if (realFunc == "login_init") realFunc = "init"
        if (mockFunctionAndResponse.containsKey(realFunc)) {
            return if (isInvokeReturn) {
                mockFunctionAndResponse[realFunc] ?: ""
            } else {
                val response = mockFunctionAndResponse[realFunc]
                JSONObject().apply {
                    putOpt("index", index)
                    putOpt("data", response)
                }.toString()
            }
        }
        return defaultMock(index, isInvokeReturn)
    }

    /**
     * Fallback mock: an empty string for direct returns, or a JSON object tagged with the caller's
     * index whose data field holds GsonUtils.toString of a map with ret 0 and an empty msg.
     */
    private fun defaultMock(index: Int, isInvokeReturn: Boolean): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(
                    4,
                    this,
                    index,
                    isInvokeReturn
                ) as String
            }
        }
        return if (isInvokeReturn) {
            ""
        } else {
            JSONObject().apply {
                putOpt("index", index)
                putOpt("data", GsonUtils.toString(hashMapOf("ret" to 0, "msg" to "")))
            }.toString()
        }
    }

    /**
     * Shows a local notification from JSON with id, title and content; missing fields become 0 and
     * empty strings through optInt and optString. A null or malformed string makes the JSONObject
     * constructor throw, and that is only logged.
     */
    fun showNotification(params: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, params)
                return
            }
        }
        try {
            val jsonObject = JSONObject(params ?: "")
            NotificationUtils.show(
                ComboApplication.getContext(),
                jsonObject.optInt("id"),
                jsonObject.optString("title"),
                jsonObject.optString("content"),
                true,
                "",
                "jpush_notification_icon",
                "",
                null
            )
        } catch (jsonException: JSONException) {
            ComboLog.e("show notification error", jsonException)
        }
    }

    /**
     * Deletes the notification whose id is the decimal text in params.
     */
    fun delNotification(params: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, params)
                return
            }
        }
        // The bare toInt call only validates: null or non-numeric text such as abc throws
        // NumberFormatException and skips the delete, while valid text such as 12 is parsed again
        // by stringToIntSafely.
        try {
            (params ?: "").toInt()
            NotificationUtils.delNotification(
                ComboApplication.getContext(),
                FrameworkTools.stringToIntSafely(params, 0)
            )
        } catch (e: NumberFormatException) {
            ComboLog.e("params is not num", e)
        }
    }

    /**
     * Entry without prompt texts; on the non-oversea path openNotificationSettingInner then uses
     * an empty PermissionRequestInfoV2.
     */
    fun openNotificationSetting() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, ArrayHelper.EMPTY)
                return
            }
        }
        openNotificationSettingInner()
    }

    /**
     * Same flow, passing the caller's texts on to requestPermissionV2Inner.
     */
    fun openNotificationSettingV2(permissionInfo: PermissionRequestInfoV2) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(8)) {
                runtimeDirector.invocationDispatch(8, this, permissionInfo)
                return
            }
        }
        openNotificationSettingInner(permissionInfo)
    }

    /**
     * On API 33 or later with targetSdkVersion 33 or later and POST_NOTIFICATIONS not yet granted,
     * the runtime permission is requested: the oversea config through PermissionWithTips with
     * request code 1200 and localized reason and go-to-setting texts, other configs through
     * requestPermissionV2Inner. Every other case, including an already granted permission, opens
     * the app's notification settings screen instead.
     */
    private fun openNotificationSettingInner(permissionInfo: PermissionRequestInfoV2? = null) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(9, this, permissionInfo)
                return
            }
        }
        if (Build.VERSION.SDK_INT >= 33 &&
            ComboApplication.getContext().applicationInfo.targetSdkVersion >= 33 &&
            !PermissionWithTips.checkSelfPermission(
                ComboApplication.getCurrentActivity(),
                "android.permission.POST_NOTIFICATIONS"
            )
        ) {
            if (ConfigCenter.currentConfig().isOversea) {
                val info = PermissionWithTips.NewGotoSettingUIParam(
                    MultiLangManager.getString("go_to_setting_notification_tips")
                )
                val param = PermissionWithTips.NewRequestPermissionParam(
                    1200,
                    "android.permission.POST_NOTIFICATIONS",
                    notificationPermissionCallback(),
                    PermissionWithTips.NewTipsUIParam(MultiLangManager.getString("reason_for_open_notification")),
                    info
                )
                PermissionWithTips.requestPermission(ComboApplication.getCurrentActivity(), param)
            } else {
                // activity!! throws if SDKConfig holds no activity; the V2 result callback comes
                // from openNotificationSettingCallback.
                requestPermissionV2Inner(
                    activity = SDKConfig.getInstance().activity!!,
                    permission = "android.permission.POST_NOTIFICATIONS",
                    requestInfo = permissionInfo ?: PermissionRequestInfoV2(false, "", ""),
                    callback = openNotificationSettingCallback()
                )
            }
        } else {
            gotoSetting()
        }
    }

    /**
     * Opens the system notification settings for this app. Both branches use
     * ACTION_APP_NOTIFICATION_SETTINGS and the app_uid extra; API 26 and later name the package
     * with Settings.EXTRA_APP_PACKAGE, older releases with the app_package key.
     */
    private fun gotoSetting() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(10)) {
                runtimeDirector.invocationDispatch(10, this, ArrayHelper.EMPTY)
                return
            }
        }
        val intent = Intent()
        val context = ComboApplication.getContext()
        val packageName = context.applicationContext.packageName
        val uid = context.applicationInfo.uid
        if (Build.VERSION.SDK_INT >= 26) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra("app_uid", uid)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", uid)
        }
        // Started from SDKConfig's activity, so no NEW_TASK flag is added; a missing activity
        // throws here.
        SDKConfig.getInstance().activity!!.startActivity(intent)
    }

    /**
     * Routes a URL in a fixed order: open_bbs=0 forces the browser, then the first fixed host
     * string gets an openURL deep link, then hosts in mihoyoUrls combined with a path key from
     * mysResources, then hosts in mysBaUrls, and anything else goes to openChrome. Each branch
     * returns once it has handled the URL, so only one branch runs.
     */
    fun openUrl(url: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(11)) {
                runtimeDirector.invocationDispatch(11, this, url)
                return
            }
        }
        // A null url makes Uri.parse throw; the catch counts that as not forced and routing
        // continues.
        val openBbsUrl = try {
            Uri.parse(url).getQueryParameter("open_bbs") == "0"
        } catch (err: Exception) {
            ComboLog.e("parse url open_bbs error: ${err.message}")
            false
        }
        if (openBbsUrl) {
            openChrome(url)
            return
        }
        // Matching is a plain substring test on the whole URL, so the host text anywhere, even
        // inside a query, selects this branch. The one-argument URLEncoder.encode uses the
        // platform default charset.
        if (url?.contains("hoyolab.com") == true) {
            openAppOrChrome(
                url, "hoyolab://openURL?url=${URLEncoder.encode(url)}",
                HYL_APP_PACAKGE
            )
            return
        }
        // A URL on one of these hosts with no mysResources key falls out of the inner loop and
        // goes on to the next host and then to mysBaUrls.
        for (it in mihoyoUrls) {
            if (url?.contains(it) == true) {
                for ((key, value) in mysResources) {
                    if (url.contains(key)) {
                        // Example: a URL ending in article/123?from=x gives type 0 and value 123,
                        // so the deep link is the mapped prefix followed by 123; a non-numeric
                        // article id makes getUrlValue return null and the browser is used.
                        val urlValue = getUrlValue(url, mysResources.keys.indexOf(key))
                        if (urlValue == null) {
                            openChrome(url)
                        } else {
                            openAppOrChrome(
                                url,
                                "$value$urlValue",
                                MHY_APP_PACKAGE
                            )
                        }
                        return
                    }
                }
            }
        }
        for (it in mysBaUrls) {
            if (url?.contains(it) == true) {
                openAppOrChrome(
                    url,
                    "mihoyobbs://openURL?url=${URLEncoder.encode(url)}",
                    MHY_APP_PACKAGE
                )
                return
            }
        }
        openChrome(url)
    }

    /**
     * getPackageInfo throws when the package is not found, so reaching the assignment means
     * installed; any Throwable is logged and reported as not installed. API 33 needs the
     * PackageInfoFlags overload, older releases take int flags.
     */
    fun isTapTapInstalled(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(12)) {
                return runtimeDirector.invocationDispatch(
                    12,
                    this,
                    ArrayHelper.EMPTY
                ) as Boolean
            }
        }
        var installed = false
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                ComboApplication.getContext().packageManager.getPackageInfo(
                    taptapPackageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                ComboApplication.getContext().packageManager.getPackageInfo(taptapPackageName, 0)
            }
            installed = true
        } catch (err: Throwable) {
            ComboLog.w("is_taptap_install", err)
        }
        return installed
    }

    /**
     * Opens url as ACTION_VIEW pinned to taptapPackageName and reports through one of the two
     * lambdas: failedAction with invalid url for null or empty input, failedAction with the
     * exception message when the start throws, otherwise successAction after startActivity
     * returns.
     */
    fun openTapTapLink(
        url: String?,
        successAction: () -> Unit,
        failedAction: (err: String) -> Unit
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(13)) {
                runtimeDirector.invocationDispatch(13, this, url, successAction, failedAction)
                return
            }
        }
        if (url.isNullOrEmpty()) {
            failedAction("invalid url")
            return
        }
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // NEW_TASK is needed because the intent is started from the application context
                // rather than from an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setPackage(taptapPackageName)
            }
            ComboApplication.getContext().startActivity(intent)
        } catch (err: Throwable) {
            err.printStackTrace()
            failedAction(err.message ?: "")
            return
        }
        successAction()
    }

    /**
     * 查看一项权限是否打开
     *
     * @param params 调用者传入的数据
     */
    fun isPermissionOpen(params: String?): Boolean {
        // Null or empty params count as open. Both configs map the name through their region's
        // single-media compat helper before checkPermission; the oversea config also treats
        // white-listed permissions as open without checking.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(14)) {
                return runtimeDirector.invocationDispatch(
                    14,
                    this,
                    params
                ) as Boolean
            }
        }
        var isOpen = true
        if (params.isNullOrEmpty()) {
            ComboLog.w("request permission but the params is null")
            return isOpen
        }
        if (ConfigCenter.currentConfig().isOversea) {
            isOpen = XPermissionUtils.permissionInWhiteListOS(SDKConfig.getInstance().activity, params) ||
                (
                    XPermissionUtils.checkPermission(
                        SDKConfig.getInstance().activity,
                        XPermissionUtils.compatForSingleMediaPermissionOS(
                            SDKConfig.getInstance().activity,
                            params
                        )
                    )
                    )
        } else {
            isOpen = XPermissionUtils.checkPermission(
                SDKConfig.getInstance().activity,
                XPermissionUtils.compatForSingleMediaPermissionCN(
                    SDKConfig.getInstance().activity,
                    params
                )
            )
        }
        return isOpen
    }

    fun getPermissionIndex(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(15)) {
                return runtimeDirector.invocationDispatch(
                    15,
                    this,
                    ArrayHelper.EMPTY
                ) as Int
            }
        }
        return permissionIndex
    }

    /**
     * Lets callers move the request code offset; a value of 1000 or more is reset to 0 by the next
     * request.
     */
    fun setPermissionIndex(permissionIndex: Int) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(16)) {
                runtimeDirector.invocationDispatch(16, this, permissionIndex)
                return
            }
        }
        this.permissionIndex = permissionIndex
    }

    /**
     * 请求某一项权限
     *
     * @param params 传入的权限信息或配置
     * @param callback 回调函数封装
     */
    fun requestPermission(params: String?, callback: IInvokeCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(17)) {
                runtimeDirector.invocationDispatch(17, this, params, callback)
                return
            }
        }
        // Null or empty params return without ever invoking callback.
        if (params.isNullOrEmpty()) {
            return
        }

        // Wraps the offset: with permissionIndex 1000 the next code would be 2000, outside the
        // 1000..1999 range that onRequestPermissionsResult accepts, so counting restarts at 0.
        if (permissionIndex + 1000 >= 2000) {
            permissionIndex = 0
        }
        if (ConfigCenter.currentConfig().isOversea) {
            // The && short-circuits: a white-listed permission is answered with state 0 at once,
            // and permissionIndex is not incremented.
            if (!XPermissionUtils.permissionInWhiteListOS(
                    SDKConfig.getInstance().activity,
                    params
                ) &&
                !XPermissionUtils.checkOrRequestPermission(
                    SDKConfig.getInstance().activity,
                    permissionIndex++ + 1000,
                    XPermissionUtils.compatForSingleMediaPermissionOS(
                        SDKConfig.getInstance().activity,
                        params
                    )
                )
            ) {
                // After the post-increment, permissionIndex + 999 equals the code just used: index
                // 5 requests with 1005, becomes 6, and stores the callback under 6 + 999 = 1005.
                permissionMap.put(permissionIndex + 999, callback)
            } else {
                callbackPermission(callback, 0)
            }
        } else {
            // A true result means already granted and is answered with state 0 right away; false
            // means a system request is pending under that code.
            if (XPermissionUtils.checkOrRequestPermission(
                    SDKConfig.getInstance().activity,
                    permissionIndex++ + 1000,
                    XPermissionUtils.compatForSingleMediaPermissionCN(
                        SDKConfig.getInstance().activity,
                        params
                    )
                )
            ) {
                callbackPermission(callback, 0)
            } else {
                permissionMap.put(permissionIndex + 999, callback)
            }
        }
    }

    /**
     * 请求某一项权限,带权限描述
     *
     * @param permission 权限标识符
     * @param requestInfo 权限请求提示信息
     * @param callback 回调函数封装
     */
    fun requestPermissionV2(
        permission: String?,
        requestInfo: PermissionRequestInfoV2,
        callback: IInvokeCallback
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(18)) {
                runtimeDirector.invocationDispatch(18, this, permission, requestInfo, callback)
                return
            }
        }

        // Adapts the V2 result callback to the numeric states used throughout: failure -1, granted
        // 0, denied 1, rejected request 2. The original callback is passed too, so the oversea
        // path can fall back to requestPermission.
        requestPermissionV2Inner(SDKConfig.getInstance().activity!!, permission, requestInfo, object : IRequestPermissionV2ResultCallback {
            // The adapter's own director, checked with indexes 0 to 3 for its four overrides and
            // separate from the class director.
            var runtimeDirector: RuntimeDirector? = null

            override fun onFailure() {
                val runtimeDirector2 = this.runtimeDirector
                if (runtimeDirector2 != null) {
                    if (runtimeDirector2.isRedirect(0)) {
                        runtimeDirector2.invocationDispatch(
                            0,
                            this, ArrayHelper.EMPTY
                        )
                        return
                    }
                }
                callbackPermission(callback, state = -1)
            }

            override fun onPermissionDenied() {
                val runtimeDirector2 = this.runtimeDirector
                if (runtimeDirector2 != null) {
                    if (runtimeDirector2.isRedirect(1)) {
                        runtimeDirector2.invocationDispatch(
                            1,
                            this, ArrayHelper.EMPTY
                        )
                        return
                    }
                }
                callbackPermission(callback, state = 1)
            }

            override fun onPermissionGranted() {
                val runtimeDirector2 = this.runtimeDirector
                if (runtimeDirector2 != null) {
                    if (runtimeDirector2.isRedirect(2)) {
                        runtimeDirector2.invocationDispatch(
                            2,
                            this, ArrayHelper.EMPTY
                        )
                        return
                    }
                }
                callbackPermission(callback, state = 0)
            }

            override fun onPermissionRejectRequest() {
                val runtimeDirector2 = this.runtimeDirector
                if (runtimeDirector2 != null) {
                    if (runtimeDirector2.isRedirect(3)) {
                        runtimeDirector2.invocationDispatch(
                            3,
                            this, ArrayHelper.EMPTY
                        )
                        return
                    }
                }
                callbackPermission(callback, state = 2)
            }
        }, callback)
    }

    /**
     * Native variant: the caller's activity and V2 callback go straight to
     * requestPermissionV2Inner, with no IInvokeCallback for the oversea fallback.
     */
    fun requestPermissionV2ForNative(
        activity: Activity,
        permission: String,
        permissionInfo: PermissionRequestInfoV2,
        callback: IRequestPermissionV2ResultCallback
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(19)) {
                runtimeDirector.invocationDispatch(
                    19,
                    this,
                    activity,
                    permission,
                    permissionInfo,
                    callback
                )
                return
            }
        }
        requestPermissionV2Inner(activity, permission, permissionInfo, callback = callback, null)
    }

    /**
     * 获取安全区域
     */
    fun getSafeArea(callback: IInvokeCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(20)) {
                runtimeDirector.invocationDispatch(
                    20,
                    this,
                    callback
                )
                return
            }
        }
        // Throws if SDKConfig holds no activity; sizes come from the decor view, which reports 0
        // before its first layout.
        val activity = SDKConfig.getInstance().activity!!
        val margin = 0
        val left = 0
        val bottom = 0
        val windowWidth = activity.window.decorView.width
        val windowHeight = activity.window.decorView.height
        // Below API 28, or for a finishing or destroyed activity, the whole window is reported: x
        // and y are 0, and w and h equal the window size.
        val safeArea =
            if (Build.VERSION.SDK_INT < 28 || activity.isFinishing || activity.isDestroyed) {
                SafeArea(
                    x = left,
                    y = bottom,
                    w = windowWidth - margin,
                    h = windowHeight - margin,
                    windowWidth = windowWidth,
                    windowHeight = windowHeight
                )
            } else {
                // x is the left inset and y the bottom inset, while w and h subtract both insets
                // on their axis. Example: a 1080x2400 window with a top inset of 100, a bottom
                // inset of 50 and no side insets gives x 0, y 50, w 1080, h 2250.
                val safeRect = getSafeInsetRect(activity)
                SafeArea(
                    x = safeRect.left,
                    y = safeRect.bottom,
                    w = windowWidth - safeRect.left - safeRect.right,
                    h = windowHeight - safeRect.top - safeRect.bottom,
                    windowWidth = windowWidth,
                    windowHeight = windowHeight
                )
            }
        // The callback receives SafeArea.toMap; this path neither reads nor updates lastSafeArea.
        callback.callbackSuccess("getSafeArea success", safeArea.toMap())
    }

    /**
     * 注册/取消注册 safe_area_changed 事件
     */
    fun setSafeAreaChangedNotifySwitch(params: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(21)) {
                runtimeDirector.invocationDispatch(
                    21,
                    this,
                    params
                )
                return
            }
        }
        this.safeAreaChangedNotifySwitch = params
        // 尝试注册监听
        if (safeAreaChangedNotifySwitch && SDKConfig.getInstance().activityInit()) {
            initActivityWindowInsetApplyListener(SDKConfig.getInstance().activity!!)
        }
        // 关闭实时监听就关闭缓存的数据
        if (!safeAreaChangedNotifySwitch) {
            lastSafeArea = null
        }
    }

    /**
     * 注册 OnApplyWindowInsetsListener 监听 Activity 的安全区域变化
     */
    fun initActivityWindowInsetApplyListener(activity: Activity) {
        // Installs the decor view's insets listener only on API 28 or later, with notifications
        // on, for a live activity. The listener returns the insets unchanged and re-reads
        // safeAreaChangedNotifySwitch on every call, so turning the switch off silences it without
        // removing it.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(22)) {
                runtimeDirector.invocationDispatch(
                    22,
                    this,
                    activity
                )
                return
            }
        }
        Log.e(
            "safe-area",
            "initActivityWindowInsetApplyListener ${Build.VERSION.SDK_INT} $safeAreaChangedNotifySwitch ${activity.isFinishing} ${activity.isDestroyed}"
        )
        if (Build.VERSION.SDK_INT >= 28 && safeAreaChangedNotifySwitch && !activity.isFinishing && !activity.isDestroyed) {
            Log.e("safe-area", "registerActivityWindowInsetApplyListener")
            // setOnApplyWindowInsetsListener holds one listener per view, so a second call
            // replaces the first rather than adding another.
            activity.window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val runtimeDirector5 = LaunchHandler.runtimeDirector
                if (runtimeDirector5 != null) {
                    if (runtimeDirector5.isRedirect(43)) {
                        // The redirected lambda is dispatched with a null receiver and the
                        // handler, view and insets as arguments, and must return the WindowInsets
                        // to pass on.
                        return@setOnApplyWindowInsetsListener runtimeDirector5.invocationDispatch(
                            43,
                            null,
                            this,
                            v,
                            insets
                        ) as WindowInsets
                    }
                }
                if (safeAreaChangedNotifySwitch) {
                    Log.e("safe-area", "OnApplyWindowInsetsListener")
                    postProcessorInsets(v, insets)
                }
                insets
            }
        }
    }

    /**
     * activity#onConfigurationChanged 切换横竖屏回调
     */
    fun onConfigurationChanged(activity: Activity, configuration: Configuration) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(23)) {
                runtimeDirector.invocationDispatch(
                    23,
                    this,
                    activity,
                    configuration
                )
                return
            }
        }
        // A finishing or destroyed activity returns before anything is posted.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        Log.e("safe-area", "onConfigurationChanged")
        // 横竖屏发生切换的时候重新调用 requestApplyInsets 分发 OnApplyWindowInsets 监听
        activity.window.decorView.post {
            val runtimeDirector4 = LaunchHandler.runtimeDirector
            if (runtimeDirector4 != null) {
                if (runtimeDirector4.isRedirect(44)) {
                    runtimeDirector4.invocationDispatch(
                        44,
                        null,
                        activity,
                        this
                    )
                    return@post
                }
            }
            // Failures of requestApplyInsets are swallowed, so this runnable never throws.
            try {
                if (!activity.isDestroyed && !activity.isFinishing && safeAreaChangedNotifySwitch) {
                    Log.e("safe-area", "onConfigurationChanged requestApplyInsets")
                    activity.window.decorView.requestApplyInsets()
                }
            } catch (err: Throwable) {
            }
        }
    }

    /**
     * Defers processorInsets to a runnable posted on the view, so v.width and v.height are read
     * when that runnable runs rather than inside the insets dispatch.
     */
    private fun postProcessorInsets(v: View, insets: WindowInsets) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(24)) {
                runtimeDirector.invocationDispatch(
                    24,
                    this,
                    v,
                    insets
                )
                return
            }
        }
        v.post {
            val runtimeDirector6 = LaunchHandler.runtimeDirector
            if (runtimeDirector6 != null) {
                if (runtimeDirector6.isRedirect(45)) {
                    runtimeDirector6.invocationDispatch(
                        45,
                        null,
                        this,
                        v,
                        insets
                    )
                    return@post
                }
            }
            processorInsets(v, insets)
        }
    }

    /**
     * 处理 safe_area_changed 监听
     */
    private fun processorInsets(v: View, insets: WindowInsets) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(25)) {
                runtimeDirector.invocationDispatch(
                    25,
                    this,
                    v,
                    insets
                )
                return
            }
        }
        if (Build.VERSION.SDK_INT < 28) {
            return
        }
        if (!v.isAttachedToWindow) {
            // 只有处于当前窗口的时候才可以通知改变
            return
        }
        // api 28 版本及以上的处理方法
        try {
            // Uses the size of the view passed in; for the listener on the decor view this is the
            // same view getSafeArea measures.
            val techWidth = v.width
            val techHeight = v.height
            Log.e("safe-area", "OnApplyWindowInsetsListener $techWidth $techHeight")
            val techDisplayCutout = insets.displayCutout
            // A missing display cutout counts as zero insets, so the area is then the whole view.
            val techLeft: Int = techDisplayCutout?.safeInsetLeft ?: 0
            val techTop: Int = techDisplayCutout?.safeInsetTop ?: 0
            val techRight: Int = techDisplayCutout?.safeInsetRight ?: 0
            val techBottom: Int = techDisplayCutout?.safeInsetBottom ?: 0
            val techSafeArea = SafeArea(
                x = techLeft,
                y = techBottom,
                w = techWidth - techLeft - techRight,
                h = techHeight - techTop - techBottom,
                windowWidth = techWidth,
                windowHeight = techHeight
            )
            Log.e("safe-area", "OnApplyWindowInsetsListener $techSafeArea")
            // 优化去重处理
            val last = lastSafeArea
            // Equality is SafeArea's ==, so repeated dispatches with identical values send
            // nothing.
            if (last != null && last == techSafeArea) {
                Log.e("safe-area", "OnApplyWindowInsetsListener notify not update")
                return
            }
            Log.e("safe-area", "OnApplyWindowInsetsListener notify $techSafeArea")
            // The payload is the JSONHelper JSON string of the SafeArea; lastSafeArea is updated
            // only after notify returns, so a throwing notify leaves the old value and the next
            // dispatch tries again.
            InvokeNotify.notify(SAFE_AREA_CHANGED, JSONHelper.toJSONString(techSafeArea))
            lastSafeArea = techSafeArea
        } catch (err: Throwable) {
        }
    }

    /**
     * Requests one permission with explanatory texts. Null or empty permission returns without any
     * callback. The oversea config ignores the texts and calls requestPermission only when an
     * IInvokeCallback was given; other configs build a PermissionV2ShowInfo and let
     * XPermissionV2Utils ask, with results going to callback.
     */
    private fun requestPermissionV2Inner(
        activity: Activity,
        permission: String?,
        requestInfo: PermissionRequestInfoV2,
        callback: IRequestPermissionV2ResultCallback,
        oriCallback: IInvokeCallback? = null
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(26)) {
                runtimeDirector.invocationDispatch(
                    26,
                    this,
                    activity,
                    permission,
                    requestInfo,
                    callback,
                    oriCallback
                )
                return
            }
        }
        if (permission.isNullOrEmpty()) {
            return
        }
        if (ConfigCenter.currentConfig().isOversea) {
            if (oriCallback != null) {
                requestPermission(permission, oriCallback)
            }
        } else {
            // The compat-mapped name drives both the text key lookups and the request itself,
            // while the request runs on the activity argument.
            val singleMediaPermission =
                XPermissionUtils.compatForSingleMediaPermissionCN(
                    SDKConfig.getInstance().activity,
                    permission
                )
            // 解析申请提示文案
            val requestDescription = requestInfo.requestDescription.ifNullOrEmpty {
                // Empty caller text falls back to the localized string for this permission's
                // description key, with null as the default.
                val requestDescriptionKey =
                    XPermissionV2Utils.getPermissionRequestDescriptionKey(singleMediaPermission)
                MultiLangManager.getStringOrDefault(requestDescriptionKey, null)
            }
            // Without any request text the request is not attempted and onFailure is called, which
            // requestPermissionV2 turns into state -1.
            if (requestDescription == null) {
                callback.onFailure()
                return
            }

            // 解析跳转设置相关
            val silenceRequest = requestInfo.silence
            // The reject text is optional; escaped \n sequences from config become real line
            // breaks, and a missing text is shown as empty.
            val rejectDescription = requestInfo.rejectDescription.ifNullOrEmpty {
                val rejectDescriptionKey =
                    XPermissionV2Utils.getPermissionRejectDescriptionKey(singleMediaPermission)
                MultiLangManager.getStringOrDefault(rejectDescriptionKey, null)
            }?.replace("\\n", "\n")

            // 调用申请权限逻辑（自带未授权检测）
            val info = PermissionV2ShowInfo(
                silenceRequest = silenceRequest,
                requestGuide = requestDescription.replace("\\n", "\n"),
                noticeDialogTitle = "",
                noticeDialogText = rejectDescription ?: "",
                cancelButtonText = MultiLangManager.getString("permission_go_setting_cancel"),
                confirmButtonText = MultiLangManager.getString("permission_go_setting_confirm"),
                null
            )
            // A true result means the permission is already granted, so the callback is fired
            // here; otherwise the outcome is left to XPermissionV2Utils and the callback passed to
            // it.
            if (XPermissionV2Utils.checkOrRequestPermission(
                    activity,
                    singleMediaPermission,
                    info,
                    callback
                )
            ) {
                // 此处是权限已申请通过的情况
                callback.onPermissionGranted()
            }
        }
    }

    /**
     * 查看一组权限是否均已打开
     *
     * @param params 调用者传入的权限组数据
     */
    fun isMultiPermissionOpen(params: String?): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(27)) {
                return runtimeDirector.invocationDispatch(
                    27,
                    this,
                    params
                ) as Boolean
            }
        }
        // params must be a JSON array of permission names, such as ["android.permission.CAMERA"].
        // Null or empty params, and any parse or check failure, are reported as open.
        try {
            if (params.isNullOrEmpty()) {
                ComboLog.w("request permission but the params is null")
                return true
            }
            val permissions = Gson().fromJson(params, Array<String>::class.java)
            val checkOriginPermissions = if (ConfigCenter.currentConfig().isOversea) {
                XPermissionUtils.compatForMultiMediaPermissionOS(
                    SDKConfig.getInstance().activity,
                    permissions
                )
            } else {
                XPermissionUtils.compatForMultiMediaPermissionCN(
                    SDKConfig.getInstance().activity,
                    permissions
                )
            }
            // all is true when the compat step yields no names; in the oversea config white-listed
            // names count as open.
            return checkOriginPermissions.all {
                if (ConfigCenter.currentConfig().isOversea) {
                    XPermissionUtils.permissionInWhiteListOS(
                        SDKConfig.getInstance().activity,
                        it
                    ) || XPermissionUtils.checkPermission(SDKConfig.getInstance().activity, it)
                } else {
                    XPermissionUtils.checkPermission(SDKConfig.getInstance().activity, it)
                }
            }
        } catch (err: Throwable) {
            ComboLog.e("isMultiPermissionOpen error", err)
        }
        return true
    }

    /**
     * 请求一组权限
     *
     * @param params 传入的权限组数据
     * @param callback 回调函数封装
     */
    fun requestMultiPermission(params: String?, callback: IInvokeCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(28)) {
                runtimeDirector.invocationDispatch(
                    28,
                    this,
                    params,
                    callback
                )
                return
            }
        }

        // Same wrap of the offset as in requestPermission, keeping codes in 1000..1999.
        if (permissionIndex + 1000 >= 2000) {
            permissionIndex = 0
        }
        // Invalid JSON is logged and becomes null, which is handed to the compat helpers as it is.
        val realPermissions = try {
            Gson().fromJson(params, Array<String>::class.java)
        } catch (err: Throwable) {
            ComboLog.e("requestMultiPermission error", err)
            null
        }
        val checkOriginPermissions = if (ConfigCenter.currentConfig().isOversea) {
            XPermissionUtils.compatForMultiMediaPermissionOS(
                SDKConfig.getInstance().activity,
                realPermissions
            )
        } else {
            XPermissionUtils.compatForMultiMediaPermissionCN(
                SDKConfig.getInstance().activity,
                realPermissions
            )
        }
        // Same code bookkeeping as requestPermission: the callback is stored under permissionIndex
        // + 999 only when a system request is pending, otherwise state 0 is sent at once.
        if (checkOriginPermissions != null &&
            !XPermissionUtils.checkOrRequestPermissions(
                SDKConfig.getInstance().activity,
                permissionIndex++ + 1000,
                *checkOriginPermissions
            )
        ) {
            permissionMap.put(permissionIndex + 999, callback)
        } else {
            callbackPermission(callback, 0)
        }
    }

    /**
     * Switches ComboNetClient's UI auto-test mode and registers an OkHttp interceptor that sets
     * x-rpc-auto_test to true when addHeader is set, or strips it from requests carrying it when
     * not. With addHeader false, requests without the header pass through unchanged.
     */
    fun addHeaderForUiTest(addHeader: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(29)) {
                runtimeDirector.invocationDispatch(29, this, addHeader)
                return
            }
        }
        ComboNetClient.switchUiAutoTest(addHeader)
        OkhttpHelper.addOkHttpClientsInterceptor { chain ->
            val runtimeDirector = LaunchHandler.runtimeDirector
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(46)) {
                    return@addOkHttpClientsInterceptor runtimeDirector.invocationDispatch(
                        46,
                        null,
                        addHeader,
                        chain
                    ) as Response
                }
            }
            var ret: Response? = null
            val originRequest = chain.request()
            // newBuilder copies the request, so the original is untouched when the header is set
            // or removed.
            val builder = originRequest.newBuilder()

            if (addHeader) {
                builder.header("x-rpc-auto_test", "true")
                ret = chain.proceed(builder.build())
            } else if (originRequest.header("x-rpc-auto_test") != null) {
                builder.removeHeader("x-rpc-auto_test")
                ret = chain.proceed(builder.build())
            } else {
                ret = chain.proceed(originRequest)
            }
            ret
        }
    }

    /**
     * 权限申请结果回调
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(30)) {
                runtimeDirector.invocationDispatch(30, this, requestCode, permissions, grantResults)
                return
            }
        }
        // Empty permission or result arrays are ignored, leaving the callback in permissionMap.
        if (permissions.isNullOrEmpty() || grantResults == null || grantResults.isEmpty()) {
            return
        }

        // Only codes stored by this class have a callback; any other code returns here.
        val callback = permissionMap[requestCode] ?: return
        if (requestCode >= 1000 && requestCode < 2000) {
            // Only the first permission's result decides the state, also for multi-permission
            // requests. States: 0 granted; 1 denied, or any denial when isRuntimePermission is
            // false; 2 denied with no rationale to show, except RECORD_AUDIO, which goes to
            // goToSetting instead.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callbackPermission(callback, 0)
            } else {
                if (!XPermissionUtils.isRuntimePermission(ComboApplication.getContext())) {
                    callbackPermission(callback, 1)
                } else if (!XPermissionUtils.shouldShowRequestPermissionRationale(
                        SDKConfig.getInstance().activity,
                        permissions[0]
                    )
                ) {
                    if (permissions[0] == Manifest.permission.RECORD_AUDIO) {
                        // 录音是真的会出现禁止不在提示的sad
                        goToSetting(requestCode, permissions[0], callback)
                    } else {
                        callbackPermission(callback, 2)
                    }
                } else {
                    callbackPermission(callback, 1)
                }
            }
        }
    }

    /**
     * 去系统设置
     */
    private fun goToSetting(requestCode: Int, permission: String, callback: IInvokeCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(31)) {
                runtimeDirector.invocationDispatch(31, this, requestCode, permission, callback)
                return
            }
        }
        // The dialog text is the localized reject description for this permission; the buttons
        // reuse the file upload setting strings.
        val rejectDescriptionKey =
            XPermissionV2Utils.getPermissionRejectDescriptionKey(permission)
        val entry = MultiLangManager.getString(rejectDescriptionKey)
        // Confirm records the permission and callback under requestCode before starting the app
        // details screen with startActivityForResult and that same code, so onActivityResult can
        // match them; cancel answers state 2 at once.
        showSettingDialog(
            notice = entry,
            cancelButtonText = MultiLangManager.getString("file_upload_setting_cancel"),
            confirmBtnText = MultiLangManager.getString("file_upload_setting_confirm"),
            confirmAction = {
                goSettingCallbackMap.put(requestCode, Pair(permission, callback))
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.data = Uri.fromParts("package", SDKConfig.getInstance().activity!!.packageName, null)
                SDKConfig.getInstance().activity!!.startActivityForResult(intent, requestCode)
            },
            cancelAction = {
                callbackPermission(callback, 2)
            }
        )
    }

    /**
     * 显示去设置的弹窗
     */
    private fun showSettingDialog(
        notice: String,
        cancelButtonText: String,
        confirmBtnText: String,
        confirmAction: () -> Unit,
        cancelAction: () -> Unit
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(32)) {
                runtimeDirector.invocationDispatch(
                    32,
                    this,
                    notice,
                    cancelButtonText,
                    confirmBtnText,
                    confirmAction,
                    cancelAction
                )
                return
            }
        }
        // The dialog is shown on ComboApplication's current activity, not on SDKConfig's.
        PermissionDialogUtils.showTwoButtonDialog(
            ComboApplication.getCurrentActivity(),
            notice,
            cancelButtonText,
            confirmBtnText,
            confirmAction,
            cancelAction
        )
    }

    /**
     * Activity Result 回调
     */
    fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(33)) {
                runtimeDirector.invocationDispatch(33, this, activity, requestCode, resultCode, data)
                return
            }
        }
        // Codes not registered by goToSetting return here. The permission is checked again after
        // the user comes back: granted gives 0, anything else, including a null activity, gives 2;
        // the entry is then removed so a repeated result is ignored.
        val pair = goSettingCallbackMap[requestCode] ?: return
        if (activity != null && XPermissionUtils.checkSelfPermission(activity, pair.first)) {
            callbackPermission(pair.second, state = 0)
        } else {
            callbackPermission(pair.second, state = 2)
        }
        goSettingCallbackMap.remove(requestCode)
    }

    /**
     * 打开 URL
     */
    private fun openAppOrChrome(url: String?, uri: String, packageName: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(34)) {
                runtimeDirector.invocationDispatch(
                    34,
                    this,
                    url,
                    uri,
                    packageName
                )
                return
            }
        }
        // Pins the deep link to packageName with NEW_TASK and CLEAR_TASK; when the start throws,
        // for example because no activity in that package handles it, the original url goes to
        // openChrome instead.
        ComboLog.d("open app or chrome $url , $uri")
        val targetUri = Uri.parse(uri)
        val intent = Intent(Intent.ACTION_VIEW, targetUri)
        intent.setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        try {
            SDKConfig.getInstance().activity!!.startActivity(intent)
        } catch (err: Exception) {
            ComboLog.w("start activity failed", err)
            openChrome(url)
        }
    }

    /**
     * 使用系统浏览器打开 URL
     */
    private fun openChrome(url: String?) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null) {
            if (runtimeDirector2.isRedirect(35)) {
                runtimeDirector2.invocationDispatch(35, this, url)
                return
            }
        }
        // Null or empty urls are only logged.
        if (url.isNullOrEmpty()) {
            ComboLog.e("open chrome URL is null or empty")
            return
        }
        // The oversea config passes the url through LogRetentionHelper.addLrsagQueryIfMinor first;
        // other configs use it as given.
        val targetUrl =
            if (ConfigCenter.currentConfig().isOversea) LogRetentionHelper.addLrsagQueryIfMinor(url) else url
        val targetUri = Uri.parse(targetUrl)
        // No package is set, so the system picks the handler for ACTION_VIEW; a start failure is
        // only logged.
        val intent = Intent(Intent.ACTION_VIEW, targetUri)
        try {
            SDKConfig.getInstance().activity!!.startActivity(intent)
        } catch (err: Exception) {
            ComboLog.e("open chrome error", err)
        }
    }

    /**
     * 获取URL中的参数
     *
     * @type 0-头条，1-话题，2-用户
     */
    private fun getUrlValue(url: String?, type: Int): String? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(36)) {
                return runtimeDirector.invocationDispatch(
                    36,
                    this,
                    url,
                    type
                ) as String?
            }
        }
        // Takes the last path segment and drops its query: a url ending in article/123?x=1 gives
        // values [123, x=1].
        if (TextUtils.isEmpty(url)) return null
        val list = url?.split("/")
        val values = list?.last()?.split("?")
        try {
            return url?.let {
                // 非用户类型的值必须是数字
                if (type != 2) {
                    // This conversion only validates: for types 0 and 1 a non-numeric value, or
                    // one beyond Int range, throws NumberFormatException and the catch returns
                    // null; the parsed number itself is discarded.
                    values?.get(0)?.toInt()
                }
                // Each type re-checks its own key, so a type that does not match the url gives
                // null. Type 2 reads the id query parameter instead, so a url with
                // accountCenter/?id=42 gives 42.
                when (type) {
                    0 -> {
                        if (url.contains("article/")) {
                            values?.get(0)
                        } else
                            null
                    }

                    1 -> {
                        if (url.contains("topicDetail/")) {
                            values?.get(0)
                        } else
                            null
                    }

                    2 -> {
                        if (url.contains("accountCenter/")) {
                            getQuery(it, "id")
                        } else
                            null
                    }

                    else -> null
                }
            }
        } catch (err: NumberFormatException) {
            return null
        }
    }

    /**
     * 获取查询参数
     */
    private fun getQuery(url: String, name: String): String? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(37)) {
                return runtimeDirector.invocationDispatch(
                    37,
                    this,
                    url,
                    name
                ) as String?
            }
        }
        // Uri.getQueryParameter gives null when the parameter is absent.
        return Uri.parse(url).getQueryParameter(name)
    }

    /**
     * 返回请求权限的回调结果
     */
    private fun callbackPermission(callback: IInvokeCallback, state: Int) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(38)) {
                runtimeDirector.invocationDispatch(38, this, callback, state)
                return
            }
        }
        // States travel as plain text through callbackPlainText, so state 0 is sent as the string
        // 0.
        callback.callbackPlainText(state.toString())
    }

    /**
     * 获取当前设备的震动支持类型信息
     * @return 支持类型1-3
     * 1:支持调节震动强度
     * 2:支持震动，但是不支持调节震动强度
     * 3:不支持震动，或获取失败
     */
    fun getVibrationSupportedType(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(39)) {
                return runtimeDirector.invocationDispatch(
                    39,
                    this,
                    ArrayHelper.EMPTY
                ) as String
            }
        }
        return try {
            val vibrator =
                ComboApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // hasAmplitudeControl exists from API 26, which is why the version check comes first;
            // any exception, such as a failed service cast, reports 3.
            if (!vibrator.hasVibrator()) {
                VIBRATION_TYPE_INVALID
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator.hasAmplitudeControl()) {
                VIBRATION_TYPE_AMPLITUDE
            } else {
                VIBRATION_TYPE_BASIC
            }
        } catch (e: Exception) {
            ComboLog.e("getVibrationSupportedType error", e)
            VIBRATION_TYPE_INVALID
        }
    }

    /**
     * 触发设备震动
     * @param msTime 震动时长，单位为毫秒，范围0-5000
     * @param amplitude 震动强度，对应系统震动中的[0,255]，范围0-1
     */
    fun triggerVibration(msTime: Long, amplitude: Double) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(40)) {
                runtimeDirector.invocationDispatch(
                    40,
                    this,
                    msTime,
                    amplitude
                )
                return
            }
        }
        try {
            // Zero or negative time or amplitude, or a missing VIBRATE permission, returns without
            // vibrating.
            if (msTime <= 0 || amplitude <= 0 || !hasVibratePermission()) return

            // The observer is registered only after the input checks pass, and only once per
            // process through the companion flag.
            if (!vibrationInvoked) {
                vibrationInvoked = true
                LifecycleObservable.registerApplicationObserver(triggerVibrationObserver())
            }
            val vibrator =
                ComboApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Only the upper bound matters, since values of 0 or less already returned: 8000
            // becomes 5000, 300 stays 300.
            val realTime = msTime.coerceIn(0, VIBRATION_MAX_MSTIME)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Amplitude maps to 0..255 by truncation: 0.5 gives 127, and 1.2 is clamped to 1.0
                // and gives 255. A value below about 0.004 truncates to 0, which createOneShot
                // does not accept, so that call ends in the catch.
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        realTime,
                        (amplitude.coerceIn(0.0, 1.0) * VIBRATION_MAX_AMPLITUDE).toInt()
                    )
                )
            } else {
                // Before API 26 only the duration is used and amplitude has no effect.
                vibrator.vibrate(realTime)
            }
        } catch (e: Exception) {
            ComboLog.e("triggerVibration error", e)
        }
    }

    private fun hasVibratePermission(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(41)) {
                return runtimeDirector.invocationDispatch(
                    41,
                    this,
                    ArrayHelper.EMPTY
                ) as Boolean
            }
        }
        return try {
            // A denial or a failed check is also reported through hasVibratePermissionH5Log before
            // the method returns false.
            val hasPermission =
                ComboApplication.getContext().checkSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED
            if (!hasPermission) {
                hasVibratePermissionH5Log("Vibrate permission denied")
            }
            hasPermission
        } catch (e: Exception) {
            hasVibratePermissionH5Log("Vibrate permission check error: ${e.message}")
            false
        }
    }

    private fun getSafeInsetRect(activity: Activity): Rect {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(42)) {
                return runtimeDirector.invocationDispatch(
                    42,
                    this,
                    activity
                ) as Rect
            }
        }
        // The Rect carries inset widths per side (left, top, right, bottom), not coordinates.
        // rootWindowInsets is null while the decor view is not attached, and displayCutout is null
        // without a cutout; both cases, any failure and API levels below 28 give all zeros.
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                val windowInsets = activity.window.decorView.rootWindowInsets ?: return Rect(0, 0, 0, 0)
                val displayCutout = windowInsets.displayCutout ?: return Rect(0, 0, 0, 0)
                return Rect(
                    displayCutout.safeInsetLeft,
                    displayCutout.safeInsetTop,
                    displayCutout.safeInsetRight,
                    displayCutout.safeInsetBottom
                )
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return Rect(0, 0, 0, 0)
    }

    /**
     * Factories for the callbacks that openNotificationSettingInner and triggerVibration hand to
     * the permission and lifecycle helpers.
     */
    private fun notificationPermissionCallback(): IRequestPermissionResultCallback = notificationPermissionCallbackImpl()

    private fun openNotificationSettingCallback(): IRequestPermissionV2ResultCallback = openNotificationSettingCallbackImpl()

    private fun triggerVibrationObserver(): LifecycleObservable.ApplicationLifecycleCallback = triggerVibrationObserverImpl()

    /**
     * Holds the default LaunchHandler, created when this object is first initialized; the
     * companion's instance field reads it through getHolder, whose own director can return a
     * different result under index 0.
     */
    private object LaunchHolder {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        @JvmField
        val holder = LaunchHandler()
        fun getHolder(): LaunchHandler {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(
                        0,
                        this,
                        ArrayHelper.EMPTY
                    ) as LaunchHandler
                }
            }
            return holder
        }
    }
}

/**
 * Returns the receiver when it has at least one character, otherwise the result of action; null
 * and empty both fall back, so an empty caller text uses the localized default.
 */
private fun String?.ifNullOrEmpty(action: () -> String?): String? {
    if (this != null && this.isNotEmpty()) {
        return this
    }
    return action()
}
