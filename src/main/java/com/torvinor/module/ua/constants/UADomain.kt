/*
 * Holds four agreement page base addresses and builds full agreement addresses from them. setEnv
 * reloads all four from the ConfigCenter config for a given env and game biz. The oversea flag of
 * that config decides which set of url keys is read. getAgreementUrl picks one base by a numeric
 * type and appends a fixed query string with app, language, channel and biz values. Every accessor
 * and method hands off to m__m.invocationDispatch when m__m reports a redirect for its index, and
 * then skips its own body.
 */
package com.torvinor.module.ua.constants

import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object UADomain {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * getAgreementUrl joins each base directly to "app_id=", with no separator added. So a value
     * stored here must already end in the character that starts the query, as the defaults do.
     */
    var privateAgreement: String = "https://user.vendor.example#/about/privacyInGame?"
        get() {
            val m__m = UADomain.m__m
            if (m__m != null && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val m__m = UADomain.m__m
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    var userAgreement: String = "https://user.vendor.example#/about/userAgreementInGame?"
        get() {
            val m__m = UADomain.m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val m__m = UADomain.m__m
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    var minorsAgreement: String = "https://user.vendor.example#/about/teenagerAgreementInGame?"
        get() {
            val m__m = UADomain.m__m
            if (m__m != null && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val m__m = UADomain.m__m
            if (m__m != null && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    var thirdPrivacy: String = "https://user.vendor.example#/about/thirdPrivacyAgreementInGame?"
        get() {
            val m__m = UADomain.m__m
            if (m__m != null && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val m__m = UADomain.m__m
            if (m__m != null && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    fun setEnv(env: Int, gameBiz: String) {
        val m__m = UADomain.m__m
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, env, gameBiz)
            return
        }
        // The keys are chosen by the oversea flag of the config loaded for these arguments. All
        // four fields are then overwritten together, so none keeps an earlier value.
        val config = ConfigCenter.loadConfig(env, gameBiz)
        if (config.isOversea) {
            privateAgreement = config.url("privacyPolicy")
            userAgreement = config.url("userAgreement")
            minorsAgreement = config.url("minorsPolicy")
            thirdPrivacy = config.url("thirdPrivacy")
        } else {
            privateAgreement = config.url("privacyPolicyURL")
            userAgreement = config.url("userAgreementURL")
            minorsAgreement = config.url("minorsPolicyURL")
            thirdPrivacy = config.url("thirdPrivacyURL")
        }
    }

    fun getAgreementUrl(type: Int, appId: String, language: String, channelId: String, biz: String): String {
        val m__m = UADomain.m__m
        if (m__m != null && m__m.isRedirect(9)) {
            return m__m.invocationDispatch(9, this, type, appId, language, channelId, biz) as String
        }
        // Type 1, and any type not listed such as 0 or 3, gives the user agreement base.
        val baseUrl: String = when (type) {
            2 -> privateAgreement
            1 -> userAgreement
            4 -> minorsAgreement
            5 -> thirdPrivacy
            else -> userAgreement
        }
        // The arguments fill the four %s slots in order. For example, base B with appId 4,
        // language en, channel 1 and biz x gives B followed by
        // app_id=4&lang=en&channel_id=1&biz=x. Values are inserted as given, without URL encoding.
        return baseUrl + String.format("app_id=%s&lang=%s&channel_id=%s&biz=%s", appId, language, channelId, biz)
    }
}
