/*
 * Receives string-named calls from the game side and turns them into reads and writes of caller
 * state in SDKInfo, or passes them on to other combo modules that may not be present. Dispatcher
 * is the entry point: invoke handles calls with no return value and answers some of them through
 * an index-bound callback, while invokeReturn returns a string for each getter. setEnvInternal
 * pushes one environment value to config, fingerprinting, telemetry and every registered module,
 * then sets isSetEnv. From then on setDomainPrefix ignores new values, so a domain prefix must be
 * set before the environment.
 */
package com.torvinor.framework.module.info

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import com.torvinor.framework.AbnormalCheck
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ClipboardUtils
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.H
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.FontNameUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IInfoModuleInternal
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.language.MultiRegionManager
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.tracer.ComboTracker
import org.json.JSONObject

object InfoModule : IInfoModuleInternal {

    /**
     * Starts false and is set to true only by setEnvInternal, before the client config pull and
     * log start; setDomainPrefix checks it.
     */
    @JvmField
    var isSetEnv = false

    /**
     * Maps the function names sent by the caller to the module's methods; unknown names produce an
     * error code of -10.
     */
    object Dispatcher : IComboDispatcher {

        /**
         * SDK接口调用 无返回值
         */
        override fun invoke(functionName: String, params: String?, index: Int) {
            var paramsObject: JSONObject

            // A null params value becomes "", so the null fallbacks inside updateLanguage and the
            // other setters are never reached from this path.
            val paramsNN = if (params == null) {
                ""
            } else {
                params
            }

            // JSONObject("") and non-JSON text such as "true" throw, so they fall back to an empty
            // object. Only set_game_parameters reads fields from it, and optString turns missing
            // keys into "".
            paramsObject = try {
                JSONObject(paramsNN)
            } catch (ignored: Exception) {
                JSONObject()
            }

            // Most handlers take the raw string. Only the two pasteboard reads use index, because
            // they answer later through a DefaultInvokeCallback.
            when (functionName) {
                "set_language" -> updateLanguage(paramsNN)
                "set_game_volume" -> setGameVolumes(paramsNN)
                "set_game_version" -> setGameVersion(paramsNN)
                "set_full_game_version" -> setFullGameVersion(paramsNN)
                "set_game_parameters" -> setGameParams(paramsObject.optString("game"), paramsObject.optString("game_biz"))
                "web_view_animation_enable" -> setWebviewAnimationEnable(paramsNN)
                "web_view_joypad_close_enable" -> setWebviewJoyPadCloseEnable(paramsNN)
                "set_deferred_deeplink" -> setDeferredDeeplink(paramsNN)
                "set_domain_prefix" -> setDomainPrefix(paramsNN)
                "clear_deferred_deeplink" -> clearDeferredDeeplink()
                "clear_pasteboard_text" -> clearPasteBoardText()
                "check_pasteboard_text" -> checkPasteBoardType(DefaultInvokeCallback(index, "check_pasteboard_text", "info"))
                "get_pasteboard_text" -> getPasteBoardText(DefaultInvokeCallback(index, "get_pasteboard_text", "info"))
                else -> {
                    // 无此方法
                    if (index >= 0) {
                        // A negative index means there is no callback to reply on, so an unknown
                        // name is silently dropped.
                        DefaultInvokeCallback(index, "", "")
                                .callback(-10, "no such method: $functionName found in combo.")
                    }
                }
            }
        }

        /**
         * SDK接口调用 带返回值
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val paramsNN = if (params == null) {
                ""
            } else {
                params
            }
            val jsonParams = try {
                JSONObject(paramsNN)
            } catch (ignored: Exception) {
                JSONObject()
            }

            // A null result here means the name matched no getter; every known getter returns a
            // non-null String.
            var returnString: String? = when (functionName) {
                "get_device_id" -> getDeviceId().toString()
                "get_client_type" -> getClientType()
                "get_oaid" -> getOaid()
                "get_device_fingerprint" -> getDeviceFingerprint()
                "get_channel_id" -> getChannelId()
                "get_sub_channel_id" -> getSubChannelId()
                "get_deferred_deeplink" -> getDeferredDeeplink()
                "get_output_port_type" -> getOutputPortType()
                "get_native_device_info" -> getNativeDeviceInfo()
                "get_region_multiple_language" -> getMultiRegionLang(paramsNN).toString()
                else -> null
            }

            if (returnString != null) {
                return returnString
            }

            // javaClass is the Dispatcher, so calling "foo" returns {"ret":"-10","msg":"no such
            // method: foo found in com.torvinor.framework.module.info.InfoModule$Dispatcher"},
            // with ret as a JSON string.
            val errorDesc = "no such method: $functionName found in " + javaClass.name

            returnString = "{\"ret\":\"-10\",\"msg\":\"$errorDesc\"}"

            return returnString
        }
    }

    /**
     * Sets up base info and SDKInfo from the application before the tracker and the language
     * manager start.
     */
    override fun init(context: Application) {
        BaseInfo.getInstance().init(context)
        SDKInfo.initSDKInfo(context)
        ComboTracker.init(context)
        MultiLangManager.init(context)
    }

