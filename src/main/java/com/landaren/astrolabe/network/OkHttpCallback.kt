/*
 * Handles the result of one enqueued OkHttp request and passes it to an ICallback. A JSON reply
 * counts as a success when either its code or its retcode field is zero. Transport errors,
 * non-zero codes and bodies that cannot be parsed all go through onDealFailure. That method either
 * retries by running a clone of the call synchronously on the current thread or reports the
 * failure through onFail.
 */
package com.landaren.astrolabe.network

import com.landaren.astrolabe.log.log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class OkHttpCallback(
    private val callback: ICallback?,
    private val maxFailReTryNumber: Int,
    private val needFailRetry: Boolean,
) : Callback {

    companion object {
        private const val TAG = "OkHttpCallback"

        private const val SUCCESS_CODE = 0
        private const val FAILED_CODE = -1
    }

    /**
     * Counts the retries made so far for this request. With maxFailReTryNumber 2 and retry on, up
     * to three attempts run before onFail is called.
     */
    @Volatile
    var tryNumber: Int = 0

    private fun executeCall(call: Call) {
        try {
            val resp = call.execute()
            onResponse(call, resp)
        } catch (e: IOException) {
            onDealFailure(call, "", e)
        } catch (e: Exception) {
            onDealFailure(call, "", IOException(e))
        }
    }

    /**
     * Retries recurse through executeCall, so each retry blocks the calling thread until it
     * finishes.
     */
    private fun onDealFailure(call: Call, message: String, e: Exception?) {
        if (tryNumber < maxFailReTryNumber && needFailRetry && !call.isCanceled()) {
            tryNumber++

            log.i(TAG, "do retry: $tryNumber")
            executeCall(call.clone())
        } else {
            callback?.onFail(message, e)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        log.i(TAG, "onFailure from OkHttp: $e.toString()")

        onDealFailure(call, "", e)
    }

    override fun onResponse(call: Call, response: Response) {
        val body = response.body?.string()

        try {
            log.i(TAG, "onResponse body: $body")
            // A null or empty body makes JSONObject throw. The catch below turns that into a
            // failure whose message quotes the body.
            val respObj = JSONObject(body ?: "")
            // A missing field defaults to -1, so a reply with only retcode 0 still counts as a
            // success.
            val code = respObj.optInt("code", FAILED_CODE)
            val retCode = respObj.optInt("retcode", FAILED_CODE)
            val message = respObj.optString("message")
            val data = respObj.optString("data")

            // 网络失败
            if (code != SUCCESS_CODE && retCode != SUCCESS_CODE) {
                onDealFailure(call, body ?: "", null)
            } else {
                // 网络成功
                callback?.onSuccess(respObj.toString())
            }
        } catch (e: Exception) {
            log.e(TAG, "onResponse catch exception, body: $body")

            onDealFailure(call, "onResponse catch exception, body: $body", null)
        }
    }
}
