/*
 * Holds process-wide SDK identity and environment state: channel, client type, versions, device
 * id, orientation, package area and the current environment's app id and key. initSDKInfo fills
 * most of it from the config center, package resources and the device, and must run before envInfo
 * or getAppId are read. Later updates either reload the environment or record caller overrides in
 * callerInfo. The accessor methods prefer a non-empty callerInfo value over the SDK's own copy.
 */
package com.landaren.combo.info

import android.content.Context
import android.content.pm.ActivityInfo

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.config.EnvConfig
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.utils.PackageAreaEnvUtils

import java.net.URLEncoder
import java.util.Locale

/**
 * Combo Sdk Info
 */
object SDKInfo {

    /**
     * Unset until initSDKInfo, updateWithEnv or updateWithEnvAndGameBiz runs; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var envInfo: EnvInfo
        private set

    var supportAgeGate: Boolean = false

    var supportEuAgeGate: Boolean = false

    var supportBrAgeGate: Boolean = false

    var portePlatformVersion: String? = null
        private set

    var payPlatformVersion: String? = null
        private set

    private lateinit var game: String

    var orientation: Int = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // 横屏竖屏
        private set

    var unityVersion: String? = null

    /**
     * Caller-supplied overrides; every field except language starts empty, so the accessors below
     * fall back to the SDK's own values. Language is picked once, when the object is first used:
     * "en" for an oversea config, else "zh-cn".
     */
    val callerInfo = CallerInfo(
        deviceId = "",
        gameBiz = "",
        domainPrefix = "",
        game = "",
        language = if (ConfigCenter.currentConfig().isOversea) {
            "en"
        } else {
            "zh-cn"
        },
        gameVersion = "",
        accountId = ""
    )

    /**
     * Client type codes; clientType holds one of these, and initCloudGameDeviceInfo assigns the
     * two cloud values.
     */
    const val CLIENT_ANDROID = 2
    const val CLIENT_MIHOYO_CLOUD = 8
    const val CLIENT_DOUYIN_CLOUD_IOS = 27
    const val CLIENT_DOUYIN_CLOUD_ANDROID = 28

    var clientType = CLIENT_ANDROID  // Combo client type
        private set

    var channelId = 1 // 渠道id
        private set

    /**
     * The raw value, where 1 means unset; read it through subChannelId(), which maps 1 to the
     * package-area default.
     */
    private var subChannelId = 1 // 子渠道id

    var channelVersion: String = "" // 渠道sdk version
        private set

    var comboVersion: String = "0.0.0" // combo sdk version
        private set

    private var gameBiz = ""

    private var domainPrefix = ""

    private var deviceId = ""

    var cloudGameDeviceInfo: ThirdPartyCloudGameDeviceInfo? = null
        private set

    /**
     * Stays "cn" unless the package's combo_sdk_area string resource can be read.
     */
    private var currentPackageArea = "cn" // 当前安装包对应的区域

