/*
 * Runs one OkHttp request, synchronously or through OkHttp's async queue, and turns the reply into
 * a Response<T> whose body comes from the NetClient converter for type. Each instance runs at most
 * once, and the executed flag is guarded by the instance monitor. The canceled flag is volatile so
 * it can be read without locking. parseResponse strips the stream from the raw response, wraps the
 * body to remember read I/O errors, and sends 2xx replies to the converter and all others to an
 * error Response.
 */
package com.landaren.combo.net.okhttp

import com.landaren.combo.log.ILogger
import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.ICall
import com.landaren.combo.net.ICallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.Response
import com.landaren.combo.net.rxadapter.HttpException

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

open class OkHttpCall<T>(
    val type: Type,
    val netClient: NetClient,
    val realClient: OkHttpClient,
    val request: Request,
    val exceptionHandlers: ArrayList<NetClient.IExceptionHandler>,
    val creationFailure: Throwable? = null
) : ICall<T> {

    val logger: ILogger = LoggerFactory.getLogger("combo_net")
    @Volatile private var canceled = false
    private var executed = false
    /**
     * Created in the constructor, so each instance owns exactly one OkHttp Call, and clone makes a
     * fresh one.
     */
    private val rawCall: Call = realClient.newCall(request)

    override fun request(): Request {
        synchronized(this) {
            return rawCall.request()
        }
    }

    /**
     * creationFailure is passed on, so the clone reports the same failure instead of sending its
     * request.
     */
    override fun clone(): OkHttpCall<T> {
        return OkHttpCall(type, netClient, realClient, request, exceptionHandlers, creationFailure)
    }

    override fun enqueue(callback: ICallback<T>) {
        synchronized(this) {
            // Check and set happen under the lock, so a second enqueue or execute gets
            // IllegalStateException.
            check(!executed) { "Already executed." }
            executed = true
        }
        // The callback hears of a creation failure first, then every exception handler does, and
        // the raw call is never enqueued.
        if (creationFailure != null) {
            callFailure(callback, creationFailure)
            exceptionHandlers.forEach {
                it.onError(creationFailure)
            }
            return
        }
        if (canceled) {
            rawCall.cancel()
        }
        rawCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callFailure(callback, e)
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                var rawResponse: Response<T>
                try {
                    // A parse or conversion error goes to onFailure instead of escaping onto
                    // OkHttp's thread.
                    rawResponse = parseResponse(response)
                } catch (e: Throwable) {
                    callFailure(callback, e)
                    return
                }
                try {
                    // A non-2xx code reaches the callback as an HttpException, and anything the
                    // callback throws is only printed.
                    if (rawResponse.isSuccessful()) {
                        callback.onResponse(this@OkHttpCall, rawResponse)
                    } else {
                        callback.onFailure(this@OkHttpCall, HttpException(rawResponse))
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        })
    }

    override fun execute(): Response<T> {
        try {
            synchronized(this) {
                check(!executed) { "Already executed." }
                executed = true
            }
            // Like enqueue, execute does not send the request after telling the handlers about a
            // creation failure.
            if (creationFailure != null) {
                exceptionHandlers.forEach {
                    it.onError(creationFailure)
                }
                return Response.error(throwable = creationFailure)
            }
            if (canceled) {
                rawCall.cancel()
            }
            return parseResponse(rawCall.execute())
        } catch (e: Exception) {
            return Response.error(throwable = e)
        }
    }

    override fun cancel() {
        // Set before taking the lock, so isCanceled sees it without waiting for the monitor.
        canceled = true
        synchronized(this) {
            rawCall.cancel()
        }
    }

    override fun isExecuted(): Boolean {
        synchronized(this) {
            return executed
        }
    }

    override fun isCanceled(): Boolean {
        if (canceled) {
            return true
        } else {
            synchronized(this) {
                return rawCall.isCanceled()
            }
        }
    }

    /**
     * Anything the callback throws is logged and swallowed.
     */
    private fun callFailure(callback: ICallback<T>, e: Throwable) {
        try {
            callback.onFailure(this, e)
        } catch (t: Throwable) {
            logger.e(t.stackTraceToString())
        }
    }

    /**
     * For example, a 204 closes the body and succeeds with a null body, a 200 runs the converter,
     * and a 404 reads the body into a discarded buffer and returns an error Response.
     */
    fun parseResponse(response: okhttp3.Response): Response<T> {
        val rawBody = response.body
            ?: throw RuntimeException("okhttp3 response body == null, it should not happened")

        // Remove the body's source (the only stateful object) so we can pass the response along.
        val cleaned = response.newBuilder()
            .body(NoContentResponseBody(rawBody.contentType(), rawBody.contentLength()))
            .build()

        val code = response.code
        if (code in 200..299) {
            return if (code == 204 || code == 205) {
                rawBody.close()
                Response.success(null, cleaned)
            } else {
                val body = ExceptionCatchingRequestBody(rawBody)
                try {
                    val result = converterResponse(type, body)
                    Response.success(result, cleaned)
                } catch (e: RuntimeException) {
                    // If the underlying source threw an exception, propagate that rather than indicating it was
                    // a runtime exception.
                    body.throwIfCaught()
                    throw e
                }
            }
        } else {
            val buffer = Buffer()
            try {
                rawBody.source().readAll(buffer)
            } finally {
                rawBody.close()
            }
            return Response.error(cleaned)
        }
    }

    private fun converterResponse(type: Type, value: ResponseBody): T {
        // The converter is looked up on every call, and whatever it throws propagates to
        // parseResponse.
        return netClient.findResponseBodyConverter<T>(type).convert(value)
    }

    /**
     * ResponseBody which catches any IOException that might be thrown when reading from the underlying
     * [ResponseBody].
     */
    class ExceptionCatchingRequestBody(
        private val delegate: ResponseBody
    ) : ResponseBody() {
        /**
         * Keeps the IOException from read so that throwIfCaught can rethrow it after the converter
         * has wrapped it.
         */
        var thrownException: IOException? = null

        override fun contentType(): MediaType? = delegate.contentType()

        override fun contentLength(): Long = delegate.contentLength()

        override fun source(): BufferedSource =
            object : ForwardingSource(delegate.source()) {
                override fun read(sink: Buffer, byteCount: Long): Long {
                    try {
                        return super.read(sink, byteCount)
                    } catch (e: IOException) {
                        thrownException = e
                        throw e
                    }
                }
            }.buffer()

        override fun close() = delegate.close()

        @Throws(IOException::class)
        fun throwIfCaught() {
            if (thrownException != null) {
                throw thrownException!!
            }
        }
    }

    /**
     * ResponseBody that has explicit header content length and content type.
     */
    class NoContentResponseBody constructor(
        private val contentType: MediaType?,
        private val contentLength: Long
    ) : ResponseBody() {
        override fun contentType(): MediaType? = contentType

        override fun contentLength(): Long = contentLength

        /**
         * The cleaned response keeps only the type and length, so any read of it fails.
         */
        override fun source(): BufferedSource {
            throw IllegalStateException("Cannot read raw response body of a converted body.")
        }

    }


}
