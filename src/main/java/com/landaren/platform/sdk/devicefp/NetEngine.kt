/*
 * Wraps one shared OkHttp client for JSON calls. Each method builds a Request from the URL and,
 * for POST, from a body that the caller's IConverter serializes. The begin methods send it through
 * OkHttp's dispatcher, while syncPostRequest sends it on the calling thread. Every reply is
 * handled the same way: a status other than 200, or a missing body, becomes an IOException on the
 * CommonCallback. Otherwise the body is parsed as a JSON object, and its "data" field goes through
 * IConverter.stringToResponse to onSuccess.
 */
package com.landaren.platform.sdk.devicefp

import android.util.Log
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.Throws
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject

/**
 * 网络请求引擎（采用OkHttp）
 * - 支持异步请求 [beginGetRequest] [beginPostRequest]
 * - 支持同步请求 [syncPostRequest]
 */
internal object NetEngine {

    /**
     * Built on first use and then reused by every request, so all calls share one connection pool
     * and dispatcher; reads and writes time out after 30 seconds, while the connect timeout keeps
     * OkHttp's default.
     */
    private val client: OkHttpClient by lazy {
        val logInterceptor = object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.d("NetEngine", message)
            }
        }
        val logging = HttpLoggingInterceptor(logInterceptor)
        // BODY level sends headers and full request and response bodies of every call to Logcat
        // under the "NetEngine" tag.
        logging.level = HttpLoggingInterceptor.Level.BODY
        OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()
    }

    internal var netEnv: Env? = null

    /**
     * enqueue returns at once; the Callback runs later on an OkHttp worker thread, not on the
     * caller's thread.
     */
    private fun realCall(request: Request, callback: Callback) {
        client.newCall(request).enqueue(callback)
    }

    fun <T, R> beginGetRequest(
        urlPath: String,
        requestParams: T,
        callback: CommonCallback<R>,
        converter: IConverter<T, R>
    ) {
        // Sends a GET to urlPath exactly as given; callback methods are invoked on an OkHttp
        // background thread.
        val request: Request = Request.Builder()
            .url(urlPath)
            .get()
            .addHeader("Content-Type", "application/json")
            .build()
        realCall(request, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // Any status but 200, including other 2xx codes such as 204, is reported as a
                // failure before the body is read.
                if (response.code != 200) {
                    response.close()
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                val responseStr = response.body?.string()
                if (responseStr == null) {
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                try {
                    val responseObj = JSONObject(responseStr)
                    // optString yields "" when "data" is absent, so for a reply of {"msg":"ok"}
                    // the converter receives "" rather than null.
                    callback.onSuccess(converter.stringToResponse(responseObj.optString("data")))
                } catch (e: Exception) {
                    callback.onFailure(e)
                }
            }
        })
    }

    fun <T, R> beginPostRequest(
        urlPath: String,
        requestParams: T,
        callback: CommonCallback<R>,
        converter: IConverter<T, R>
    ) {
        val json = converter.requestToString(requestParams)
        // With a null media type OkHttp adds no Content-Type of its own, so the header set on the
        // builder is the one sent.
        val body: RequestBody = json.toRequestBody(null)
        val request: Request = Request.Builder()
            .url(urlPath)
            .addHeader("Content-Type", "application/json")
            .post(body)
            .build()
        realCall(request, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.code != 200) {
                    response.close()
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                val responseStr = response.body?.string()
                if (responseStr == null) {
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                try {
                    val responseObj = JSONObject(responseStr)
                    callback.onSuccess(converter.stringToResponse(responseObj.optString("data")))
                } catch (e: Exception) {
                    callback.onFailure(e)
                }
            }
        })
    }

    fun setEnv(env: Env) {
        netEnv = env
    }

    /**
     * 同步请求
     *
     * @param urlPath 请求URL
     * @param requestParams 请求参数
     * @param callback 回调
     * @param converter 请求参数、响应报文转换器
     */
    @Throws(IOException::class)
    fun <T, R> syncPostRequest(
        urlPath: String,
        requestParams: T,
        callback: CommonCallback<R>,
        converter: IConverter<T, R>
    ) {
        // Blocks the calling thread until the reply arrives, so it must not run on Android's main
        // thread; the callback fires on the caller's thread before this method returns.
        val requestStr = converter.requestToString(requestParams)
        var requestBody: RequestBody = requestStr.toRequestBody(null)
        val request = Request.Builder()
            .url(urlPath)
            .addHeader("Content-Type", "application/json")
            .post(requestBody)
            .build()
        // Network errors from execute(), such as timeouts, go to onFailure and end the call;
        // reading the body below is outside any try, so an IOException there reaches the caller as
        // declared.
        val response: Response = try {
            client.newCall(request).execute()
        } catch (e: Exception) {
            callback.onFailure(e)
            return
        }

        if (response.code != 200) {
            response.close()
            callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
            return
        }

        val responseStr = response.body?.string()
        if (responseStr == null) {
            callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
            return
        }
        try {
            val responseObj = JSONObject(responseStr)
            responseObj.optString("data").let {
                callback.onSuccess(converter.stringToResponse(it))
            }
        } catch (e: Exception) {
            callback.onFailure(e)
        }
    }

    /**
     * Subclasses only need onSuccess; failures default to printing the stack trace.
     */
    abstract class DefaultCommonCallback<T> : CommonCallback<T> {
        override fun onFailure(exception: Exception) {
            exception.printStackTrace()
        }
    }

    interface CommonCallback<T> {
        fun onFailure(exception: Exception)
        fun onSuccess(response: T)
    }

    /**
     * Pairs request serialization with response decoding for one endpoint; stringToResponse gets
     * only the "data" field of the reply, not the whole body.
     */
    interface IConverter<T, R> {
        /**
         * 请求实体转换成字符串
         */
        fun requestToString(request: T): String

        /**
         * 响应json转换成响应
         */
        @Throws(RuntimeException::class, JSONException::class)
        fun stringToResponse(response: String): R
    }
}
