/*
 * Intercepts every OkHttp call to report its outcome through KibanaDataReport. intercept proceeds
 * down the chain and asks needReport whether the request qualifies. It then maps the HTTP status
 * or the thrown exception to an alarm code and an error code. For bodies without a content
 * encoding it parses a cloned copy of the buffered body as JSON. reportNetworkAlarm assembles the
 * field map, lets subclasses add fields through callbackReport, and sends it, while the response
 * is returned or the exception rethrown to the caller.
 */
package com.landaren.combo.common

import com.torvinor.support.constants.KibanaAlarmCode
import com.torvinor.support.constants.NetworkErrCode
import com.landaren.combo.trace.KibanaAlarmConfig
import com.landaren.combo.trace.KibanaDataReport

import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.connection.RouteException

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

open class ReportInterceptor(): Interceptor{
    private val utf8 = Charset.forName("UTF-8")
    private val binaryTips = "binary content"

    /**
     * True when a Content-Encoding other than identity (any letter case) is present, for example
     * gzip; such bodies are left undecoded and get no network_data.
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers.get("Content-Encoding")
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }

    /**
     * Samples at most the first 64 bytes and up to 16 code points, and any control character that
     * is not whitespace marks the body as binary. Copying into prefix leaves the source buffer's
     * read position untouched.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 Sequence.
        }
    }

    /**
     * Builds the report map and sends it as an alarm. The two millis parameters default to -1 when
     * there is no response and are stored as strings.
     */
    private fun reportNetworkAlarm(
        tkCode: Int,
        tkMessage: String,
        tkReqId: String,
        url: String,
        httpCode: String,
        errCode: String,
        responseData: Any?,
        sendRequestMillis: Long = -1,
        receiveResponseMillis: Long = -1
    ){
        var resultCode = tkCode
        var resultErrCode = errCode
        // A URL containing neither host substring is reported as a domain exception, overriding
        // the codes passed in, even for a 200 response.
        if(!url.contains("mihoyo") && !url.contains("hoyoverse")){
            resultCode = KibanaAlarmCode.CODE_NET_EXCEPTION.code
            resultErrCode = NetworkErrCode.DOMAIN_EXCEPTION.code.toString()
        }
        val reportDataMap = mutableMapOf(
            Pair("tk_request_id",tkReqId),
            Pair("network_url",url),
            Pair("network_status_code",httpCode),
            Pair("network_error_code",resultErrCode),
            Pair("network_data",responseData),
            Pair("sent_request_millis",sendRequestMillis.toString()),
            Pair("receive_response_millis",receiveResponseMillis.toString())
        )
        // Subclasses may add or change entries here; module is set afterwards, so callbackReport
        // cannot override it.
        callbackReport(reportDataMap)
        reportDataMap["module"] = "network"
        KibanaDataReport.getInstance().alarm(resultCode,tkMessage,reportDataMap)
    }

    /**
     * 网络上报回调
     *
     */
    open fun callbackReport(reportDataMap:MutableMap<String,Any?>){}

