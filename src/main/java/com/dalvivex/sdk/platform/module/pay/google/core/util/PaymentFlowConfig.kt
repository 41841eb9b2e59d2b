/*
 * Decides which payment flow to use for a country from two remote config entries:
 * enable_web_checkout, a JSON object, and enable_billing_programs, a JSON array of rules that each
 * carry a flow and a countries list. resolve reads the rule array through getBillingProgramsArray
 * and matches the country with containsCountry. It turns the matched flow into a billing program
 * via toFlowRule, then checks isWebCheckoutEnabled, which outranks any matched rule. Every method
 * first offers its call to the RuntimeDirector in m__m, and config is read again from ConfigCenter
 * on each call.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

object PaymentFlowConfig {
    /**
     * When set and isRedirect returns true for a method's index (0 to 6 here), that method returns
     * whatever invocationDispatch gives, cast to its own return type, and skips its own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    const val TAG = "PaymentFlowConfig"
    const val FLOW_GPB = "gpb"
    const val FLOW_WEB_CHECKOUT = "web_checkout"
    const val FLOW_EXTERNAL_OFFERS = "external_offers"

    const val DEFAULT_TIMEOUT_SECONDS = 5

    /**
     * billingProgram is null unless the matched rule's flow is external_offers, in which case it
     * is 3; this holds even when the flow is then replaced by web_checkout.
     */
    data class FlowRule(
        val flow: String,
        val billingProgram: Int? = null
    )

    /**
     * 解析国家代码对应的支付流程和计费程序
     *
     * 1. enable_web_checkout 开启 → web_checkout（携带 enable_billing_programs 命中的 billingProgram）
     * 2. enable_billing_programs 命中 → 返回 flow + billingProgram
     * 3. 默认 → gpb
     */
    fun resolve(countryCode: String?): FlowRule {
        val rd = m__m
        if (rd != null && rd.isRedirect(0)) {
            return rd.invocationDispatch(0, this, countryCode) as FlowRule
        }

        /**
         * Both stay null when countryCode is null, the rule array is missing or unparsable, or no
         * rule lists the country.
         */
        var matchedFlow: String? = null
        var matchedBillingProgram: Int? = null

        if (countryCode != null) {
            val programs = getBillingProgramsArray()
            if (programs != null) {
                // Upper-cased with Locale.ROOT here and in containsCountry, so "us" from the
                // caller matches "US" or "Us" in config whatever the device locale is.
                val country = countryCode.uppercase(Locale.ROOT)
                for (i in 0 until programs.length()) {
                    // Entries that are not objects or lack a countries array are skipped; the
                    // first rule listing the country wins because of the break, and a rule without
                    // a flow key gives gpb.
                    val program = programs.optJSONObject(i) ?: continue
                    val countries = program.optJSONArray("countries") ?: continue
                    if (containsCountry(countries, country)) {
                        matchedFlow = program.optString("flow", FLOW_GPB)
                        matchedBillingProgram = toFlowRule(matchedFlow).billingProgram
                        LogUtils.d("$TAG: $country matched billing program rule -> $matchedFlow")
                        break
                    }
                }
            }
        }

        /**
         * Checked after matching so web checkout overrides any rule; e.g. country US matching a
         * rule with flow external_offers yields FlowRule(web_checkout, 3) when enabled and
         * FlowRule(external_offers, 3) when not.
         */
        if (isWebCheckoutEnabled()) {
            LogUtils.d("$TAG: web_checkout enabled, billingProgram=$matchedBillingProgram")
            return FlowRule(FLOW_WEB_CHECKOUT, matchedBillingProgram)
        }

        if (matchedFlow != null) {
            return FlowRule(matchedFlow, matchedBillingProgram)
        }

        LogUtils.d("$TAG: No match, GPB")
        /**
         * Goes through toFlowRule, so the default result is FlowRule(gpb, null).
         */
        return toFlowRule(FLOW_GPB)
    }

    /**
     * enable_web_checkout 配置中的超时秒数，缺省为 DEFAULT_TIMEOUT_SECONDS
     */
    fun getTimeoutSeconds(): Int {
        val rd = m__m
        if (rd != null && rd.isRedirect(1)) {
            return rd.invocationDispatch(1, this, *ArrayHelper.EMPTY) as Int
        }

        // Missing config, unparsable config and a missing timeout_seconds key all give 5.
        val root = getWebCheckoutJson() ?: return DEFAULT_TIMEOUT_SECONDS
        return root.optInt("timeout_seconds", DEFAULT_TIMEOUT_SECONDS)
    }

    fun isWebCheckoutEnabled(): Boolean {
        val rd = m__m
        if (rd != null && rd.isRedirect(2)) {
            return rd.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean
        }

        val root = getWebCheckoutJson() ?: return false
        return root.optBoolean("enabled", false)
    }

    private fun toFlowRule(flow: String): FlowRule {
        val rd = m__m
        if (rd != null && rd.isRedirect(3)) {
            return rd.invocationDispatch(3, this, flow) as FlowRule
        }

        // Only external_offers maps to billing program 3; every other flow, including gpb and
        // web_checkout, gets null.
        val billingProgram = if (flow == FLOW_EXTERNAL_OFFERS) 3 else null
        return FlowRule(flow, billingProgram)
    }

    private fun containsCountry(array: JSONArray, country: String): Boolean {
        val rd = m__m
        if (rd != null && rd.isRedirect(4)) {
            return rd.invocationDispatch(4, this, array, country) as Boolean
        }

        for (i in 0 until array.length()) {
            // Each config entry is upper-cased before comparing, so config may use any case; the
            // country argument must already be upper-cased, as resolve does.
            if (array.optString(i).uppercase(Locale.ROOT) == country) return true
        }
        return false
    }

    private fun getWebCheckoutJson(): JSONObject? {
        val rd = m__m
        if (rd != null && rd.isRedirect(5)) {
            return rd.invocationDispatch(5, this, *ArrayHelper.EMPTY) as JSONObject?
        }

        // The raw config value is serialized with JSONHelper and parsed again, so any value that
        // serializes to a JSON object works; anything else throws, is logged and gives null, so
        // callers fall back to their defaults.
        val raw = ConfigCenter.prodConfig().config["enable_web_checkout"] ?: return null
        return try {
            JSONObject(JSONHelper.toJSONString(raw))
        } catch (e: Exception) {
            LogUtils.e("$TAG: enable_web_checkout parse failed: ${e.message}")
            null
        }
    }

    private fun getBillingProgramsArray(): JSONArray? {
        val rd = m__m
        if (rd != null && rd.isRedirect(6)) {
            return rd.invocationDispatch(6, this, *ArrayHelper.EMPTY) as JSONArray?
        }

        // Same round trip as getWebCheckoutJson but expecting an array; null here makes resolve
        // skip country matching entirely.
        val raw = ConfigCenter.prodConfig().config["enable_billing_programs"] ?: return null
        return try {
            JSONArray(JSONHelper.toJSONString(raw))
        } catch (e: Exception) {
            LogUtils.e("$TAG: enable_billing_programs parse failed: ${e.message}")
            null
        }
    }
}