    override fun setLanguage(lang: String) {
    }

    /**
     * The fallback is only used for the stored caller language. With null on an oversea config,
     * the language becomes the internal name of "en" and no manager is updated.
     */
    override fun updateLanguage(params: String?) {
        val defaultLang = if (ConfigCenter.currentConfig().isOversea()) {
            "en"
        } else {
            "zh-cn"
        }
        val language = FontNameUtils.getInternalLangName(params ?: defaultLang)

        SDKInfo.getCallerInfo().language = language
        params?.run {
            // Throws if ComboApplication has no context yet. Each language update asks the widget
            // module, if present, to refresh with "LANG_DOWNLOAD".
            MultiLangManager.setLanguage(ComboApplication.getContext()!!, this, update = { _, _ ->
                ComboInternal.widgetModuleInternal()?.refreshInternal("LANG_DOWNLOAD")
            })
            // Region strings, read later by getMultiRegionLang, are loaded only for oversea
            // configs.
            if (ConfigCenter.currentConfig().isOversea()) {
                MultiRegionManager.setLanguage(ComboApplication.getContext()!!, this) { _, _ -> }
            }
        }
    }

    /**
     * 如果没有设置 就从DeviceUtils中去取
     */
    fun setDeviceId(params: String?) {
        // A null params value falls back to an ID computed from the current SDKConfig activity.
        SDKInfo.getCallerInfo().deviceId = params ?: DeviceUtils.getDeviceID(SDKConfig.getInstance().activity)
    }

    override fun getDeviceId(): String {
        return SDKInfo.deviceId()
    }

    override fun setEnvironment(env: Int) {
    }

    override fun getWebviewAnimationEnable(): Boolean {
        return InfoModuleHandler.getInstance().webviewAnimationEnable
    }

    override fun setWebviewAnimationEnable(params: String?) {
        // Only the exact string "true" enables it, so "TRUE", "1" and null all give false.
        InfoModuleHandler.getInstance().webviewAnimationEnable = params?.run {
            (params.equals("true"))
        } ?: false
    }

    override fun setWebviewJoyPadCloseEnable(params: String?) {
        // Same exact "true" match as the animation flag. Nothing happens if the webview module is
        // absent.
        val enable = params?.equals("true") ?: false
        ComboInternal.webViewInternal()?.setJoYPadCloseEnable(enable)
    }

    override fun getClientType(): String {
        return SDKInfo.getClientType().toString()
    }

    override fun getChannelId(): String {
        return SDKInfo.getChannelId().toString()
    }

    override fun getSubChannelId(): String {
        return SDKInfo.subChannelId().toString()
    }

    override fun getOaid(): String {
        // These getters return a fixed default ("", "{}", "Speaker") when the backing module is
        // absent, so callers never get null.
        return ComboInternal.oaidInternal()?.getRawOaid() ?: ""
    }

    override fun getDeferredDeeplink(): String {
        return ComboInternal.hoyolinkInternal()?.getDeferredDeeplink() ?: "{}"
    }

    override fun setDeferredDeeplink(params: String?) {
        ComboInternal.hoyolinkInternal()?.setDeferredDeeplink(params)
    }

    override fun clearDeferredDeeplink() {
        ComboInternal.hoyolinkInternal()?.clearDeferredDeeplink()
    }

    /**
     * Converts the string with toIntSafely before storing it, then runs the same propagation as
     * setEnvAndBizInfo.
     */
    fun setEnvInfo(params: String?) {
        SDKInfo.updateWithEnv(params.toIntSafely())
        setEnvInternal()
    }

    fun setEnvAndBizInfo(env: Int, gameBiz: String) {
        SDKInfo.updateWithEnvAndGameBiz(env, gameBiz)
        setEnvInternal()
    }

