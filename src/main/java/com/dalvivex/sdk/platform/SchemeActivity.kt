/*
 * Receives deep-link intents and passes each Uri to a callback registered for its host, or opens
 * the app's launch activity when no callback matches. Callbacks live in a companion map shared by
 * all instances. registerDeepLinkListener adds them, and each one is removed before it runs, so a
 * registration serves one link. The activity calls finish at the end of onCreate in every case and
 * shows no screen of its own.
 */
package com.dalvivex.sdk.platform

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log

class SchemeActivity : Activity() {
    companion object {
        const val TAG = "SchemeActivityOversea"

        //深链的host
        const val TWITTER_HOST = "twitter"

        //AssetLinks中的host
        const val ASSET_LINK_AUTH_HOST = "login.example"

        const val AUTH_HOST = "auth"

        private var handleDeepLinkCallbacks: MutableMap<String, (Uri) -> Unit> = mutableMapOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val data = intent.data
        val host = data?.host

        // Intents without data or host skip dispatch but still reach finish below.
        if (intent != null && data != null && host != null) {
            handleDeepLinkCallbacks[host]?.let { callback ->
                handleDeepLinkCallbacks.remove(host)
                callback.invoke(data)
            } ?: run {
                jumpToLauncherActivity()
            }
        }
        finish()
    }

    /**
     * 注册Deep Link（SchemeActivity）的监听
     */
    fun registerDeepLinkListener(host: String, callback: (Uri) -> Unit) {
        handleDeepLinkCallbacks[host] = callback
    }

    /**
     * 跳转到游戏首页
     */
    private fun jumpToLauncherActivity() {
        val intent = Intent()
        try {
            // Any exception from building or starting the component is caught and logged, and only
            // finish runs afterwards.
            intent.component = ComponentName(this, getLaunchActivityName())
            startActivity(intent)
            // Passing 0 for both animations turns off the transition.
            overridePendingTransition(0, 0)
        } catch (e: Exception) {
            Log.e(TAG, "jumpToLauncherActivity error:$e|LaunchActivityName${getLaunchActivityName()}")
        }
    }

    private fun getLaunchActivityName(): String {
        return try {
            // Reads the class name from the application's meta-data, and any missing level or
            // lookup error gives an empty string.
            packageManager?.let { manager ->
                manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)?.let {
                    val meta = it.metaData
                    meta?.get("scheme_oversea_launch_activity")?.toString() ?: ""
                } ?: ""
            } ?: ""
        } catch (e: Exception) {
            Log.e(TAG, "getLaunchActivityName error:$e")
            ""
        }
    }
}
