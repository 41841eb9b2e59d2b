/*
 * Shared state of the login traces: the age ticket of the login in progress, how the account now
 * being reactivated had logged in, and the country the traces carry.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.landaren.combo.tracer.CommonParamsProvider

object LoginTrackerHelper {

    var ageTicketId: String? = null
        @JvmName("ageTicketIdValue") get
        @JvmName("ageTicketIdValue") set

    private var reactivateLoginType = 0
    private var reactivateLoginMethod = 0

    @JvmStatic
    fun getAgeTicketId(): String? = ageTicketId

    @JvmStatic
    fun setAgeTicketId(ticketId: String?) {
        ageTicketId = ticketId
    }

    @JvmStatic
    fun getReactivateLoginType(): Int = reactivateLoginType

    @JvmStatic
    fun setReactivateLoginType(type: Int) {
        reactivateLoginType = type
    }

    @JvmStatic
    fun getReactivateLoginMethod(): Int = reactivateLoginMethod

    @JvmStatic
    fun setReactivateLoginMethod(method: Int) {
        reactivateLoginMethod = method
    }

    /**
     * The trace type of a login by account type (2 password, 4 Google, 5 Facebook, 6 Twitter,
     * 20 HoYoLAB), as a manual or an automatic login.
     */
    @JvmStatic
    fun getTrackerType(accountType: Int, autoLogin: Boolean): Int = when (accountType) {
        AccountEntity.TYPE_GOOGLE -> if (autoLogin) MDKOSTracker.LoginEvent.TYPE_GOOGLE_AUTO else MDKOSTracker.LoginEvent.TYPE_GOOGLE
        AccountEntity.TYPE_FACEBOOK -> if (autoLogin) MDKOSTracker.LoginEvent.TYPE_FACEBOOK_AUTO else MDKOSTracker.LoginEvent.TYPE_FACEBOOK
        AccountEntity.TYPE_TWITTER -> if (autoLogin) MDKOSTracker.LoginEvent.TYPE_TWITTER_AUTO else MDKOSTracker.LoginEvent.TYPE_TWITTER
        AccountEntity.TYPE_HOYOLAB -> if (autoLogin) MDKOSTracker.LoginEvent.TYPE_HOYOLAB_AUTO else MDKOSTracker.LoginEvent.TYPE_HOYOLAB
        else -> if (autoLogin) MDKOSTracker.LoginEvent.TYPE_AUTO else MDKOSTracker.LoginEvent.TYPE_ACCOUNT
    }

    /** The account's country goes with every following trace. */
    @JvmStatic
    fun addCountryCommonParam(country: String?) {
        CommonParamsProvider.addTrackCommonParam("country", country.orEmpty())
    }
}