    init {
        try {
            // A non-numeric extension value makes toInt throw; it is caught here and subChannelId
            // keeps 1.
            subChannelId = ConfigCenter.runtimeConfig().extensionValue("sub_channel_id")?.toInt() ?: 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Kotlin callers also read these values through getter calls; the JVM names keep them apart
    // from the property getters that Java callers use.
    @JvmName("clientTypeValue")
    fun getClientType() = clientType

    @JvmName("envInfoValue")
    fun getEnvInfo() = envInfo

    @JvmName("callerInfoValue")
    fun getCallerInfo() = callerInfo

    @JvmName("channelIdValue")
    fun getChannelId() = channelId

    @JvmName("comboVersionValue")
    fun getComboVersion() = comboVersion

    @JvmName("channelVersionValue")
    fun getChannelVersion() = channelVersion

    fun getAppId(): Int = envInfo.appId

    /**
     * The package name of the game.
     */
    fun getApplicationId(): String = ComboApplication.getContext().packageName

    /**
     * The channel the package was published through: the runtime config's "cps", else the
     * channel id.
     */
    fun getChannel(): String = ConfigCenter.runtimeConfig().extensionValue("cps") ?: channelId.toString()

    /**
     * Steps run in order: the environment config is loaded before its domain prefix, game biz,
     * orientation and envInfo are read. clientType is reloaded before initDeviceId, which branches
     * on it.
     */
    fun initSDKInfo(context: Context) {
        val configEnv = PackageAreaEnvUtils.getDefaultConfigEnv(context)
        val envConfig = ConfigCenter.loadConfig(configEnv)
        val runtimeConfig = ConfigCenter.runtimeConfig()

        comboVersion = "2.52.0"

        payPlatformVersion = ComboInternal.payPlatformInternal()?.getPayPlatformVersion()

        portePlatformVersion = ComboInternal.passportPlatformInternal()?.getPortePlatformVersion()

        // Missing "channel_id" gives 1; the result is also pushed to the extern module context
        // when one exists.
        channelId = runtimeConfig.extensionValue("channel_id")?.toInt() ?: 1
        ExternModulesManager.comboExternContext?.setChannelId(channelId)

        domainPrefix = envConfig.domainPrefix ?: ""
        gameBiz = envConfig.gameBiz
        // A horizontal config gives landscape; any other gives portrait.
        orientation = if (envConfig.horizontal) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        clientType = runtimeConfig.load("client_type")?.toInt() ?: CLIENT_ANDROID
        subChannelId = runtimeConfig.extensionValue("sub_channel_id")?.toInt() ?: 1

        // Uses the clientType just loaded above, plus whatever cloudGameDeviceInfo is held at this
        // moment.
        initDeviceId(context)

        game = ConfigCenter.runtimeConfig().game()

        channelVersion = ConfigCenter.runtimeConfig()
            .extensionValue("channel_version") ?: comboVersion

        this.envInfo = toEnvInfo(envConfig)

        // getIdentifier returns 0 for a missing resource, and getString then throws; the catch
        // keeps the default "cn".
        try {
            val rawArea = context.resources.getIdentifier(
                "combo_sdk_area",
                "string",
                context.getPackageName().toString()
            )
            this.currentPackageArea = context.resources.getString(rawArea)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For either cloud client type the cloud-supplied did wins, falling back to the device's own
     * id when there is no info or no did.
     */
    fun initDeviceId(context: Context) {
        deviceId = when {
            clientType == CLIENT_DOUYIN_CLOUD_ANDROID || clientType == CLIENT_DOUYIN_CLOUD_IOS -> {
                cloudGameDeviceInfo?.did ?: DeviceUtils.getDeviceID(context.applicationContext)
            }
            else -> {
                DeviceUtils.getDeviceID(context.applicationContext)
            }
        }
    }

    /**
     * A null argument changes nothing. An osType matching none of the three listed values keeps
     * the current clientType, but the info is still stored and its osType and oaid still applied.
     */
    fun initCloudGameDeviceInfo(info: ThirdPartyCloudGameDeviceInfo?) {
        info ?: return

        this.cloudGameDeviceInfo = info
        with(info) {
            when (osType) {
                ThirdPartyCloudClientType.DOUYIN_IOS.typeStr -> {
                    clientType = CLIENT_DOUYIN_CLOUD_IOS
                }
                ThirdPartyCloudClientType.DOUYIN_ANDROID.typeStr,
                ThirdPartyCloudClientType.DOUYIN_UNKNOWN.typeStr,
                -> {
                    clientType = CLIENT_DOUYIN_CLOUD_ANDROID
                }
            }
            // The cloud osType string is passed on as the device name.
            cloudGameDeviceInfo?.osType?.let {
                DeviceUtils.setDeviceName(it)
            }
            cloudGameDeviceInfo?.oaid?.let {
                ComboInternal.oaidInternal()?.setOAID(it)
            }
        }

    }

    /**
     * Example: channelId 1 with raw subChannelId 9 gives true. Raw 1 maps to 0 or 1 by package
     * area, so it never reaches 9.
     */
    fun isCloudSubChannel(): Boolean {
        return channelId == 1 && subChannelId() == 9
    }

    /**
     * get Game version
     */
    fun getGameVersion(context: Context): String {
        val callerInfo: CallerInfo = callerInfo
        // An empty caller version falls back to the installed package's versionName. A null
        // versionName, or any lookup exception, gives "".
        return if (callerInfo.gameVersion.isEmpty()) {
            return try {
                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                )
                packageInfo.versionName ?: ""
            } catch (e: Exception) {
                ""
            }
        } else {
            callerInfo.gameVersion
        }
    }

    /**
     * Also writes the config's gameBiz into callerInfo, so gameBiz() returns that value from here
     * on.
     */
    fun updateWithEnv(env: Int) {
        val config = ConfigCenter.loadConfig(env)
        callerInfo.gameBiz = config.gameBiz
        envInfo = toEnvInfo(config)
    }

    /**
     * The given gameBiz becomes the caller override and picks the environment config to load.
     */
    fun updateWithEnvAndGameBiz(env: Int, gameBiz: String) {
        callerInfo.gameBiz = gameBiz
        envInfo = envInfoByEnvAndGameBiz(env, gameBiz)
    }

    fun envInfoByEnvAndGameBiz(env: Int, gameBiz: String): EnvInfo {
        return toEnvInfo(ConfigCenter.loadConfig(env, gameBiz))
    }

    fun targetGame(): String {
        return priorityValue(callerInfo.game, game)
    }

    /**
     * The chosen id is URL-encoded, so characters such as spaces or '+' come back escaped.
     */
    fun deviceId(): String {
        return URLEncoder.encode(priorityValue(callerInfo.deviceId, deviceId))
    }

    fun domainPrefix(): String {
        return priorityValue(callerInfo.domainPrefix, domainPrefix)
    }

    fun gameBiz(): String {
        return priorityValue(callerInfo.gameBiz, gameBiz)
    }

    fun game(): String {
        return priorityValue(callerInfo.game, game)
    }

    /**
     * Whether the package reports to the BI web service (runtime ext "use_bi_web").
     */
    fun isUseBiWeb(): Boolean = ConfigCenter.runtimeConfig().extensionValue("use_bi_web") == "true"

    fun isCloudGame(): Boolean {
        return clientType == CLIENT_MIHOYO_CLOUD
    }

    /**
     * Example: an unset raw value of 1 in an "os" package gives 0, in any other area 1; any other
     * raw value is returned unchanged.
     */
    fun subChannelId(): Int {
        return if (subChannelId == 1) officialPackageChannelId() else subChannelId
    }

    fun countryCode(): String {
        return Locale.getDefault().isO3Country
    }

    private fun officialPackageChannelId(): Int {
        return if ("os" == currentPackageArea) {
            0
        } else {
            1
        }
    }

    /**
     * Keeps only env, appId and appKey from the full config.
     */
    private fun toEnvInfo(config: EnvConfig): EnvInfo {
        return EnvInfo(
            env = config.env,
            appId = config.appId,
            appKey = config.appKey
        )
    }

    /**
     * The caller's value first; the SDK's own value when the caller left it empty, or when a
     * caller's valid check rejects it.
     */
    private fun <T> priorityValue(
        first: T,
        second: T,
        valid: (src: T) -> Boolean = { it.toString().isNotEmpty() }
    ): T {
        // With the default check, a value whose toString is empty loses. For example,
        // callerInfo.game "" yields the SDK's game, and "abc" yields "abc".
        return if (valid(first)) {
            first
        } else {
            second
        }
    }

    /**
     * Compares after lowercasing: "NAP_cn" gives true, and "" or "genshin" gives false.
     */
    fun isNap(): Boolean = gameBiz()
        .lowercase()
        .run {
            if (this.isNotEmpty()) {
                this.startsWith("nap_")
            } else {
                false
            }
        }
}
