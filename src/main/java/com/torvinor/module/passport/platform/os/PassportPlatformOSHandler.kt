package com.torvinor.module.passport.platform.os

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import com.torvinor.module.passport.platform.os.combo.config.ComboConfigHandler
import com.torvinor.module.passport.platform.os.constant.PassportOSLogConst
import com.torvinor.module.passport.platform.os.entities.ComboConfigEntity
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication

/**
 * Sets the passport layer up for the current environment: its app id, servers and device, the
 * game's passport config (combo_porte_os_config_json) when it has one, then the account store.
 */
internal object PassportPlatformOSHandler {

    /** The URL id of the passport API; "_us" and "_eu" name its region hosts. */
    private const val URL_ID_PASSPORT = "sdkPassportDomainOS"
    private const val URL_ID_DATA_UPLOAD = "passportDataUpload"
    /** The URL id of the passport's web pages. */
    private const val URL_ID_PASSPORT_WEB = "sdkPassportWebDomainOS"

    /** The class of the passport web pages, which are built with the login screens. */
    private const val WEB_HELPER_CLASS = "com.torvovex.ui.custom.PassportOSWebHelper"

    @Volatile
    private var initialized = false

    private var comboConfig: ComboConfigEntity? = null

    private val passportWebHelper: IPassportOSWebHelper by lazy {
        Class.forName(WEB_HELPER_CLASS).getDeclaredConstructor().newInstance() as IPassportOSWebHelper
    }

    fun initPassportPlatformOS() {
        try {
            val env = ConfigCenter.currentConfig()
            val config = ComboConfigHandler.analyzeComboTorvoVexConfig()
            comboConfig = config
            TorvoVexInfo.appId = env.passportAppId.orEmpty()
            TorvoVexInfo.gameBiz = SDKInfo.gameBiz().ifEmpty { env.gameBiz }
            TorvoVexInfo.env = env.env.toString()
            TorvoVexInfo.clientType = SDKInfo.clientType
            TorvoVexInfo.appVersion = SDKInfo.callerInfo.gameVersion
            TorvoVexInfo.languageCode = SDKInfo.callerInfo.language.ifEmpty { TorvoVexInfo.languageCode }
            TorvoVexInfo.deviceID = SDKInfo.deviceId()
            TorvoVexInfo.apiUrlDefault = env.url(URL_ID_PASSPORT)
            TorvoVexInfo.apiUrlUS = env.optUrl("${URL_ID_PASSPORT}_us").orEmpty()
            TorvoVexInfo.apiUrlEU = env.optUrl("${URL_ID_PASSPORT}_eu").orEmpty()
            TorvoVexInfo.setDataUploadUrl(env.url(URL_ID_DATA_UPLOAD))
            TorvoVexInfo.webUrl = env.url(URL_ID_PASSPORT_WEB)
            config?.let {
                TorvoVexInfo.product = it.product
                TorvoVexInfo.webviewTheme = it.webviewTheme
                TorvoVexInfo.twitterKey = it.twitterKey
            }
            TorvoVexNonUI.init(ComboApplication.getContext())
            initialized = true
            PassportLogUtil.i("initPassportPlatformOS success, appId=${TorvoVexInfo.appId}", path = PassportOSLogConst.PATH_INIT)
        } catch (e: Exception) {
            initialized = false
            PassportLogUtil.e("initPassportPlatformOS failed: $e", e, path = PassportOSLogConst.PATH_INIT)
        }
    }

    /**
     * Once the game's init succeeded, the experiments of the game's passport config are fetched.
     */
    fun onInitSuccessForPassportPlatformOS() {
        val abTestConfig = comboConfig?.abTestConfig ?: return
        ABTestHandler.fetchABTestFromServer(abTestConfig, SDKInfo.deviceId())
    }

    /** Whether the passport layer was set up. */
    fun isEnableInternal(): Boolean = initialized

    /** Whether the passport layer can be used: set up, for an environment with a passport app. */
    fun isEnable(): Boolean = initialized && TorvoVexInfo.appId.isNotEmpty()

    fun passportAppId(): String = TorvoVexInfo.appId

    fun getHoyolabAuthorizeKey(): String = comboConfig?.hoyolabAuthorizeKey.orEmpty()

    fun getWebHelper(): IPassportOSWebHelper = passportWebHelper
}
