/*
 * Wraps the two server calls behind fingerprint generation. A GET fetches the list of extension
 * properties to collect, and a POST sends the ids, the seed and the collected properties and
 * returns the new fingerprint. The POST is built and sent on a new background thread, and its
 * results are posted back to the main thread, so the caller's callback never runs on the worker.
 */
package com.landaren.platform.sdk.devicefp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.platform.sdk.devicefp.bean.ConfigInfo
import org.json.JSONObject
import java.io.IOException

internal object FingerprintService {

    fun loadPropertiesList(host: String, platform: String, callback: NetEngine.CommonCallback<ConfigInfo>) {
        NetEngine.beginGetRequest("$host/device-fp/api/getExtList?platform=$platform", "", callback, PropertiesListConverter())
    }

    fun fetchFingerprint(
        context: Context,
        host: String,
        deviceId: String,
        devicefp: String,
        seedId: String,
        seedTime: String,
        platform: String,
        appName: String,
        extProperties: ArrayList<String>,
        requireParams: CommonRequiredParams,
        callback: NetEngine.CommonCallback<String>
    ) {
        // The handler is created on the calling thread but bound to the main looper, so posts from
        // the worker run on the main thread.
        val handler = Handler(Looper.getMainLooper())
        Thread {
            try {
            val ext = requireParams.processExtensionParams(context, extProperties)
            val requestJson = JSONObject()
            with(requestJson) {
                put("device_id", deviceId)
                put("seed_id", seedId)
                put("seed_time", seedTime)
                put("platform", platform)
                put("device_fp", devicefp)
                put("app_name", appName)
                // ext_fields carries the collected properties as a JSON string nested inside the
                // request, not as a JSON object.
                put("ext_fields", JSONObject(ext).toString())
            }
            val url = "$host/device-fp/api/getFp"
            // The request runs on this worker thread; results are delivered on the main thread.
            NetEngine.syncPostRequest(url, requestJson, object : NetEngine.CommonCallback<String> {
                override fun onFailure(exception: Exception) {
                    handler.post {
                        callback.onFailure(exception)
                    }
                }

                override fun onSuccess(response: String) {
                    handler.post {
                        callback.onSuccess(response)
                    }
                }
            }, object : NetEngine.IConverter<JSONObject, String> {
                override fun requestToString(request: JSONObject): String {
                    return request.toString()
                }

                override fun stringToResponse(response: String): String {
                    // optString returns an empty string when device_fp is absent, which the caller
                    // treats as no new fingerprint. A body that is not JSON throws here.
                    return JSONObject(response).optString("device_fp")
                }
            })
            } catch (e: IOException) {
                handler.post {
                    callback.onFailure(e)
                }
            }
        }.start()
    }
}
