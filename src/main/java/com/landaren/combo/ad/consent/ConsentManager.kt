/*
 * Decides whether the consent banner is shown and applies the resulting ad and analytics consent
 * to Firebase Analytics and the attribution SDK. checkAndShowConsentBanner stores one caller
 * callback and then either answers it at once from config and the stored choice, or opens a UI
 * controller. Each opened controller is held weakly so onGameReconnection can close it.
 * setConsentStatus records a choice in a user-independent cache and copies it into a second cache,
 * which country and age rules from the login account may turn to denied. That second cache is
 * pushed out only while a user is logged in, so no status reaches Firebase or attribution before
 * onLogin runs.
 */
package com.landaren.combo.ad.consent

import com.torvinor.framework.utils.ComboLog
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.landaren.combo.ad.IClosable
import com.landaren.combo.ad.consent.manage.ConsentManagePreferencesPluginUIController
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import org.json.JSONObject
import java.lang.ref.WeakReference

object ConsentManager {

    const val LEVEL_PRIVACY = "privacy"
    const val LEVEL_MANAGE_PREFERENCES = "manage_preferences"
    const val RETURN_CODE_SHOWN = 0
    const val RETURN_CODE_NOT_SHOWN = 1
    const val RETURN_CODE_ERROR = 2

    /**
     * When set, the next error result is dropped instead of delivered. It is reset by every
     * callback call and by checkAndShowConsentBanner.
     */
    var closeUINormal = false
    private var callback: IInvokeCallback? = null

    /**
     * Weak references keep open UI controllers from being held alive here. Entries are removed
     * only by onGameReconnection.
     */
    private val closableList = mutableListOf<WeakReference<IClosable>>()
    /**
     * Delivers a result at most once: after delivery the stored callback is cleared, so later
     * calls do nothing. A RETURN_CODE_ERROR that arrives while closeUINormal is set only clears
     * the flag and keeps the callback for a later result.
     */
    fun callback(returnCode: Int, returnMessage: String, data: Any? = null) {
        if (returnCode == RETURN_CODE_ERROR && closeUINormal) {
            closeUINormal = false
            return
        }
        closeUINormal = false
        callback?.callback(returnCode, returnMessage, data)
        callback = null
    }

    fun checkAndShowConsentBanner(level: String, callback: IInvokeCallback) {
        ConsentDataReporter.logI("invoke checkAndShowConsentBanner")
        // Replaces any earlier pending callback, which then receives no result from this object.
        ConsentManager.callback = callback
        closeUINormal = false
        if (level == LEVEL_PRIVACY) {
            val consentEnable = isBoxEnabled()
            ConsentDataReporter.logI("isConsentEnable $consentEnable")

            // With the banner disabled, a stored user choice is applied as a GDPR user, otherwise
            // everything is granted as non-GDPR unless the logged-in user's country rules deny it;
            // neither is saved again.
            if (!consentEnable) {
                val userAlreadySet = ConsentModel.userAlreadySet
                if (userAlreadySet) {
                    setConsentStatus(
                        isGDPRUser = true,
                        adGranted = ConsentModel.getAdCookiesStatus(),
                        analyticalGranted = ConsentModel.getAnalyticsCookiesStatus(),
                        needSave = false
                    )
                } else {
                    setConsentStatus(
                        isGDPRUser = false,
                        adGranted = true,
                        analyticalGranted = true,
                        needSave = false
                    )
                }

                callback(
                    returnCode = RETURN_CODE_NOT_SHOWN,
                    returnMessage = "",
                    data = hashMapOf("shouldShowEdit" to userAlreadySet)
                )
                return
            } else {
                showPrivacyDialog()
            }
        } else if (level == LEVEL_MANAGE_PREFERENCES) {
            // No result is sent from this branch, so the stored callback stays pending.
            showManagePreferencesDialog(false)
        } else {
            ConsentDataReporter.h5logReport("unknown level", hashMapOf("level" to level))
            callback(
                returnCode = RETURN_CODE_NOT_SHOWN,
                returnMessage = "",
                data = hashMapOf("shouldShowEdit" to false)
            )
        }
    }

