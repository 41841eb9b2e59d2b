/*
 * Wraps OkHttp in a small request API. Builder collects client settings and response converter
 * factories, and build() freezes them into a NetClient. url() returns an InitiatedRequest, which
 * can override the client and request configuration. Its enqueue, execute and newCall all go
 * through realNewCall, which builds an OkHttpCall carrying the target response type, the chosen
 * client, the request and the shared exception handlers. The companion holds process-wide state:
 * the exception handlers, the keep-alive time read when a Builder is created, and the request-body
 * converters.
 */
package com.landaren.combo.net

import com.landaren.combo.net.okhttp.OkHttpCall
import com.torvinor.framework.HttpError
import com.torvinor.framework.HttpRequest
import com.torvinor.framework.HttpResponse
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

class NetClient private constructor(builder: Builder) {

    private val converterFactories = builder.converterFactories
    val client: OkHttpClient = builder.clientBuilder.build()

    @Suppress("UNCHECKED_CAST")
    internal fun <T> findResponseBodyConverter(type: Type): IConverter.ResponseBodyConverter<T> {
        converterFactories.forEach {
            val converter = it.responseBodyConverter(type)
            if (converter != null) {
                return converter as IConverter.ResponseBodyConverter<T>
            }
        }
        throw RuntimeException("cannot find response body converter for type: $type")
    }

    fun url(url: String): InitiatedRequest {
        return InitiatedRequest(this, url)
    }

    class Builder {
        /**
         * Read and write timeouts are 30 seconds, and the pool keeps 5 idle connections.
         * keepAliveDuration is read when this Builder is constructed, so resetKeepAliveConnectTime
         * must be called before creating the Builder.
         */
        internal val clientBuilder = OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectionPool(ConnectionPool(5, keepAliveDuration, TimeUnit.SECONDS))

        internal val converterFactories by lazy {
            ArrayList<IConverter.Factory>()
        }

        fun configClient(builder: OkHttpClient.Builder.() -> OkHttpClient.Builder): Builder {
            builder(clientBuilder)
            return this
        }

        fun addResponseConverterFactory(factory: IConverter.Factory): Builder {
            converterFactories.add(factory)
            return this
        }

        fun build(): NetClient {
            // The fallback factory is added only when nothing was registered, and it handles only
            // String. For example, asking for JSONObject gets null, so findResponseBodyConverter
            // throws. NetClient keeps this same list, so factories added to this Builder after
            // build() still reach it.
            if (converterFactories.isEmpty()) {
                // Fallback factory used when none was registered
                converterFactories.add(object : IConverter.Factory {
                    override fun responseBodyConverter(type: Type): IConverter? {
                        if (type != String::class.java) {
                            return null
                        }
                        return object : IConverter.ResponseBodyConverter<String> {
                            override fun convert(body: ResponseBody): String = body.string()
                        }
                    }
                })
            }
            return NetClient(this)
        }
    }

    open class InitiatedRequest(
            internal val netClient: NetClient,
            internal val url: String
    ) {
        var newClientProvider: (OkHttpClient.Builder.() -> OkHttpClient.Builder)? = null
        var requestBuilderProvider: OkHttpRequestBuilder.() -> OkHttpRequestBuilder = {
            this
        }

        /**
         * For object : CommonCallback<String>(), genericSuperclass is CommonCallback<String>, so
         * String is returned. When the superclass is a plain class, the first implemented
         * interface is used instead. The callback's class must fix the type argument.
         */
        private fun <T> genericTypeFromCallback(callback: ICallback<T>): Type {
            var superclass = callback.javaClass.genericSuperclass
            if (superclass is Class<*>) {
                superclass = callback.javaClass.genericInterfaces[0]
            }

            return (superclass as ParameterizedType).actualTypeArguments[0]
        }

        private fun <T> realNewCall(type: Type): ICall<T> {
            // newBuilder() makes a per-request client that shares the base client's connection
            // pool and dispatcher. Without a provider, the base client is used as is.
            val client = newClientProvider?.invoke(netClient.client.newBuilder())?.build()
                    ?: netClient.client

            val builder = OkHttpRequestBuilder(url)

            var failure: Throwable? = null
            // An exception thrown by the request configuration or by request() is caught. The call
            // then gets the fixed local request and that exception, which takes precedence over
            // builder.throwable.
            val request = try {
                builder.requestBuilderProvider().request()
            } catch (e: Exception) {
                failure = e
                EMPTY_REQUEST_BODY
            }

            return OkHttpCall(
                    type,
                    netClient,
                    client,
                    request,
                    exceptionHandlers,
                    failure ?: builder.throwable
            )
        }

        open fun <T> enqueue(callback: ICallback<T>) {
            realNewCall<T>(genericTypeFromCallback(callback)).enqueue(callback)
        }

        open fun <T> execute(type: Class<T>): Response<T> {
            return newCall(type).execute()
        }

        open fun <T> newCall(clazz: Class<T>): ICall<T> {
            return realNewCall(clazz)
        }

        open fun withClientConfig(newClientProvider: OkHttpClient.Builder.() -> OkHttpClient.Builder): InitiatedRequest {
            this.newClientProvider = newClientProvider
            return this
        }

        open fun withRequestConfig(requestBuilderProvider: (OkHttpRequestBuilder) -> Unit): InitiatedRequest {
            this.requestBuilderProvider = { requestBuilderProvider(this); this }
            return this
        }
    }

    companion object {

        @JvmField
        val MEDIA_TYPE: MediaType = "application/json; charset=utf-8".toMediaType()

        // Placeholder request used when building the real request fails
        private val EMPTY_REQUEST_BODY by lazy {
            Request.Builder()
                    .url("http://127.0.0.1")
                    .build()
        }

        /**
         * This list is shared by every NetClient and handed to every call.
         */
        internal val exceptionHandlers = ArrayList<IExceptionHandler>()

        /**
         * Holds request-body converters keyed by class, and all of them use the JSON media type. A
         * Map is serialized through JSONObject, so mapOf("a" to 1) becomes {"a":1}.
         */
        internal val typeConverter by lazy {
            ConcurrentHashMap<Class<*>, IConverter.RequestBodyConverter<*>>().apply {
                put(String::class.java, object : IConverter.RequestBodyConverter<String> {
                    override fun convert(value: String): RequestBody = value.toRequestBody(MEDIA_TYPE)
                })
                put(JSONObject::class.java, object : IConverter.RequestBodyConverter<JSONObject> {
                    override fun convert(value: JSONObject): RequestBody = value.toString().toRequestBody(MEDIA_TYPE)
                })
                put(Map::class.java, object : IConverter.RequestBodyConverter<Map<*, *>> {
                    override fun convert(value: Map<*, *>): RequestBody = JSONObject(value).toString().toRequestBody(MEDIA_TYPE)
                })
            }
        }

        var keepAliveDuration: Long = 20
            private set

        fun registerCommonExceptionHandler(exceptionHandler: IExceptionHandler) {
            exceptionHandlers.add(exceptionHandler)
        }

        fun resetKeepAliveConnectTime(seconds: Int) {
            keepAliveDuration = seconds.toLong()
        }
    }

    interface IExceptionHandler {
        fun onError(exception: Throwable) {}

        /**
         * Checks one exchange; false when the response cannot be used.
         */
        fun validateResponse(request: HttpRequest?, response: HttpResponse?, response_str: String?, error: HttpError?): Boolean = true

        fun onException(request: HttpRequest?, e: Exception?, error: HttpError?): Boolean = false
    }
}
