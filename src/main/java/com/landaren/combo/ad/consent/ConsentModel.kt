package com.landaren.combo.ad.consent

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.annotations.SerializedName
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication

/**
 * The user's consent choice as the device keeps it (ad and analytics cookies), and the banner's
 * config from the server (the caller's region).
 */
object ConsentModel {

    private const val PREFS = "combo_consent"
    private const val KEY_AD = "ad_cookies"
    private const val KEY_ANALYTICS = "analytics_cookies"

    class ServerConfig {
        @SerializedName("region_code")
        var regionCode: String? = null
    }

    private var serverConfig = ServerConfig()

    private val prefs
        get() = ComboApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Whether the user has made a choice on this device. */
    @get:JvmName("isUserAlreadySet")
    val userAlreadySet: Boolean
        get() = getUserAlreadySet()

    fun getUserAlreadySet(): Boolean = prefs.contains(KEY_AD) && prefs.contains(KEY_ANALYTICS)

    fun getAdCookiesStatus(): Boolean = prefs.getBoolean(KEY_AD, false)

    fun getAnalyticsCookiesStatus(): Boolean = prefs.getBoolean(KEY_ANALYTICS, false)

    fun saveAdCookiesStatus(granted: Boolean) {
        prefs.edit().putBoolean(KEY_AD, granted).apply()
    }

    fun saveAnalyticsCookiesStatus(granted: Boolean) {
        prefs.edit().putBoolean(KEY_ANALYTICS, granted).apply()
    }

    fun getServerConfig(): ServerConfig = serverConfig

    /**
     * Asks the server for the banner's config; done runs on the main thread either way (the last
     * config is kept when the server cannot be reached).
     */
    fun fetchFromServer(done: () -> Unit) {
        try {
            ComboNetClient.default().requestWithUrlId("consentConfig").enqueue(object : ComboResponseCallback<ServerConfig>() {
                override fun onSuccess(response: ServerConfig?) {
                    response?.let { serverConfig = it }
                    done()
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    ComboLog.w("consent config not fetched: $errCode", t)
                    done()
                }
            })
        } catch (e: Exception) {
            ComboLog.w("consent config not fetched", e)
            Handler(Looper.getMainLooper()).post(done)
        }
    }
}
