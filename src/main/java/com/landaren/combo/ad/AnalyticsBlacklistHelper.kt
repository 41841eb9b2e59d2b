package com.landaren.combo.ad

import android.content.Context
import com.torvinor.openapi.ComboApplication

/**
 * Whether this client is on the analytics blacklist, as the server's init config says (its switch
 * and version). The last answer is kept on the device, so a blacklisted client sends nothing from
 * its next start on, before the config has come again.
 */
object AnalyticsBlacklistHelper {

    private const val PREFS = "combo_analytics_blacklist"

    private val prefs
        get() = ComboApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun init(enableBlacklist: Boolean, blacklistVersion: Int) {
        prefs.edit().putBoolean("enable", enableBlacklist).putInt("version", blacklistVersion).apply()
    }

    fun isInBlacklist(): Boolean = prefs.getBoolean("enable", false)

    /** Collection is on only when asked for and the client is not blacklisted. */
    fun isReportEnable(enable: Boolean): Boolean = enable && !isInBlacklist()
}
