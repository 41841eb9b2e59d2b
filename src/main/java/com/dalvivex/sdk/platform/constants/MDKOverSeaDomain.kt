/*
 * Holds the web page URLs for the overseas account flow and builds full links from them. Each
 * field starts with a built-in template. setEnv replaces it with a value from ConfigCenter's
 * current config, appending the same %s tail so the formatting getters keep their argument order.
 * The getters fill placeholders through StringUtils.safeFormat or append query parameters from
 * SDKInfo, SdkConfig and the config. Several getters share the passport prefix and getTheme. Each
 * member with a body first checks m__m and, if isRedirect is true for its index, returns
 * invocationDispatch's result instead.
 */
package com.dalvivex.sdk.platform.constants

import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.FontNameUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig

object MDKOverSeaDomain {

    // 地址
    @JvmField var webRegister = "https://account.game-portal.example?type=sdk#/register?"
    @JvmField var webForgetPwd = "https://account.game-portal.example?type=sdk#/forgetPassword?"
    @JvmField var webTwitterLogin = "https://account.game-portal.example/sdkTwitterLogin.html?consumer_key=%s"
    @JvmField var vietnamRealName = "https://account.game-portal.example?type=sdk&lang=%s#/authentication?uid=%s&token=%s&game_biz=%s"
    @JvmField var koreaRealName = "https://account.game-portal.example/authentication/kr?lang=%s&uid=%s&token=%s"
    /**
     * Placeholders run uid, token, lang, bindPlat, biz, matching getUserCenterUrl. The platform
     * value is read from SDKInfo.getClientType() when the template string is built, not when it is
     * formatted. Reads and writes go through m__m under indices 0 and 1.
     */
    var webUserCenter = "https://account.game-portal.example?uid=%s&token=%s&type=sdk&lang=%s&bindPlat=%s&biz=%s&platform=${SDKInfo.getClientType()}#/sdk/accountCenter"
        get() {
            m__m?.takeIf { it.isRedirect(0) }?.let {
                return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }

        set(value) {
            m__m?.takeIf { it.isRedirect(1) }?.let {
                it.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    @JvmField var payLimit = "https://account.game-portal.example/ageLimit.html?uid=%s&token=%s&lang=%s"
    @JvmField var grantHelp = "https://account.game-portal.example/?type=sdk#/gameWebview/desc?descKey=device_verify_desc"
    @JvmField var passportWebV2 = "https://account.game-passport.example/login-platform/mobile.html?"
    @JvmField var payLimitPassport = "https://account.game-passport.example/single-page/age-limit-v2.html?"
    @JvmField var koreaRealNamePassport = "https://account.game-passport.example/login-platform/mobile.html?#/korea-realname"

    fun setEnv() {
        m__m?.takeIf { it.isRedirect(2) }?.let {
            it.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }

        // The getters use the built-in templates until this has run.
        val config = ConfigCenter.currentConfig()
        webRegister = config.url("mailRegisterForeign")
        webForgetPwd = config.url("forgetPasswordForeign")
        webTwitterLogin = config.url("twitterLogin")
        // This tail starts with & and so joins onto a query the configured URL already has.
        // koreaRealName's tail has no separator and is joined directly to the configured value.
        vietnamRealName = config.url("realNameURL") + "&lang=%s&uid=%s&token=%s&game_biz=%s"
        koreaRealName = config.url("koreaRealName") + "lang=%s&uid=%s&token=%s"
        webUserCenter = config.url("userCenter") + "uid=%s&token=%s&type=sdk&lang=%s&bindPlat=%s&biz=%s&platform=${SDKInfo.getClientType()}#/sdk/accountCenter"
        payLimit = config.url("jpPayAgeLimit") + "&uid=%s&token=%s&lang=%s"
        grantHelp = config.url("deviceVerifyDesc")

        // Passport values are stored with no tail. The register, forget and age-gate getters
        // append lang=... straight after passportWebV2, and getPayLimitPassportUrl does the same
        // with payLimitPassport.
        passportWebV2 = config.url("accountPlatMobileEmailRegister")
        payLimitPassport = config.url("jpPayLimitPassport")
        koreaRealNamePassport = config.url("krRealNamePassport")
    }

    // Theme suffix is the part of the game biz before the first "_"
    private fun getTheme(): String {
        m__m?.takeIf { it.isRedirect(3) }?.let {
            return it.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String
        }

        // Example: a gameBiz of abc_global gives abc, and one without an underscore comes back
        // whole. Any Throwable, such as one from reading the config, leaves default.
        var theme = "default"
        try {
            theme = ConfigCenter.currentConfig().gameBiz.split("_")[0]
        } catch (e: Throwable) {
        }

        return theme
    }

    fun getRegisterUrl(isFromGuest: Boolean): String {
        // Non-guest callers get the passport page with language, client type, game biz, passport
        // app id, SDK version, theme light-<theme> and the #/email-register fragment; for example,
        // theme abc gives theme=light-abc. Guests get webRegister with only lang appended.
        return m__m?.takeIf { it.isRedirect(4) }?.let { it.invocationDispatch(4, this, isFromGuest) as String } ?: if (!isFromGuest) {
            "${MDKOverSeaDomain.passportWebV2}lang=${SDKInfo.callerInfo.language}&client_type=${SDKInfo.getClientType()}" +
                    "&game_biz=${ConfigCenter.currentConfig().gameBiz}&app_id=${ConfigCenter.currentConfig().passportAppId}&theme=light-${getTheme()}" +
                    "&sdk_version=${SDKInfo.getComboVersion()}&third_login=0&pwd_login_tab=0" +
                    "#/email-register"
        } else "${webRegister}lang=${SDKInfo.callerInfo.language}"
    }

    fun getForgetUrl(isFromGuest: Boolean): String {
        // Splits on isFromGuest like getRegisterUrl, but the passport link has no third_login or
        // pwd_login_tab and ends in #/forgot-password.
        return m__m?.takeIf { it.isRedirect(5) }?.let { it.invocationDispatch(5, this, isFromGuest) as String } ?: if (!isFromGuest) {
            "${MDKOverSeaDomain.passportWebV2}lang=${SDKInfo.callerInfo.language}&client_type=${SDKInfo.getClientType()}" +
                    "&game_biz=${ConfigCenter.currentConfig().gameBiz}&app_id=${ConfigCenter.currentConfig().passportAppId}&theme=light-${getTheme()}" +
                    "&sdk_version=${SDKInfo.getComboVersion()}#/forgot-password"

        } else {
            "${webForgetPwd}lang=${SDKInfo.callerInfo.language}"
        }
    }

    fun getAgeGateUrl(payload: String): String {
        // payload is appended as given after ticket_payload=, just before the #/age-verify
        // fragment.
        return m__m?.takeIf { it.isRedirect(6) }?.let { it.invocationDispatch(6, this, payload) as String } ?: StringBuffer()
            .append("${MDKOverSeaDomain.passportWebV2}")
            .append("lang=${SDKInfo.callerInfo.language}&client_type=${SDKInfo.getClientType()}")
            .append("&game_biz=${ConfigCenter.currentConfig().gameBiz}&app_id=${ConfigCenter.currentConfig().passportAppId}&theme=light-${getTheme()}")
            .append("&sdk_version=${SDKInfo.getComboVersion()}")
            .append("&ticket_payload=").append(payload)
            .append("#/age-verify")
            .toString()
    }

    fun getConsentPrivacyAgreementUrl(): String {
        // The caller's language is mapped with FontNameUtils.getNewLangName, and it-it and tr-tr
        // fall back to en-us. For example, tr-tr yields .../en-us/legal/cookies.
        return m__m?.takeIf { it.isRedirect(7) }?.let { it.invocationDispatch(7, this, *ArrayHelper.EMPTY) as String } ?: (FontNameUtils.getNewLangName(SDKInfo.callerInfo.language).let {
            (if (it == "it-it" || it == "tr-tr") "en-us" else it)
        }.run {
            "https://www.game-passport.example/$this/legal/cookies"
        })
    }

    fun getTwitterUrl(): String {
        // Appends parameters to webTwitterLogin as stored. A missing fingerprint proxy, or a null
        // result from obtain, gives an empty device_fingerprint.
        return m__m?.takeIf { it.isRedirect(8) }?.let { it.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String } ?: StringBuilder(webTwitterLogin).apply {
            append("&game_biz=")
            append(ConfigCenter.currentConfig().gameBiz)
            append("&app_id=")
            append(ConfigCenter.currentConfig().gameBiz)
            append("&device_fingerprint=")
            append(DeviceFPProxy.getInstance()?.obtain() ?: "")
            append("&device_id=")
            append(SDKInfo.deviceId())
            append("&device_model=")
            append(DeviceUtils.getDeviceModel())
            append("&client_type=")
            append(SDKInfo.getClientType())
            append("&lang=")
            append(SDKInfo.callerInfo.language)
        }.toString()
    }

    fun getVietnamRealNameUrl(): String {
        return m__m?.takeIf { it.isRedirect(9) }?.let { it.invocationDispatch(9, this, *ArrayHelper.EMPTY) as String } ?: let {
            // With no current account, uid and token are formatted as empty strings. The order
            // lang, uid, token, gameBiz matches vietnamRealName's placeholders.
            val currentAccountEntity = SdkConfig.getInstance().currentAccountEntity
            val uid = currentAccountEntity?.uid ?: ""
            val token = currentAccountEntity?.token ?: ""
            val gameBiz = ConfigCenter.currentConfig().gameBiz
            StringUtils.safeFormat(vietnamRealName, SdkConfig.getInstance().lang, uid, token, gameBiz)
        }
    }

    fun getUserCenterUrl(uid: String?, token: String?, bindPlat: String?): String {
        // Arguments follow webUserCenter's placeholder order. lang comes from SdkConfig, and biz
        // from the game config's gameKey.
        return m__m?.takeIf { it.isRedirect(10) }?.let { it.invocationDispatch(10, this, uid, token, bindPlat) as String } ?: StringUtils.safeFormat(
            webUserCenter,
            uid,
            token,
            SdkConfig.getInstance().lang,
            bindPlat,
            SdkConfig.getInstance().gameConfig.gameKey,
        )
    }

    fun getKoreaRealNameUrl(uid: String?, token: String?, needGuardian: Boolean): String {
        return m__m?.takeIf { it.isRedirect(11) }?.let { it.invocationDispatch(11, this, uid, token, needGuardian) as String } ?: StringBuilder().run {
            append(
                StringUtils.safeFormat(
                    koreaRealName,
                    SdkConfig.getInstance().lang,
                    uid,
                    token,
                ),
            )
            // Added after formatting, so it lands at the end of the query.
            append(if (needGuardian) "&needGuardian=true" else "")

            this.toString()
        }
    }

    fun getPayLimitUrl(uid: String?, token: String?, lang: String?): String {
        // Fills uid, token, lang, the order shared by the default template and the setEnv tail.
        return m__m?.takeIf { it.isRedirect(12) }?.let { it.invocationDispatch(12, this, uid, token, lang) as String } ?: StringUtils.safeFormat(payLimit, uid, token, lang)
    }

    fun getPayLimitPassportUrl(): String {
        return m__m?.takeIf { it.isRedirect(13) }?.let { it.invocationDispatch(13, this, *ArrayHelper.EMPTY) as String } ?: let {
            "${MDKOverSeaDomain.payLimitPassport}lang=${SDKInfo.callerInfo.language}&client_type=${SDKInfo.getClientType()}" +
                    "&game_biz=${ConfigCenter.currentConfig().gameBiz}&app_id=${ConfigCenter.currentConfig().passportAppId}&theme=light-${getTheme()}" +
                    "&sdk_version=${SDKInfo.getComboVersion()}"
        }
    }

    fun getKoreaRealNamePassportUrl(needGuardian: Boolean): String {
        return m__m?.takeIf { it.isRedirect(14) }?.let { it.invocationDispatch(14, this, needGuardian) as String } ?: let {
            // String.replace inserts the query after every mobile.html? occurrence, ahead of the
            // fragment. With needGuardian true, the default .../mobile.html?#/korea-realname
            // becomes
            // .../mobile.html?lang=...&sdk_version=...&is_guardian_required=true#/korea-realname.
            // A value without mobile.html? comes back unchanged.
            val originParam = if (needGuardian) "&is_guardian_required=true" else ""
            val changedHost = "mobile.html?lang=${SDKInfo.callerInfo.language}&client_type=${SDKInfo.getClientType()}" +
                    "&game_biz=${ConfigCenter.currentConfig().gameBiz}&app_id=${ConfigCenter.currentConfig().passportAppId}&theme=light-${getTheme()}" +
                    "&sdk_version=${SDKInfo.getComboVersion()}$originParam"

            koreaRealNamePassport.replace("mobile.html?", changedHost)
        }
    }

    fun getGrantHelpUrl(): String {
        // The single argument, lang=<language>&type=sdk, goes into the current grantHelp
        // template's placeholder.
        return m__m?.takeIf { it.isRedirect(15) }?.let { it.invocationDispatch(15, this, *ArrayHelper.EMPTY) as String } ?: StringUtils.safeFormat(
            grantHelp,
            "lang=${SDKInfo.callerInfo.language}&type=sdk",
        )
    }

    /**
     * Checked at the start of each method and of the webUserCenter accessors. While it is null,
     * each of them runs its own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null
}
