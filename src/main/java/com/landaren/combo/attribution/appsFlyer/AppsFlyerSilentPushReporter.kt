/*
 * Builds a one-entry JSON log batch for a "silent push lite" event and posts it, with signed
 * headers, from a dedicated background thread. reportSilentPushLite first asks
 * disableUninstallReport whether config turns reporting off. It then queues work on reportHandler,
 * which assembles the payload using getAndroidId, computes the MD5 and Authorization headers, and
 * hands the request to postRequestWithRetry. Each method first checks m__m: when it is set and
 * isRedirect returns true for that method's index, invocationDispatch runs instead and the local
 * body is skipped. All reports share one handler thread, so they run one after another.
 */
package com.landaren.combo.attribution.appsFlyer

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.ApplicationUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.attribution.appsFlyer.utils.AppsFlyerLogUtil
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.tracer.TraceShaUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object AppsFlyerSilentPushReporter {
    /**
     * Checked at the start of each method; while it is null, every method runs its own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    const val SDK_APPLICATION_NAME = "adsdk"
    const val SDK_APPLICATION_ID = 900012
    const val SDK_EVENT_ID = 100016
    const val SDK_EVENT_NAME = "SRNReport"
    const val ATTR_UPLOAD_URL_DEV = "https://log-dev.example/adsdk/dataUpload"
    const val ATTR_UPLOAD_URL_REL = "https://log.example/adsdk/dataUpload"

    /**
     * Started while the object initializes, so its looper exists by the time reportHandler on the
     * next field is built from it.
     */
    @JvmField
    val reportHandlerThread = HandlerThread("appsFlyerReporter").apply {
        start()
    }
    @JvmField
    val reportHandler = Handler(reportHandlerThread.looper)

    /**
     * control silent push report switch by config.
     */
    fun disableUninstallReport() :Boolean{
        m__m?.let {iFlagChange ->
            if (iFlagChange.isRedirect(0)) {

                return iFlagChange.invocationDispatch(0, this, ArrayHelper.EMPTY) as Boolean
            }
        }
        // A missing key returns false, so reporting stays on unless config says otherwise.
        val enable =
            ConfigCenter.prodConfig().config["disable_silent_notify_report"] ?: run {
                return@disableUninstallReport false
            }
        // The comparison is case-sensitive: Boolean true or the string "true" disables reporting,
        // while "True" or "1" do not.
        return enable.toString().equals("true", false)
    }

    fun reportSilentPushLite(context: Application) {
        m__m?.let {iFlagChange ->
            if (iFlagChange.isRedirect(1)) {
                iFlagChange.invocationDispatch(
                    1,
                    this,
                    arrayOf(
                        context
                    )
                )
                return
            }
        }
        // Checked on the caller's thread before posting, so a disabled switch puts no work on the
        // handler thread.
        if(disableUninstallReport()){
            return
        }
        reportHandler.post {
            // This redirect uses index 4 and passes null as the receiver, unlike the index-1 check
            // at the top of the method.
            m__m?.let {iFlagChange ->
                if (iFlagChange.isRedirect(4)) {
                    iFlagChange.invocationDispatch(
                        4,
                        null,
                        arrayOf(context)
                    )
                    return@post
                }
            }
            // A new random id for each report, sent as msgId.
            val msgID: String = UUID.randomUUID().toString()
            val uploadContent = JSONObject()
            val attributionInfo = JSONObject()
            attributionInfo.put("launch_trace_id", LaunchTrace.launchTraceId)
            attributionInfo.put("pkgname", context.packageName)
            attributionInfo.put("androidid", getAndroidId(context))
            attributionInfo.put("event_name", "event_silent_push_lite")
            uploadContent.put("attributionInfo", attributionInfo)

            val logData = JSONObject()
            logData.put("applicationId", SDK_APPLICATION_ID)
            logData.put("applicationName", SDK_APPLICATION_NAME)
            logData.put("eventId", SDK_EVENT_ID)
            logData.put("eventName", SDK_EVENT_NAME)
            // Epoch seconds as a string, e.g. 12345678 ms becomes "12345".
            logData.put("eventTime", (System.currentTimeMillis() / 1000).toString())
            logData.put("msgId", msgID)
            logData.put("uploadContent", uploadContent)

            // The endpoint receives an array, which here holds only this one entry.
            val logDataList = JSONArray()
            logDataList.put(logData)
            val body = logDataList.toString()

            // CONTENT-MD5 is computed over the exact body string that is sent later, so the body
            // must not change after this point.
            val header =
                mutableMapOf<String, String>(
                    "cms-signature" to "hmac-sha1",
                    "CONTENT-TYPE" to "application/json; charset=utf-8",
                    "CONTENT-MD5" to MD5Utils.toMD5(body),
                    "DATE" to (System.currentTimeMillis() / 1000).toString()
                )

            // The signed string joins method, MD5, content type, date and signature type with
            // newlines in that order, so changing any of these header values changes
            // Authorization.
            header["Authorization"] = TraceShaUtils.sha1(
                "POST\n" + header["CONTENT-MD5"] + "\n" + header["CONTENT-TYPE"] + "\n" + header["DATE"] + "\n" + header["cms-signature"],
                "HMAC_SECRET_PLACEHOLDER"
            )
            val requestBody =
                body.toRequestBody("application/json; charset=utf-8".toMediaType())
            // Debug builds go to the dev endpoint and all others go to the release endpoint.
            val url =
                if (ApplicationUtils.isDebug(context)) ATTR_UPLOAD_URL_DEV else ATTR_UPLOAD_URL_REL

            AppsFlyerLogUtil.d("reportSilentPushLite url: $url content: $body")
            // Runs synchronously on the handler thread, so later posted reports wait until every
            // attempt for this one has finished.
            postRequestWithRetry(url, header, requestBody)
        }
    }

    private fun getAndroidId(context: Context): String {
        m__m?.let {iFlagChange ->
            if (iFlagChange.isRedirect(2)) {

                return iFlagChange.invocationDispatch(
                    2,
                    this,
                    arrayOf(
                        context
                    )
                ) as String
            }
        }
        // DeviceUtils is tried first; a null, empty or literal "Unknown" result falls back to
        // Settings.Secure, and an exception there yields "Unknown".
        var androidId = DeviceUtils.getAndroidID(context)
        if (androidId.isNullOrEmpty() || androidId == "Unknown") {
            try {
                androidId =
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                androidId = "Unknown"
            }
        }
        // Settings.Secure.getString can return null, which is mapped to "Unknown" so this path
        // returns a non-null string.
        return androidId ?: "Unknown"
    }

    /**
     * maxRetries counts extra attempts: the default of 2 allows up to three requests.
     */
    private fun postRequestWithRetry(
        url: String,
        headers: Map<String, String>,
        body: RequestBody,
        maxRetries: Int = 2
    ) {
        m__m?.let {iFlagChange ->
            if (iFlagChange.isRedirect(3)) {
                iFlagChange.invocationDispatch(
                    3,
                    this,
                    arrayOf(
                        url,
                        headers,
                        body,
                        maxRetries
                    )
                )
                return
            }
        }
        var latestException: IOException? = null
        // A new client with 5-second connect, write and read timeouts is built on every call.
        val client = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build()

        val request = Request.Builder()
            .url(url)
            .post(body)
            .apply {
                headers.forEach {
                    addHeader(it.key, it.value)
                }
            }.build()
        // The range is inclusive, so i runs from 0 to maxRetries; attempts follow each other with
        // no delay in between.
        for (i in 0..maxRetries) {
            try {
                // use closes the response; a non-2xx status becomes an IOException, so it is
                // retried exactly like a network failure.
                client.newCall(request).execute().use {
                    if (!it.isSuccessful) {
                        throw IOException("Unexpected error ${it.code} ${it.message}")
                    }
                }
                return
            } catch (e: IOException) {
                latestException = e
            }
            // After the last failed attempt, only the latest error message is logged, and no
            // IOException leaves this method.
            if (i == maxRetries) {
                AppsFlyerLogUtil.e("reportSilentPushLite error: ${latestException?.message}")
                break
            }
        }
    }
}