    /**
     * The locals start at success values so the catch block can report whatever was gathered
     * before the failure; when proceed itself throws, code stays "0" and the trace id stays empty.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var resultCode = NetworkErrCode.NO_ERROR
        var alarmCode = KibanaAlarmCode.CODE_SUCCESS

        var url = ""
        var code:String = "0"
        var tkRequestId = ""
        var errMessage = ""
        var responseBodyJson:Any? = null

        try {
            val response = chain.proceed(request)
            // A request that needReport rejects is returned untouched, so its body is never
            // buffered.
            if(!needReport(request,response,null)){
                return response
            }

            url = request.url.toUrl().toString()
            code = response.code.toString()

            // Only exactly 200 counts as success; 201 or 304, for example, fall to CODE_NET_OTHER.
            alarmCode = when (response.code) {
                200 -> {
                    KibanaAlarmCode.CODE_SUCCESS
                }
                in 400..499 -> {
                    KibanaAlarmCode.CODE_NET_4XX
                }
                in 500..599 -> {
                    KibanaAlarmCode.CODE_NET_5XX
                }
                else -> {
                    KibanaAlarmCode.CODE_NET_OTHER
                }
            }

            // Non-success reports carry the status and URL as their message, for example
            // status_code:404,url:... for a 404.
            errMessage = if(alarmCode != KibanaAlarmCode.CODE_SUCCESS){
                "status_code:$code,url:$url"
            }else{
                ""
            }

            val headers = response.headers.toMultimap()
            // toMultimap yields a list of values per header name, so the stored id is that list's
            // toString form.
            tkRequestId = if(headers.containsKey("x-trace-id")){
                headers["x-trace-id"].toString()
            }else{
                ""
            }

            val responseBody: ResponseBody? = response.body

            if (!bodyEncoded(response.headers) && responseBody != null){
                val source = responseBody.source()
                // Pulls the whole body into the source's buffer so it can be inspected here while
                // the caller can still read it from the start.
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer!!

                var charset: Charset = utf8
                val contentType = responseBody.contentType()
                if (contentType != null) {
                    // Falls back to UTF-8 when the content type names no charset.
                    charset = contentType.charset(utf8) ?: utf8
                }
                // An unknown length (-1) is still inspected; only a declared empty body is
                // skipped, which leaves responseBodyJson null.
                if(responseBody.contentLength() != 0L) {
                    if (isPlaintext(buffer)) {
                        try {
                            //这里克隆新的buffer，对new_buffer的读写操作并不会影响buffer的指针位置，只是简单增减Segment的下标关系
                            val jsonString = buffer.clone().readString(charset)
                            responseBodyJson = JSONObject(jsonString)
                        } catch (e: JSONException) {
                            // Text that is not a JSON object is reported as an object holding the
                            // parse error message instead of the text itself.
                            responseBodyJson = JSONObject()
                            (responseBodyJson as JSONObject).put("json_error", e.message)
                        }
                    } else {
                        responseBodyJson = binaryTips
                    }
                }
            }

            reportNetworkAlarm(
                alarmCode.code,
                errMessage,
                tkRequestId,
                url,
                code,
                resultCode.code.toString(),
                responseBodyJson,
                response.sentRequestAtMillis,
                response.receivedResponseAtMillis
            )

            return response
        }catch (e: Exception){
            // needReport gets no response here, so the config lookup sees a null status code.
            if(needReport(request,null,e)){
                // UnknownHostException and SocketTimeoutException are IOException subclasses, so
                // they must be matched before the general IOException branch.
                resultCode = when (e) {
                    is RouteException -> {
                        NetworkErrCode.ROUTE_EXCEPTION
                    }
                    is UnknownHostException -> {
                        NetworkErrCode.HOST_EXCEPTION
                    }
                    is SocketTimeoutException -> {
                        NetworkErrCode.TIMEOUT_EXCEPTION
                    }
                    is IOException -> {
                        NetworkErrCode.IO_EXCEPTION
                    }
                    else -> {
                        NetworkErrCode.UNKONOWN_EXCEPTION
                    }
                }

                alarmCode = if(resultCode != NetworkErrCode.NO_ERROR){
                    KibanaAlarmCode.CODE_NET_EXCEPTION
                }else{
                    alarmCode
                }

                url = request.url.toUrl().toString()
                errMessage = e.message.toString()
                reportNetworkAlarm(
                    alarmCode.code,
                    errMessage,
                    tkRequestId,
                    url,
                    code,
                    resultCode.code.toString(),
                    responseBodyJson
                )
            }
            // The original exception is always rethrown, whether or not it was reported.
            throw e
        }
    }

    /**
     * Open for subclasses. By default a request header skip_report equal to "true" opts out, and
     * otherwise KibanaAlarmConfig decides from the status code, null on exceptions, and the URL.
     */
    open fun needReport(request: Request,response: Response?,throwable: Exception?): Boolean {
        if("true" == request.header("skip_report")){
            return false
        }

        val url = request.url.toUrl().toString()
        return KibanaAlarmConfig.needReport(response?.code,url)
    }
}
