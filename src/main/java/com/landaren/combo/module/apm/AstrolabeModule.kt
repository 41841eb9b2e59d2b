/*
 * Sets up the Astrolabe monitoring library from named string commands that the nested Dispatcher
 * routes to this singleton, which keeps the settings in private fields. The expected order is init
 * with the Application, then initConfig (the "config" command), which reads app id, secret, area
 * and build type from string resources, then start, which initialises Astrolabe once with plugins
 * chosen by a JSON flag object. Later commands set the user id or custom keys, delete unsent
 * reports or submit game-log entries through AstrolabePluginManager. Every method first offers the
 * call to the static m__m director, which takes it over when it reports that method's index as
 * redirected.
 */
package com.landaren.combo.module.apm

import android.app.Application
import com.landaRen.support.utils.Tools
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.extern.api.IComboExternDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.module.apm.params.APMPluginConfig
import com.landaren.combo.module.apm.params.GameLogReportParam
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object AstrolabeModule : IAPMModule {
    /**
     * Set only by init. While it is null, start does nothing and getAPMComboConfigValue returns an
     * empty string.
     */
    private var context: Application? = null
    /**
     * These settings stay null until initConfig runs. Start then uses RELEASE, CN or an empty
     * string for any that are still null.
     */
    private var compileType: Astrolabe.CompileType? = null
    private var area: Astrolabe.AREA? = null
    private var appId: String? = null
    private var appSecret: String? = null
    private var appVersion: String? = null
    private var symbolId: String? = null
    /**
     * Becomes true only after Astrolabe.init returns. A start that returns early or throws can be
     * retried, and after a completed start later calls only log and return.
     */
    private var isStart: Boolean = false
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun init(context: Application) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(7)) {
            redirector.invocationDispatch(7, this, context)
            return
        }
        this.context = context
    }

    /**
     * Has no local body, so without a redirect the call does nothing; onGameExit, setEnvironment
     * and setLanguage behave the same way.
     */
    override fun onGameInit() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(10)) {
            redirector.invocationDispatch(10, this, *ArrayHelper.EMPTY)
        }
    }

    override fun onGameEnter(userId: String, region: String) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(11)) {
            redirector.invocationDispatch(11, this, userId, region)
            return
        }
        Astrolabe.userId = userId
        Astrolabe.region = region
    }

    override fun onGameExit() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(12)) {
            redirector.invocationDispatch(12, this, *ArrayHelper.EMPTY)
        }
    }

    override fun setEnvironment(env: Int) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(8)) {
            redirector.invocationDispatch(8, this, env)
        }
    }

    override fun setLanguage(lang: String) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(9)) {
            redirector.invocationDispatch(9, this, lang);
            return
        }
    }

    /**
     * Looks up a string resource whose name equals key in the app's own package and returns its
     * text. It returns an empty string when there is no context or the lookup throws.
     */
    private fun getAPMComboConfigValue(key: String): String {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(13)) {
            return redirector.invocationDispatch(13, this, key) as String;
        }

        var value = "";
        try {
            val applicationContext = context ?: return "";
            var resId =
                applicationContext.resources.getIdentifier(key, "string",
                    applicationContext.packageName.toString());
            value = applicationContext.resources.getString(resId);
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return value;
    }

    fun initConfig(version: String?, symbolId: String?) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(0)) {
            redirector.invocationDispatch(0, this, version, symbolId);
            return;
        }

        appVersion = version
        this.symbolId = symbolId;
        appId = getAPMComboConfigValue("symbol_upload_plugin_appId");
        appSecret = getAPMComboConfigValue("symbol_upload_plugin_appSecret");
        // Only an exact "cn" selects CN. Any other value, including the empty string from a
        // missing resource, selects OS.
        area = when (getAPMComboConfigValue("symbol_upload_plugin_area")) {
            "cn" -> Astrolabe.AREA.CN
            else -> Astrolabe.AREA.OS
        }
        // Only an exact "debug" selects DEBUG; anything else, including a missing resource,
        // selects RELEASE.
        compileType = when (getAPMComboConfigValue("symbol_upload_plugin_env")) {
            "debug" -> Astrolabe.CompileType.DEBUG
            else -> Astrolabe.CompileType.RELEASE
        }
        Astrolabe.userDeviceId = SDKInfo.deviceId();
        Astrolabe.channel = SDKInfo.getChannelId().toString();
    }

    fun start(param: String?) {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabeModule.m__m
        if (redirector != null && redirector.isRedirect(1)) {
            redirector.invocationDispatch(1, this, param)
            return
        }
        if (isStart) {
            com.landaRen.support.utils.LogUtils.i("apm aleardy started!")
            return
        }
        val context = this.context
        if (context == null) {
            return
        }
        // Here the area fallback is CN, whereas initConfig maps unrecognised values to OS, so OS
        // is reached only through initConfig.
        val configParams = Astrolabe.ConfigParams(
            appId ?: "",
            appSecret ?: "",
            appVersion ?: "",
            compileType ?: Astrolabe.CompileType.RELEASE,
            area ?: Astrolabe.AREA.CN,
            symbolId ?: ""
        )
        val builder = Astrolabe.Builder(configParams)

        // If toBean throws, config stays null and both flag checks fail, so Astrolabe starts with
        // no plugins. A crash flag of true with gamelog false adds only the crash plugin, and only
        // if a registered listener builds one.
        var config: APMPluginConfig? = null
        try {
            config = com.landaRen.support.utils.GsonUtils.toBean(param, APMPluginConfig::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (config?.crash == true) {
            AstrolabePluginManager.buildCrashPlugin()?.let { crashPlugin ->
                builder.addPlugin(crashPlugin)
            }
        }
        if (config?.gamelog == true) {
            AstrolabePluginManager.buildGameLogPlugin(context)?.let { gameLogPlugin ->
                builder.addPlugin(gameLogPlugin)
            }
        }

        // Plugins have to be on the builder before this call, because init receives the builder.
        // The manager's start follows, so the listeners start only after Astrolabe is initialised.
        Astrolabe.init(context, builder)

        AstrolabePluginManager.start()
        isStart = true
        com.landaRen.support.utils.LogUtils.i("apm starting ... ")
    }

    fun setUserId(user_id: String?) {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabeModule.m__m
        if (redirector != null && redirector.isRedirect(4)) {
            redirector.invocationDispatch(4, this, user_id)
            return
        }
        if (user_id != null) {
            Astrolabe.userId = user_id
        }
    }

    fun setCustomKey(key: String?, value: Any?) {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabeModule.m__m
        if (redirector != null && redirector.isRedirect(5)) {
            redirector.invocationDispatch(5, this, key, value)
            return
        }
        // Values are stringified before forwarding: 42 becomes "42", and null becomes the empty
        // string.
        AstrolabePluginManager.setCustomData(key, value?.toString() ?: "")
    }

    fun deleteUnsentReports() {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabeModule.m__m
        if (redirector != null && redirector.isRedirect(6)) {
            redirector.invocationDispatch(6, this, *ArrayHelper.EMPTY)
            return
        }
        AstrolabePluginManager.deleteUnsentReports()
    }

    fun crashInJava(param: String) {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabeModule.m__m
        if (redirector != null && redirector.isRedirect(3)) {
            redirector.invocationDispatch(3, this, param)
            return
        }
        // Always throws. The Dispatcher does not catch it, so the exception, with param as its
        // message, reaches whoever called invoke.
        throw RuntimeException(param)
    }

    fun gamelogReport(param: String) {
        val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            com.landaren.combo.module.apm.AstrolabeModule.m__m
        if (redirector != null && redirector.isRedirect(2)) {
            redirector.invocationDispatch(2, this, param)
            return
        }

        var gamelogParam: GameLogReportParam? = null
        try {
            gamelogParam =
                com.landaRen.support.utils.GsonUtils.toBean(param, GameLogReportParam::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        gamelogParam?.let {
            // Missing text fields become empty strings. Only priority 0 passes true for high
            // priority; 1 or 2 passes false. Nothing is reported if parsing threw.
            AstrolabePluginManager.gamelogReport(
                it.logType ?: "",
                it.stackTrace ?: "",
                it.title ?: "",
                it.priority == 0,
                Tools.jsonStrToMap(it.dataJson)
            )
        }
    }

    object Dispatcher : IComboDispatcher, IComboExternDispatcher {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Always returns the -10 error JSON naming the method and this class. For example, method
         * "foo" gives a msg of "no such method: foo found in" followed by the Dispatcher's class
         * name.
         */
        override fun invokeReturn(method: String, param: String?): String {
            val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = m__m
            if (redirector != null && redirector.isRedirect(1)) {
                return redirector.invocationDispatch(1, this, method, param) as String
            }

            var dataJson = try {
                JSONObject(param ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            return "{\"ret\":\"-10\",\"msg\":\"no such method: $method found in ${this::class.java.name}\"}"
        }

        /**
         * Routes a command by name. None of the handled commands replies through callbackId; that
         * id is used only for the unknown-method reply.
         */
        override fun invoke(method: String, param: String?, callbackId: Int) {
            val redirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = m__m
            if (redirector != null && redirector.isRedirect(0)) {
                redirector.invocationDispatch(0, this, method, param, callbackId)
                return
            }

            // A null param becomes the empty string, so the raw-payload handlers never see null. A
            // set_user_id with no param therefore sets an empty user id.
            var payload_str = param ?: ""

            // A missing or malformed payload yields an empty object, so optString gives "" and opt
            // gives null for every key.
            var dataJson = try {
                JSONObject(payload_str)
            } catch (e: Exception) {
                JSONObject()
            }

            when (method) {
                "crash_in_java" -> {
                    crashInJava(payload_str)
                    return
                }

                "crash_delete_unsent_dump" -> {
                    deleteUnsentReports()
                    return
                }

                "crash_add_custom_key_value" -> {
                    setCustomKey(dataJson.optString("key"), dataJson.opt("value"))
                    return
                }

                "gamelog_report" -> {
                    gamelogReport(payload_str);
                    return;
                }
                "set_user_id" -> {
                    setUserId(payload_str);
                    return;
                }
                "config" -> {
                    // Absent keys give empty strings rather than null, so after this command
                    // start's fallbacks for version and symbol id are never used.
                    initConfig(
                        dataJson.optString("game_version"),
                        dataJson.optString("symbol_id")
                    );
                    return;
                }
                "start" -> {
                    start(payload_str)
                    return
                }
            }
            // Only a non-negative callbackId gets the -10 reply; a negative id gets no reply at
            // all.
            if (callbackId >= 0) {
                DefaultInvokeCallback(callbackId, "", "").callback(
                    -10,
                    "no such method: $method found in combo."
                )
            }
        }
    }
}
