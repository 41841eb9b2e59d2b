package com.torvinor.module.platform.module.ai

import android.os.Handler
import android.os.Looper
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo

/**
 * The anti-indulgence heartbeat: while a role is in the game and the combo login asked for
 * heartbeats, the combo server is pinged (comboPing) once a minute with the account and role, so
 * it can count the play time. Stopped in the background and on logout.
 */
class AntiIndulgenceManagerV2 private constructor() {

    private val handler = Handler(Looper.getMainLooper())
    private var started = false

    private val ping = object : Runnable {
        override fun run() {
            val userData = SDKData.getInstance().userData ?: return
            val params = hashMapOf<String, Any>(
                "app_id" to SDKInfo.envInfo.appId,
                "channel_id" to SDKInfo.channelId,
                "open_id" to (userData.openId ?: ""),
                "combo_token" to (userData.token ?: ""),
                "region" to SDKData.getInstance().gameData.serverId,
                "uid" to SDKData.getInstance().gameData.roleId
            )
            ComboNetClient.default().requestWithUrlId("comboPing")
                .withRequestConfig(AntiIndulgenceParamsPost(params)::invoke)
                .enqueue(object : ComboResponseCallback<Any>() {
                    override fun onSuccess(response: Any?) {
                    }

                    override fun onFailure(errCode: Int, t: Throwable) {
                        ComboLog.w("anti-indulgence ping failed: $errCode ${t.message}")
                    }
                })
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    fun init() {
        stop()
    }

    /**
     * Starts the heartbeat when the signed-in combo account needs one.
     */
    fun start() {
        if (SDKData.getInstance().userData?.heartBeat != true) {
            return
        }
        handler.removeCallbacks(ping)
        started = true
        handler.post(ping)
    }

    fun stop() {
        handler.removeCallbacks(ping)
    }

    /**
     * Resumes the heartbeat after a stop, if it had been started.
     */
    fun restart() {
        if (started) {
            start()
        }
    }

    companion object {
        private const val INTERVAL_MS = 60_000L

        @JvmField
        val instance = AntiIndulgenceManagerV2()
    }
}
