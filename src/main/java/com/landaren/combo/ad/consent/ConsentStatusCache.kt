/*
 * Keeps the four Firebase consent types with their statuses, plus GDPR and ad-grant flags.
 * Defaults come from runtime config: all four GRANTED when consent is skipped, all DENIED
 * otherwise. setConsentStatusCache rebuilds the map from three booleans, and mapToJsonString turns
 * it into a JSON object with lowercase keys and "granted"/"denied" values. The copy constructor
 * gives an independent snapshot of another instance.
 */
package com.landaren.combo.ad.consent

import com.google.firebase.analytics.FirebaseAnalytics
import com.landaren.combo.config.ConfigCenter
import org.json.JSONObject

internal class ConsentStatusCache {

    /**
     * Evaluated before the other property initializers, so the defaults of isGDPRUser and
     * adGranted below are derived from it.
     */
    private val skipConsent: Boolean = skipConsent()

    /**
     * Entries are always written in the same order (analytics, ad user data, ad personalization,
     * ad storage), so toString shows them in that order.
     */
    var statusMap: LinkedHashMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> = LinkedHashMap()

    var isGDPRUser: Boolean = !skipConsent

    var adGranted: Boolean = skipConsent

    constructor() {
        if (skipConsent) {
            statusMap[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] = FirebaseAnalytics.ConsentStatus.GRANTED
            statusMap[FirebaseAnalytics.ConsentType.AD_USER_DATA] = FirebaseAnalytics.ConsentStatus.GRANTED
            statusMap[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] = FirebaseAnalytics.ConsentStatus.GRANTED
            statusMap[FirebaseAnalytics.ConsentType.AD_STORAGE] = FirebaseAnalytics.ConsentStatus.GRANTED
            isGDPRUser = false
            adGranted = true
        } else {
            statusMap[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] = FirebaseAnalytics.ConsentStatus.DENIED
            statusMap[FirebaseAnalytics.ConsentType.AD_USER_DATA] = FirebaseAnalytics.ConsentStatus.DENIED
            statusMap[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] = FirebaseAnalytics.ConsentStatus.DENIED
            statusMap[FirebaseAnalytics.ConsentType.AD_STORAGE] = FirebaseAnalytics.ConsentStatus.DENIED
            isGDPRUser = true
            adGranted = false
        }
    }

    /**
     * Copies into a new LinkedHashMap, so later updates on either instance leave the other's
     * entries unchanged; skipConsent is still read again from config for the copy.
     */
    constructor(cache: ConsentStatusCache) {
        statusMap = LinkedHashMap(cache.statusMap)
        isGDPRUser = cache.isGDPRUser
        adGranted = cache.adGranted
    }

    /**
     * Queries the runtime config on every call, while the field above keeps only the value read at
     * construction.
     */
    fun skipConsent(): Boolean =
        ConfigCenter.runtimeConfig().defaultConsentConfig()

    /**
     * 这里我们需要处理下
     * AD_STORAGE，如果 adGranted == false && analyticalGranted == false，传 DENIED
     * 否则 GRANTED
     */
    fun setConsentStatusCache(
        isGDPRUser: Boolean,
        adGranted: Boolean,
        analyticalGranted: Boolean,
    ) {
        val analyticsConsent = if (analyticalGranted) {
            FirebaseAnalytics.ConsentStatus.GRANTED
        } else {
            FirebaseAnalytics.ConsentStatus.DENIED
        }

        val adUserDataConsent = if (adGranted) {
            FirebaseAnalytics.ConsentStatus.GRANTED
        } else {
            FirebaseAnalytics.ConsentStatus.DENIED
        }

        // Ad personalization has no input of its own and always matches ad user data.
        val adPersonalizationConsent = adUserDataConsent

        // Example: adGranted=false and analyticalGranted=true give ANALYTICS_STORAGE GRANTED,
        // AD_USER_DATA and AD_PERSONALIZATION DENIED, but AD_STORAGE GRANTED.
        val adStorageConsent = if (!adGranted && !analyticalGranted) {
            FirebaseAnalytics.ConsentStatus.DENIED
        } else {
            FirebaseAnalytics.ConsentStatus.GRANTED
        }

        // Clearing first and then re-inserting keeps the fixed key order of the map.
        statusMap.clear()
        statusMap[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] = analyticsConsent
        statusMap[FirebaseAnalytics.ConsentType.AD_USER_DATA] = adUserDataConsent
        statusMap[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] = adPersonalizationConsent
        statusMap[FirebaseAnalytics.ConsentType.AD_STORAGE] = adStorageConsent

        this.isGDPRUser = isGDPRUser
        this.adGranted = adGranted
    }

    /**
     * A type missing from the map or set to DENIED is written as "denied". Any Throwable while
     * building the JSON is caught and yields an empty result instead of propagating.
     */
    fun mapToJsonString(): String {
        return try {
            JSONObject(
                mapOf(
                    "analytics_storage" to if (statusMap[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] == FirebaseAnalytics.ConsentStatus.GRANTED)
                        "granted"
                    else
                        "denied",
                    "ad_storage" to if (statusMap[FirebaseAnalytics.ConsentType.AD_STORAGE] == FirebaseAnalytics.ConsentStatus.GRANTED)
                        "granted"
                    else
                        "denied",
                    "ad_user_data" to if (statusMap[FirebaseAnalytics.ConsentType.AD_USER_DATA] == FirebaseAnalytics.ConsentStatus.GRANTED)
                        "granted"
                    else
                        "denied",
                    "ad_personalization" to if (statusMap[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] == FirebaseAnalytics.ConsentStatus.GRANTED)
                        "granted"
                    else
                        "denied"
                )
            ).toString()
        } catch (e: Throwable) {
            ""
        }
    }

    override fun toString(): String {
        return "ConsentStatusCache(statusMap=${statusMap}, isGDPRUser=$isGDPRUser, adGranted=$adGranted)"
    }
}
