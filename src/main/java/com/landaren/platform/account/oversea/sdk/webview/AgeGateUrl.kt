/*
 * Builds the age-gate page URL on the login-platform mobile page, with the chosen fragment picking
 * the page's route.
 */
package com.landaren.platform.account.oversea.sdk.webview

import com.landaren.platform.account.oversea.sdk.manager.AgeGateManager

/**
 * @param ageGatePayload 用于进行年龄门禁的相关内容
 * */
internal class AgeGateUrl(
    private val ageGatePayload: String,
    private val urlFragment: AgeGateUrlFragment,
) : LoginPlatformWeb() {

    override fun url(): String {
        val host = host()
        val uePath = uePath()
        val ageGateType = AgeGateManager.getAgeGateType()
        // Both entries are added after the shared parameters in getParams; a null age-gate type is
        // sent as an empty value.
        val params = hashMapOf(
            "ticket_payload" to ageGatePayload,
            "age_gate_type" to (ageGateType ?: "")
        )
        // The fragment follows the query string, so AGE_APPEAL ends the URL with "#/age-appeal".
        return "$host/${uePath}login-platform/mobile.html?${
            getParams(params)
        }#/${urlFragment.value}"
    }
}
