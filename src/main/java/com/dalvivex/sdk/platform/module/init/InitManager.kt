/*
 * Runs SDK startup and watches for an abandoned login. init() first applies any InitConfig saved
 * by an earlier run, then requests a fresh config, and saves and applies it if one arrives. Every
 * response path (config, null config or failure) sets the SDKInfo age-gate flags from whatever
 * config SdkConfig then holds, and then reports onSuccess. init() also gives DrmManager a uid
 * provider and installs the UA data reporter. A listener registered on first access to the object
 * cancels an in-progress login when ActivityManager reports no activities left.
 */
package com.dalvivex.sdk.platform.module.init

import android.text.TextUtils
import com.torvinor.framework.drm.DrmManager
import com.torvovex.AccountManager
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboInitResponseCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.combo.utils.JSONHelper
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.InitConfig
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker

object InitManager {

    /**
     * Set at the end of init(), right after the request is enqueued, so isInit() can return true
     * before the config response arrives.
     */
    private var init = false
    private var mInitCallback: InitCallback? = null
    @JvmField
    var avoidLoginCancel = false

    /**
     * Cancels only a login that is in progress, not during an activity rebuild or while the
     * age-gate dialog shows, and only when UIStack holds no UI. Clearing logining afterwards keeps
     * a later empty-stack event from cancelling the same login again.
     */
    private val listener = ActivityManager.OnActivityListener {
        if (LoginManager.getInstance().logining
            && !LoginManager.getInstance().isActivityRebuilding
            && !LoginManager.getInstance().isShowAgeGateDialog
            && UIStack.peek() == null
        ) {
            LoginManager.getInstance().loginCancel()
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_CANCEL)
            LoginManager.getInstance().logining = false
        }
    }

    /**
     * Runs once, on first access to the object, so the listener is registered before init() is
     * ever called.
     */
    init {
        ActivityManager.getInstance().setActivityEmptyListener(listener)
    }

    fun init(initCallback: InitCallback) {
        mInitCallback = initCallback

        // Applying the cached config first means a failed or empty response still leaves
        // setAgeGateInfo working from the last saved config; an empty cache skips this.
        val cache =
            PreferenceTools.getString(ComboApplication.getContext(), "mdkos_init_config")
        if (!TextUtils.isEmpty(cache)) {
            val config = JSONHelper.fromJSON(cache, InitConfig::class.java)
            SdkConfig.getInstance().setInitConfig(config)
        }

        ComboNetClient.default().requestWithUrlId("loadConfig")
            .withRequestConfig(ComboNetClient.getInitRequestConfig()).enqueue(
                object : ComboInitResponseCallback<InitConfig>() {
                    override fun onSuccess(config: InitConfig?) {
                        // A null config leaves SdkConfig with whatever it already holds, cached or
                        // none, and still completes init.
                        config ?: run {
                            setAgeGateInfo()
                            initCallback.onSuccess()
                            return
                        }

                        LogUtils.d("init config:$config")
                        val json = JSONHelper.toJSONString(config)
                        // Saved under the same key init() reads at startup, so the next launch
                        // starts from this config.
                        PreferenceTools.saveString(
                            ComboApplication.getContext(),
                            "mdkos_init_config",
                            json
                        )
                        SdkConfig.getInstance().setInitConfig(config)
                        ComboInternal.adReportInternal()
                            ?.refreshBlacklistConfig(
                                config.firebaseBlacklistDevicesSwitch,
                                config.firebaseBlacklistDevicesVersion
                            )

                        setAgeGateInfo()
                        initCallback.onSuccess()
                    }

                    override fun onFailure(errCode: Int, t: Throwable) {
                        // a failed config request still completes init
                        setAgeGateInfo()
                        initCallback.onSuccess()
                    }
                })
        // Passes a lambda that returns the current account uid, or an empty string when there is
        // no account.
        DrmManager.init { AccountManager.getCurrentAccountEntity()?.uid ?: "" }

        ComboInternal.uaInternal()?.setDataReporter { isSuccess, protocol ->
            val extMapNew = HashMap<String, Any>()
            extMapNew["protocol"] = protocol
            val type = MDKOSTracker.LoginEvent.getLoginLoginType()
            // For example, a successful protocol report is tracked as stage 8 and a failed one as
            // stage 9, with the protocol in the extra map.
            val stage = if (isSuccess) 8 else 9
            MDKOSTracker.trackUserProtocol(type, stage, extMapNew)
            ComboLog.d("on UA data report: type: $type, stage: $stage, extMap: $extMapNew")
        }

        init = true
    }

    /**
     * Each flag becomes false when SdkConfig holds no config.
     */
    private fun setAgeGateInfo() {
        SDKInfo.supportAgeGate = (
            SdkConfig.getInstance().getInitConfig()?.supportAgeGate() ?: false
        )
        SDKInfo.supportEuAgeGate = (
            SdkConfig.getInstance().getInitConfig()?.supportEuAgeGate() ?: false
        )
        SDKInfo.supportBrAgeGate = (
            SdkConfig.getInstance().getInitConfig()?.supportBrAgeGate() ?: false
        )
    }

    fun isInit(): Boolean {
        return init
    }

    fun callOpenBindCallback() {
        // Null entries in the callback list are skipped.
        LoginManager.getInstance().notifyCallbacks.forEach {
            it?.onOpenBind()
        }
    }
}
