/*
 * Network interceptor that turns each completed response into a diagnostic log entry. It reads the
 * whole body, hands the caller a rebuilt response with the same bytes, and parses the content as a
 * JSON map. It then gathers the query or request body, trace id, region and status and passes them
 * to DiagnosticReporterInternal.enqueueLog. URLs on the block list and responses whose lrsag
 * header is not DEFAULT are not logged, and any exception only stops the logging, never the
 * response.
 */
package com.landaren.platform.account.oversea.sdk.internal.diagnostic

import com.google.gson.Gson
import com.landaren.platform.utilities.LogRetentionHelper
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

class DiagnosticNetworkInfoInterceptor : Interceptor {
    /**
     * SimpleDateFormat is not thread-safe, so the format call below locks on it, since the
     * interceptor may run on several threads at once.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS") // the format of the date
    private val gson: Gson by lazy { Gson() }
    private val blackList = listOf("loginsdk/dataUpload")
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        var newResponse = response

        try {
            // Substring match on the full URL; a hit returns the untouched response from intercept
            // itself, because forEach is inline.
            blackList.forEach {
                if (request.url.toString().contains(it)) {
                    return response
                }
            }
            val responseBody = newResponse.body ?: return response
            // string() consumes the body, so the response is rebuilt below with the same content;
            // a later failure still returns this readable copy.
            val content = responseBody.string()
            newResponse =
                newResponse
                    .newBuilder()
                    .body(
                        content.toResponseBody(
                            responseBody.contentType(),
                        ),
                    )
                    .build()
            // 网络请求的相关信息
            val data = gson.fromJson(content, HashMap::class.java)

            // 获取请求参数信息
            val modifiedRequest = request.newBuilder().build()
            // Copies the request body into a buffer so it can be read as text without sending it
            // again.
            val body = Buffer().apply { modifiedRequest.body?.writeTo(this) }
            val detailMethod =
                if (request.method == "GET") {
                    request.url.query ?: "-"
                } else {
                    body.readUtf8()
                }

            // 获取traceId
            val traceId = response.headers("x-trace-id").firstOrNull()?.toString() ?: "-"
            // Only responses whose lrsag header resolves to DEFAULT are logged; others return the
            // rebuilt response right away.
            if (LogRetentionHelper.Lrsag.fromString(response.headers("lrsag").firstOrNull()) != LogRetentionHelper.Lrsag.DEFAULT) {
                return newResponse
            }
            val responseMessage = response.message
            val responseCode = response.code
            val responseCount = data["retcode"] ?: "-"
            val date = Date()
            // Date.time is milliseconds since the epoch, not seconds.
            val timeInSecs = date.time
            val timeString = synchronized(formatter) { formatter.format(date) }
            val regionInfo = response.headers("x-rpc-ma_passport_region").firstOrNull().orEmpty()
            DiagnosticReporterInternal.enqueueLog(
                mapOf(
                    "network_params" to detailMethod,
                    "network_method" to request.method,
                    "network_ret_code" to responseCount,
                    "network_url" to request.url.toString(),
                    "network_response_region" to regionInfo,
                    "network_data" to data.toString(),
                    "tk_request_id" to traceId,
                    "tk_message" to responseMessage,
                    "tk_code" to responseCode,
                    "tk_time" to timeString,
                    "tk_timestamp" to timeInSecs,
                    "path" to "network/request",
                    "level" to "i",
                ),
            )
        } catch (e: Exception) {
            // Parse or I/O errors only drop the log entry; the response still goes back to the
            // caller.
            println(e.toString())
        }

        return  newResponse
    }
}
