/*
 * Builds signed JSON POST requests on one shared OkHttpClient that is limited to HTTP/1.1, and
 * enqueues each one with an OkHttpCallback. For each body, the MD5 of the body and the current
 * time in seconds go into the headers. A fixed string built from the method, MD5, content type,
 * date and signature type is signed with HMAC-SHA1, and the lowercase hex result becomes the
 * Authorization header. The JSONArray entry point retries failed requests, while the JSONObject
 * one does not.
 */
package com.landaren.astrolabe.network

import com.landaren.astrolabe.log.log
import java.security.MessageDigest
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class RequestManager {

    companion object {
        private const val CONNECT_TIMEOUT = 60L
        private const val CALL_TIMEOUT = 60L
        private const val TAG = "RequestManager"

        // 最大重试数
        private const val MAX_FAIL_RETRY_NUMBER = 2

        // 是否使用失败重试
        private const val NEED_FAIL_RETRY = true

        /**
         * Lazily created singleton; every caller shares its client, so cancelAll affects all
         * pending requests.
         */
        val instance: RequestManager by lazy { RequestManager() }

        private val JSON: MediaType = "application/json".toMediaType()
    }

    private val okHttpClient: OkHttpClient

    init {
        okHttpClient =
            OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .callTimeout(CALL_TIMEOUT, TimeUnit.SECONDS)
                .protocols(Collections.unmodifiableList(listOf(Protocol.HTTP_1_1)))
                .build()
    }

    /**
     * The header map keeps insertion order, so headers are added to the request in this order with
     * Authorization last.
     */
    private fun appendSignHeader(
        postBody: String,
    ): HashMap<String, String> {
        val contentMd5 = buildContentMd5(postBody)
        // Whole seconds since the epoch; this exact string is both sent as DATE and signed.
        val date = (System.currentTimeMillis() / 1000).toString()
        val headers = linkedMapOf(
            "cms-signature" to "hmac-sha1",
            "CONTENT-TYPE" to "application/json",
            "CONTENT-MD5" to contentMd5,
            "DATE" to date,
        )
        headers["Authorization"] = buildAuthorization(headers = headers)

        // linkedMapOf returns a LinkedHashMap, which is a HashMap subclass, so this cast succeeds.
        return headers as HashMap<String, String>
    }

    private fun buildAuthorization(headers: Map<String, String>): String {
        // Fields are joined with newlines in a fixed order. For example, MD5 m and date d give
        // POST\nm\napplication/json\nd\nhmac-sha1.
        val plainAuth = "POST\n" +
                "${headers["CONTENT-MD5"]}\n" +
                "${headers["CONTENT-TYPE"]}\n" +
                "${headers["DATE"]}\n" +
                headers["cms-signature"]

        return buildTrackSign(plainAuth)
    }

    private fun buildContentMd5(str: String): String {
        val digest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray defaults to UTF-8, so this hashes the same bytes that buildRealCall
        // sends.
        digest.update(str.toByteArray())
        val sha256Byte: ByteArray = digest.digest()
        return Base16.encode(sha256Byte).lowercase()
    }

    private fun buildRealCall(url: String, postBody: String): Call {
        val requestBody = postBody.toByteArray(Charsets.UTF_8).toRequestBody(JSON)

        val headers = appendSignHeader(postBody)

        val requestBuilder =
            Request.Builder()
                .url(url)
        for ((k, v) in headers) {
            requestBuilder.addHeader(k, v)
        }
        val request =
            requestBuilder
                .post(requestBody)
                .build()
        return okHttpClient.newCall(request)
    }

    private fun buildTrackSign(str: String): String {
        val key = "YOUR_SIGN_KEY".toByteArray()
        val sk = SecretKeySpec(key, "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(sk)
        val result = mac.doFinal(str.toByteArray())
        return Base16.encode(result).lowercase()
    }

    fun buildInternalCall(url: String, body: JSONArray, callback: ICallback?) {
        log.i(TAG, "buildInternalCallV2: url: $url, body: $body, callback: $callback")

        val realCall = buildRealCall(url, body.toString())
        // Retry is on here, so up to MAX_FAIL_RETRY_NUMBER extra attempts run after the first one
        // fails.
        realCall.enqueue(OkHttpCallback(callback, MAX_FAIL_RETRY_NUMBER, NEED_FAIL_RETRY))
    }

    fun buildInternalCallV3(url: String, body: JSONObject, callback: ICallback?) {
        log.i(TAG, "buildInternalCallV3: url: $url, body: $body, callback: $callback")

        val realCall = buildRealCall(url, body.toString())
        // Same request path, but a failure is reported after the first attempt with no retry.
        realCall.enqueue(OkHttpCallback(callback, MAX_FAIL_RETRY_NUMBER, false))
    }

    fun cancelAll() {
        // Cancels both queued and running calls on the shared client; their OkHttpCallbacks then
        // receive onFailure.
        okHttpClient.dispatcher.cancelAll()
    }
}
