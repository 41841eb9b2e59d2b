/*
 * Holds the current domain region and copies it into accounts and web cookies, all gated by a flag
 * read once from the diagnostic config. While the flag is off, SG is reported as the region, the
 * setter and account update do nothing, and the cookie call only marks the feature as off. The
 * region starts as SG and changes only through setCurrentRegion.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticConfigHelper
import com.landaren.platform.utilities.URLUtils

object ServerRegionManager {

    const val REQUEST_HEADER_KEY = "x-rpc-domain_redirect"
    const val RESPONSE_HEADER_KEY = "x-rpc-ma_passport_region"
    const val COOKIE_REGION_KEY = "ma_passport_region"
    const val COOKIE_BOX_KEY = "ma_passport_region_enable"

    /**
     * Volatile so that a region set on one thread is seen by readers on other threads.
     */
    @Volatile
    private var regionValue: DomainRegion = DomainRegion.SG

    /**
     * The flag is read lazily on first use and cached, so later config changes do not toggle the
     * feature.
     */
    private val regionEnable by lazy { DiagnosticConfigHelper.currentConfig.domainRegionEnable }

    fun isEnable() = regionEnable

    fun getCurrentRegion(): DomainRegion = if (isEnable()) regionValue else DomainRegion.SG

    fun setCurrentRegion(region: String?) {
        if (!isEnable()) return
        // When fromValue yields null, for instance for a null input, the current region is kept.
        DomainRegion.fromValue(region)?.let {
            regionValue = it
        }
    }

    fun updateRegionInAccount(account: Account) {
        if (!isEnable()) return
        account.region = regionValue.value
    }

    /**
     * Both branches restrict the cookies to the same strict domain whitelist, and only the enabled
     * branch also writes the region value.
     */
    fun setBoxAndRegionCookie(url: String) {
        val isOpen = isEnable()
        if (!isOpen) {
            URLUtils.setCookie(
                mapOf(
                    COOKIE_BOX_KEY to "false"
                ),
                url,
                URLUtils.Options(
                    whitelist = setOf("hoyoverse.com", "hoyolab.com", "honkaistarrail.vn"),
                    whitelistMode = URLUtils.WhitelistMode.StrictOnly
                )
            )
        } else {
            URLUtils.setCookie(
                mapOf(
                    COOKIE_REGION_KEY to regionValue.value.toString(),
                    COOKIE_BOX_KEY to "true"
                ),
                url,
                URLUtils.Options(
                    whitelist = setOf("hoyoverse.com", "hoyolab.com", "honkaistarrail.vn"),
                    whitelistMode = URLUtils.WhitelistMode.StrictOnly
                )
            )
        }
    }
}