    private fun isBoxEnabled(): Boolean {
        // A missing consent_banner_enable key means enabled. Otherwise only a value whose text is
        // exactly true enables it, so a Boolean true passes and a string TRUE does not.
        val configValue = ConfigCenter.prodConfig().config["consent_banner_enable"] ?: return true
        return configValue.toString() == "true"
    }

    private fun showPrivacyDialog() {
        // A saved choice is reapplied without saving again and reported as not shown with
        // shouldShowEdit true.
        if (ConsentModel.userAlreadySet) {
            // Consent has been set before
            setConsentStatus(
                isGDPRUser = true,
                adGranted = ConsentModel.getAdCookiesStatus(),
                analyticalGranted = ConsentModel.getAnalyticsCookiesStatus(),
                needSave = false
            )

            callback(
                returnCode = RETURN_CODE_NOT_SHOWN,
                returnMessage = "",
                data = hashMapOf("shouldShowEdit" to true)
            )
            return
        }

        // Show the privacy banner once the server config is fetched
        ConsentModel.fetchFromServer {
            // The banner controller is registered for closing on reconnection. No result is sent
            // from this path.
            val presenter = ConsentPrivacyPluginUIController().show()
            closableList.add(WeakReference(presenter))
        }
    }

    /**
     * Account data from the last onLogin, reused when setConsentStatus reapplies country rules
     * without saving. A null loginCountry means no usable account data.
     */
    private var isUserAlreadyLogin = false
    private var loginAgeGroup = 0L
    private var loginCountry: String? = null
    fun showManagePreferencesDialog(fromPrivacy: Boolean) {
        val presenter = ConsentManagePreferencesPluginUIController().show()
        // Only a manage page opened directly is registered for closing on reconnection. One opened
        // from the privacy banner is not added.
        if (!fromPrivacy) {
            closableList.add(WeakReference(presenter))
        }
    }

    /**
     * consentCacheUserIndependent holds the choice as set. consentCache is the copy that country
     * and age rules may override, and it is the one pushed out.
     */
    @JvmStatic
    private var consentCacheUserIndependent = ConsentStatusCache()
    @JvmStatic
    private var consentCache = ConsentStatusCache()
    fun setConsentStatus(
        isGDPRUser: Boolean,
        adGranted: Boolean,
        analyticalGranted: Boolean,
        needSave: Boolean = true
    ) {
        ConsentDataReporter.logI("setConsentStatus isGDPRUser: $isGDPRUser, adGranted: $adGranted, " +
                "analyticalGranted: $analyticalGranted skip_consent: ${consentCacheUserIndependent.skipConsent()}")
        consentCacheUserIndependent.setConsentStatusCache(isGDPRUser, adGranted, analyticalGranted)
        // consentCache is rebuilt from the new choice, which drops any earlier country override.
        consentCache = ConsentStatusCache(consentCacheUserIndependent)
        val lastCountry = loginCountry
        // Country rules are reapplied only for statuses set with needSave false, while logged in
        // with a parsed country. A status set with needSave true is pushed as given.
        if (!needSave && isUserAlreadyLogin && lastCountry != null) {
            setConsentStatusCacheWithAccountExtData(loginAgeGroup, lastCountry)
        }
        realSetConsentStatusWithCache()
        // With needSave, the ad and analytics choices are stored in ConsentModel, where
        // getAdCookiesStatus and getAnalyticsCookiesStatus read them back.
        if (needSave) {
            ConsentModel.saveAdCookiesStatus(adGranted)
            ConsentModel.saveAnalyticsCookiesStatus(analyticalGranted)
        }
    }

    private fun realSetConsentStatusWithCache(){
        // Before login nothing is sent. The cache is kept, and onLogin pushes it.
        if (!isUserAlreadyLogin) {
            ComboLog.d("ConsentManager setConsentStatusWithCache user not login, skip")
            return
        }
        ComboLog.d("ConsentManager setConsentStatusWithCache: $consentCache")
        Firebase.analytics.setConsent(consentCache.statusMap)
        ComboInternal.attributionInternal()
            ?.startAppsFlyer(consentCache.isGDPRUser, consentCache.adGranted)
    }

