/*
 * Assembles an OkHttp Request through a fluent chain that wraps two builders: headers go straight
 * to Request.Builder, and query parameters build up on an HttpUrl.Builder parsed once from the
 * constructor's url. Bodies are turned into a RequestBody by convert before post or put applies
 * them. Errors from that conversion are stored in throwable instead of being thrown, so the chain
 * can go on. request() comes last: it joins the finished URL to the builder and throws if the url
 * never parsed.
 */
package com.landaren.combo.net.okhttp

import com.landaren.combo.net.AbstractRequestBuilder
import com.landaren.combo.net.IConverter
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.exception.HttpParseException
import com.landaren.combo.net.exception.RequestConvertException
import com.landaren.combo.utils.JSONHelper
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

class OkHttpRequestBuilder(private val url: String) :
    AbstractRequestBuilder<Any, RequestBody, Request>() {

    private val requestBuilder: Request.Builder = Request.Builder()
    /**
     * Null when url does not parse; then query calls do nothing and request() throws
     * HttpParseException.
     */
    private val httpUrlBuilder: HttpUrl.Builder? = url.toHttpUrlOrNull()?.newBuilder()
    /**
     * Set by post or put when conversion fails; a later failure overwrites an earlier one.
     */
    internal var throwable: Throwable? = null

    /**
     * Values that go into the URL's query when the request is built, as text.
     */
    val params = linkedMapOf<String, Any?>()

    override fun header(key: String, value: String): OkHttpRequestBuilder {
        requestBuilder.header(key, value)
        return this
    }

    override fun addHeader(key: String, value: String): OkHttpRequestBuilder {
        requestBuilder.addHeader(key, value)
        return this
    }

    /**
     * Uses header rather than addHeader, so a key repeated in pairs keeps only its last value.
     */
    fun headers(vararg pairs: Pair<String, String?>): OkHttpRequestBuilder {
        pairs.forEach {
            requestBuilder.header(it.first, it.second ?: "")
        }
        return this
    }

    fun removeHeader(key: String): OkHttpRequestBuilder {
        requestBuilder.removeHeader(key)
        return this
    }

    override fun query(key: String, value: String): OkHttpRequestBuilder {
        httpUrlBuilder?.addQueryParameter(key, value)
        return this
    }

    override fun queries(vararg pairs: Pair<String, String>): OkHttpRequestBuilder {
        pairs.forEach {
            httpUrlBuilder?.addQueryParameter(it.first, it.second)
        }
        return this
    }

    /**
     * Ordering uses case-sensitive String.compareTo, so key "B" is placed before key "a".
     */
    override fun sortQueries(vararg pairs: Pair<String, String>): OkHttpRequestBuilder {
        // Sorts the given array in place by key before adding the queries
        pairs.sortWith(Comparator { first, second -> first.first.compareTo(second.first) })
        return queries(*pairs)
    }

    @Throws(IOException::class)
    override fun convert(value: Any): RequestBody {
        if (value is RequestBody) return value
        val converter = NetClient.typeConverter[value.javaClass] as IConverter.RequestBodyConverter<*>?
        if (converter != null) {
            @Suppress("UNCHECKED_CAST")
            return (converter as IConverter.RequestBodyConverter<Any>).convert(value) as RequestBody?
                ?: throw RequestConvertException("convert failed: result is null")
        }
        return JSONHelper.toJSONString(value)
            .toRequestBody("application/json; charset=UTF-8".toMediaType())
    }

    fun get(): OkHttpRequestBuilder {
        requestBuilder.get()
        return this
    }

    override fun post(body: Any): OkHttpRequestBuilder {
        // If convert throws, post is never applied and the request keeps its earlier method, which
        // is GET by default.
        try {
            requestBuilder.post(convert(body))
        } catch (e: Exception) {
            throwable = e
        }
        return this
    }

    fun put(body: Any): OkHttpRequestBuilder {
        try {
            requestBuilder.put(convert(body))
        } catch (e: Exception) {
            throwable = e
        }
        return this
    }

    /**
     * Builds the URL from every query added so far, so queries added after this call are not in
     * the returned Request.
     */
    override fun request(): Request {
        return httpUrlBuilder?.build()?.let {
            val withParams = it.newBuilder()
            params.forEach { (key, value) -> withParams.addQueryParameter(key, value?.toString()) }
            requestBuilder.url(withParams.build()).build()
        } ?: throw HttpParseException("url parse error: $url")
    }
}