    /**
     * ConfigCenter gets the environment and game biz before any module is notified. Each root and
     * extern module receives the value read back from SDKInfo.
     */
    private fun setEnvInternal() {
        AbnormalCheck.init()
        val env = SDKInfo.getEnvInfo().env
        ConfigCenter.setEnv(env, SDKInfo.gameBiz())
        H.setEnv(env.toString())
        DeviceFPProxy.getInstance()?.init(ComboApplication.getContext())
        ModulesManager.comboModules().forEach { rootInterface ->
            rootInterface.setEnvironment(SDKInfo.getEnvInfo().env)
        }

        ExternModulesManager.comboModules().forEach { externInterface ->
            externInterface.setEnvironment(SDKInfo.getEnvInfo().env)
        }
        TelemetryReportWorker.setEnv(ComboApplication.getContext(), env)
        // Set before the config pull, so a domain prefix arriving from here on is ignored.
        isSetEnv = true
        // Pulls the client config for the game biz that is already stored in SDKInfo, so
        // setGameParams has to be called before this point for the biz to be included.
        ConfigCenter.prodConfig().pullClientConfig(ComboApplication.getContext(), SDKInfo.gameBiz())
        H5LogProxy.start()

    }

    override fun setGameVersion(params: String?) {
        SDKInfo.getCallerInfo().gameVersion = params ?: ""
    }

    /**
     * Has the same effect as setGameVersion, but is not part of the interface.
     */
    fun setGameVersions(params: String?) {
        SDKInfo.getCallerInfo().gameVersion = params ?: ""
    }

    override fun setFullGameVersion(params: String?) {
    }

    override fun setGameVolumes(params: String?) {
        ComboInternal.webViewInternal()?.setGameVolumes(params ?: "")
    }

    override fun setDomainPrefix(params: String?) {
        // Once the environment has been propagated, later prefix values are dropped without any
        // notice.
        if (!isSetEnv) {
            SDKInfo.getCallerInfo().domainPrefix = params ?: ""
        }
    }

    /**
     * Null values are stored as "". Through the dispatcher, a missing "game" or "game_biz" key
     * also ends up as "".
     */
    override fun setGameParams(game: String?, gameBiz: String?) {
        SDKInfo.getCallerInfo().game = game ?: ""
        SDKInfo.getCallerInfo().gameBiz = gameBiz ?: ""
    }

    override fun getGame(): String {
        return SDKInfo.game()
    }

    override fun getGameBiz(): String {
        return SDKInfo.gameBiz()
    }

    override fun getGameTypeface(context: Context): Typeface {
        return ComboFontManager.createTypeface(context)
    }

    override fun getMultiRegionLang(key: String): String {
        return MultiRegionManager.getString(key)
    }

    /**
     * A snapshot of android.os.Build values. sdk_int is stored as a JSON number and the other
     * fields as strings.
     */
    fun getNativeDeviceInfo(): String {
        return JSONObject().apply {
            put("board", Build.BOARD)
            put("bootloader", Build.BOOTLOADER)
            put("brand", Build.BRAND)
            put("device", Build.DEVICE)
            put("display", Build.DISPLAY)
            put("fingerprint", Build.FINGERPRINT)
            put("id", Build.ID)
            put("manufacturer", Build.MANUFACTURER)
            put("model", Build.MODEL)
            put("product", Build.PRODUCT)
            put("sdk_int", Build.VERSION.SDK_INT)
            put("type", Build.TYPE)
            put("user", Build.USER)
        }.toString()
    }

    override fun getDeviceFingerprint(): String {
        // Returns "" when the fingerprint proxy has no instance, for example before setEnvInternal
        // has initialised it.
        return DeviceFPProxy.getInstance()?.obtain() ?: ""
    }

    override fun getOutputPortType(): String {
        return ComboInternal.headsetBlueToothModuleInternal()?.getOutputPortType() ?: "Speaker"
    }

    /**
     * The result is delivered through the callback rather than returned; from the dispatcher it
     * arrives on the caller's index.
     */
    override fun checkPasteBoardType(callback: IInvokeCallback) {
        ClipboardUtils.checkPasteBoardType(callback)
    }

    override fun getPasteBoardText(callback: IInvokeCallback) {
        ClipboardUtils.getPasteBoardText(callback)
    }

    override fun clearPasteBoardText() {
        ClipboardUtils.clearPasteBoardText()
    }
}
