/*
 * Starts the comboLogin verification. It builds the app, channel, device and JSON payload fields,
 * signs them, and enqueues the request with JustLoginVerifyCallback, which reads platformHandler
 * and paramsGetListener back from this action.
 */
package com.torvinor.module.platform

import com.landaRen.support.utils.Tools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import org.json.JSONObject

class JustLoginVerifyAction(
    val platformHandler: PlatformHandler,
    private val json: JSONObject,
    val result: PlatformHandler.LoginListener?,
    val paramsGetListener: PlatformHandler.ParamsGetListener?
) : () -> Unit {

    override fun invoke() {
        val params = hashMapOf<String, Any>(
            "app_id" to SDKInfo.envInfo.appId,
            "channel_id" to SDKInfo.channelId,
            "device" to SDKInfo.deviceId(),
            "data" to json.toString()
        )
        // The signature covers only the four fields above, because sign is added after
        // Tools.signNew runs.
        params["sign"] = Tools.signNew(params, SDKInfo.envInfo.appKey)
        PlatformHandler.getInstance().paramsGetListener = paramsGetListener
        ComboNetClient.default().requestWithUrlId("comboLogin")
            .withRequestConfig(
                JustLoginVerifyRequestConfig(params)
            )
            .enqueue(JustLoginVerifyCallback(this@JustLoginVerifyAction))
    }

}