    private fun isConsentByCountryBoxEnabled(): Boolean {
        // Unlike the banner switch, a missing enable_consent_by_country key means off.
        val configValue = ConfigCenter.prodConfig().config["enable_consent_by_country"] ?: return false
        return configValue.toString() == "true"
    }

    private fun setConsentStatusCacheWithAccountExtData(ageGroup: Long, country: String) {
        // A choice the user has already made always wins over country rules.
        if (ConsentModel.userAlreadySet) {
            return
        }
        if (!isConsentByCountryBoxEnabled()) return
        val configSetConsentFalseCountryList = ConfigCenter.prodConfig().config["set_consent_false_country"] ?: listOf<String>()
        val configSetConsentByAgeCountryMap = ConfigCenter.prodConfig().config["set_consent_by_age_country"] ?: mapOf<String, List<String>>()

        // A country on the deny list forces both grants off as a GDPR user, and the age map is
        // then not checked.
        if (configSetConsentFalseCountryList is List<*> && configSetConsentFalseCountryList.contains(country)) {
            ComboLog.d("ConsentManager [$ageGroup, $country] in " +
                    "configSetConsentFalseCountryList: $configSetConsentFalseCountryList, denied.")
            consentCache.setConsentStatusCache(
                isGDPRUser = true,
                adGranted = false,
                analyticalGranted = false
            )
        } else if (configSetConsentByAgeCountryMap is Map<*, *>) {
            // Age rules match the age group as text. With a map entry XX holding the string 2, an
            // account in XX with age group 2 is denied and age group 3 is left as is. A list
            // holding the number 2 never matches.
            val countryConfig = configSetConsentByAgeCountryMap[country] ?: return
            if (countryConfig is List<*> && countryConfig.contains(ageGroup.toString())) {
                ComboLog.d("ConsentManager [$ageGroup, $country] in " +
                        "configSetConsentByAgeCountryMap: $configSetConsentByAgeCountryMap, denied.")
                consentCache.setConsentStatusCache(
                    isGDPRUser = true,
                    adGranted = false,
                    analyticalGranted = false
                )
            }
        }
    }

    fun onLogin(accountExtData: String?) {
        isUserAlreadyLogin = true
        // Starts from the user-independent choice so overrides from a previous account do not
        // carry over.
        consentCache = ConsentStatusCache(consentCacheUserIndependent)
        // loginCountry stays null unless both fields parse, which stops setConsentStatus from
        // reapplying stale account rules.
        loginCountry = null
        var ageGroup = 0L
        var country = ""
        if (accountExtData != null) {
            try {
                val accountExtJsonObj = JSONObject(accountExtData)
                ComboLog.d("ConsentManager setConsentStatusWithAccountExtData: $accountExtJsonObj")
                // getLong and getString throw when a field is missing or cannot be converted. The
                // catch logs it, and login goes on with the unmodified cache.
                ageGroup = accountExtJsonObj.getLong("age_group")
                country = accountExtJsonObj.getString("country")
                loginAgeGroup = ageGroup
                loginCountry = country
                setConsentStatusCacheWithAccountExtData(
                    ageGroup = ageGroup,
                    country = country
                )
            } catch (t: Throwable) {
                ConsentDataReporter.logI("ConsentManager setConsentCacheWithAccount_error: ${t.message}")
            }
        }

        // Reports whatever was parsed. A failed parse sends an empty country, and age group 0
        // unless age_group alone was read.
        ConsentDataReporter.trackConsentByCountry(
            stage = ConsentDataReporter.ConsentByCountryEvent.STAGE_AFTER_LOGIN,
            ext = hashMapOf(
                "country" to country,
                "age_group" to ageGroup.toString(),
                "consent_status" to consentCache.mapToJsonString()
            )
        )
        // Pushed even when the account data could not be read.
        realSetConsentStatusWithCache()
    }

    fun onLogout() {
        // Only stops further pushes. The caches and last login fields stay until the next onLogin
        // replaces them.
        isUserAlreadyLogin = false
    }

    fun onGameReconnection() {
        ConsentDataReporter.logI("onGameReconnection close consent banner")
        closableList.forEach {
            // Controllers that were already garbage collected are skipped. The list is then
            // cleared, so each controller is closed once.
            it.get()?.close()
        }
        closableList.clear()
    }
}
