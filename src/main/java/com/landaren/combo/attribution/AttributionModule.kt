/*
 * Connects an attribution SDK, reached through AerialProxy, to the host framework. Three things
 * must all be in place before initAerial builds and starts the SDK: the app id from manifest
 * meta-data, the remote enable_attribution switch and the game-init signal. The enable counter and
 * the isGameInit flag are shared by the config-ready callback and onGameInit, so whichever of the
 * two arrives second starts the SDK. Login, pay, order and first-launch events all pass through
 * reportAttribution, which tags each one before handing it on. CPS values and fingerprint changes
 * are pushed into the SDK's parameter providers, and Dispatcher maps bridge function names onto
 * these methods.
 */
package com.landaren.combo.attribution

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaren.aerial.core.AerialConfig
import com.landaren.aerial.core.SDKParam
import com.landaren.aerial.core.api.AbstractParamProvider
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.bean.InternalReportEvent
import com.landaren.combo.attribution.util.AerialProxy
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.platform.sdk.devicefp.IFingerprintChangedListener
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object AttributionModule: IAttributionModuleInternal {
    const val FUNC_SET_CPS_INFO = "set_cps_info"
    const val FUNC_REPORT_ATTRIBUTION = "report_event"
    const val ATTR_APP_ID = "aerial_app_id"
    const val EVENT_NAME = "event_name"
    const val EVENT_DETAIL = "event_detail"

    private var appId = ""
    private var appKey = ""
    private var appSecret = ""
    private var registerCps = ""
    private var cps = ""
    private var env = ""
    private var area = "cn"

    /**
     * Holds 0 until remote config arrives, 1 when attribution is enabled and -1 when it is
     * disabled. Reports are dropped only at -1, so events sent while the value is still 0 still
     * reach the SDK if it exists.
     */
    private val enable = AtomicInteger(0)
    private val isGameInit = AtomicBoolean(false)
    private val isInitAerial = AtomicBoolean(false)

    private fun prepareConfig(context: Context) {
        try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // A missing or empty value leaves appId unchanged, which is an empty string by
            // default. Any exception is logged and ignored, so init continues either way.
            val loadedAppId = appInfo.metaData.getString(ATTR_APP_ID)
            if (loadedAppId.isNullOrEmpty()) {
                ComboLog.d("aerial app id is empty!")
                return
            }
            appId = loadedAppId
        } catch (e: Exception) {
            ComboLog.w(e)
        }
    }

    override fun init(context: Application) {
        prepareConfig(context)
        // Config may arrive before or after onGameInit. If the game is already initialised the SDK
        // starts here; otherwise onGameInit starts it once it sees enable set to 1.
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                if (config["enable_attribution"] == true) {
                    enable.set(1)
                    if (isGameInit.get()) {
                        initAerial(context)
                    }
                } else {
                    enable.set(-1)
                    // 关闭aerial
                    AerialProxy.getAerial()?.disable()
                }
            }
        })
    }

    fun initAerial(context: Context) {
        // Once the flag is set, later calls from the callback or from onGameInit return at once,
        // so the SDK and the fingerprint listener are set up at most once per set flag.
        if (!isInitAerial.compareAndSet(false, true)) {
            return
        }

        // 获取设备指纹
        val provider = object : AbstractParamProvider() {
            override fun getKey(): String {
                return "device_fp"
            }

            override fun getValue(): String? {
                return DeviceFPProxy.getInstance()?.obtain()
            }
        }

        // register cps
        val rCpsProvider = object : AbstractParamProvider() {
            override fun getKey(): String {
                return "register_cps"
            }

            override fun getValue(): String? {
                return registerCps
            }
        }

        // new cps
        val cpsProvider = object : AbstractParamProvider() {
            override fun getKey(): String {
                return "cps"
            }

            override fun getValue(): String? {
                return cps
            }
        }

        // 初始化aerial
        val sdkparam = SDKParam(
            appId = appId
        )
        // area and env are copied into the builder here, so setEnvironment must run before this
        // point to affect SDK routing. The listener below reads them again on every event.
        val config =
            AerialConfig.Builder(context, mutableListOf(provider, rCpsProvider, cpsProvider), sdkparam)
                .setArea(area)
                .setEnv(env)
                .setLogLevel(3)
                .registerListener(object : IAerialEventListener {
                    override fun onReceiveEvent(event: AerialEvent, msg: String) {
                        // The SDK's first-ever init is reported once as the default activation
                        // event. Every SDK event, including this one, is then forwarded to
                        // KibanaDataReport.
                        if (event == AerialEvent.SDK_INIT_FIRST_TIME) {
                            reportAttribution(InternalReportEvent.EVENT_ACTIVE.eventName, emptyMap(), isDefault = true)
                        }
                        KibanaDataReport.getInstance().report(
                            mapOf(
                                EVENT_NAME to event.name,
                                EVENT_DETAIL to msg,
                                ATTR_APP_ID to appId,
                                "environment" to env,
                                "is_aerial_event" to "1",
                                "area" to area
                            )
                        )
                    }
                })
                .build()
        AerialProxy.getAerial()?.init(config)

        // 检测到指纹变化后，通知aerial更新指纹
        DeviceFPProxy.getInstance()?.registerFingerprintChangeListener(object : IFingerprintChangedListener {
            override fun onDeviceFingerprintChange(deviceFingerprint: String) {
                AerialProxy.getAerial()?.updateProviderValue("device_fp", deviceFingerprint)
            }
        })
    }

    override fun onGameInit() {
        isGameInit.set(true)
        if (enable.get() > 0) {
            val context = ComboApplication.getContext()
            initAerial(context)
        }
    }

    override fun onGameEnter(userId: String, region: String) {
    }

    override fun onGameExit() {
    }

    /** False while a GDPR user has not granted ad consent (startAppsFlyer). */
    @Volatile
    private var adConsent = true

    override fun startAppsFlyer(isGDPRUser: Boolean, adGranted: Boolean) {
        adConsent = !isGDPRUser || adGranted
    }

    override fun reportConsent(params: Map<String, String>) {
        reportAttribution("consent", params)
    }

    override fun reportAttribution(eventName: String, params: Map<String, String>?, isDefault: Boolean) {
        // Reports are skipped when remote config has switched attribution off, or without ad consent.
        if (enable.get() < 0 || !adConsent) {
            return
        }
        // In a map plus, the right side wins. For example, params {"amount":"6"} with eventName
        // "x" and isDefault false give {"amount":"6","event_name":"x","isdefaultevent":"0"}, and
        // any event_name key in params is replaced.
        val reportParamsWithName = params.orEmpty() + mapOf(
            "event_name" to eventName,
            "isdefaultevent" to if (isDefault) "1" else "0"
        )
        // 调用aerial上报方法
        AerialProxy.getAerial()?.reportAttribution(reportParamsWithName)
    }

    fun reportAttributionInvoke(params: String?) {
        if (enable.get() < 0 || !adConsent) {
            return
        }
        // The bridge's raw JSON string is passed on unparsed; a null string becomes "".
        AerialProxy.getAerial()?.reportAttribution(params ?: "")
    }

    override fun reportLogin(params: Map<String, String>?) {
        reportAttribution(InternalReportEvent.EVENT_LOGIN.eventName, params, isDefault = true)
    }

    override fun reportPay(params: Map<String, String>?) {
        reportAttribution(InternalReportEvent.EVENT_PAY_SUCCESS.eventName, params, isDefault = true)
    }

    override fun reportOrder(params: Map<String, String>?) {
        reportAttribution(InternalReportEvent.EVENT_CREATE_ORDER.eventName, params, isDefault = true)
    }

    /**
     * A null or empty argument is ignored, so the earlier value stays. Each value is both stored
     * for the provider and pushed to the SDK if it exists.
     */
    fun setCpsInfo(registerCps: String?, cps: String?) {
        if (!registerCps.isNullOrEmpty()) {
            this.registerCps = registerCps
            AerialProxy.getAerial()?.updateProviderValue("register_cps", registerCps)
        }

        if (!cps.isNullOrEmpty()) {
            this.cps = cps
            AerialProxy.getAerial()?.updateProviderValue("cps", cps)
        }
    }

    override fun updateProviderValue(key: String, value: String) {
        AerialProxy.getAerial()?.updateProviderValue(key, value)
    }

    object Dispatcher: IComboDispatcher {

        override fun invoke(functionName: String, params: String?, index: Int) {
            // Bad or null JSON gives an empty object, so optString yields "" for both CPS keys and
            // setCpsInfo changes nothing.
            val jParams: JSONObject = try {
                 JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            when(functionName) {
                FUNC_REPORT_ATTRIBUTION -> {
                    reportAttributionInvoke(params)
                    return
                }
                FUNC_SET_CPS_INFO -> {
                    setCpsInfo(jParams.optString("register_cps"), jParams.optString("cps"))
                    return
                }
                else -> {

                }
            }
            // Unknown function names are answered with code -10, but only when the caller supplied
            // a callback index of zero or more.
            if (index >= 0) {
                DefaultInvokeCallback(index, "", "")
                    .callback(
                        -10,
                        "no such method: $functionName found in combo."
                    )
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val jParams: JSONObject = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            // Every synchronous call gets the -10 "no such method" reply, which names the
            // Dispatcher class.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
        }
    }

    override fun setEnvironment(env: Int) {
        // Codes 6 and 7 map to dev, 4 and 5 to prev, and every other value to prod. For example, 5
        // gives "prev".
        when (env) {
            // 开发环境
            6, 7 -> {
                this.env = "dev"
            }

            // 预发布环境
            4, 5 -> {
                this.env = "prev"
            }

            else -> {
                this.env = "prod"
            }
        }

        // The area follows the framework's current oversea setting rather than the env code.
        this.area = if (ConfigCenter.currentConfig().isOversea()) {
            "os"
        } else {
            "cn"
        }
    }

    /**
     * The language is not used by this module, so the call has no effect.
     */
    override fun setLanguage(lang: String) {
    }
}
