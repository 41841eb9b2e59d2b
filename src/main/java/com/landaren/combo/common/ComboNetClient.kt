/*
 * The SDK's HTTP client for its game server: a URL id resolves through the current environment's
 * config, replies are read as JSON into the type that the callback names, and every request can
 * carry the SDK's common headers.
 */
package com.landaren.combo.common

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.IConverter
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.torvinor.support.base.utils.DeviceUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Interceptor
import okhttp3.ResponseBody
import java.util.concurrent.CopyOnWriteArrayList

class ComboNetClient private constructor(private val netClient: NetClient) {

    /** Interceptors that every request of this client passes through (addInterceptor). */
    private val interceptors = CopyOnWriteArrayList<Interceptor>()

    fun requestWithUrlId(urlId: String): NetClient.InitiatedRequest {
        val request = netClient.url(ConfigCenter.currentConfig().url(urlId))
        return if (interceptors.isEmpty()) request else request.withClientConfig {
            interceptors.forEach { addInterceptor(it) }
            this
        }
    }

    /** A request to a full URL rather than a URL id, with this client's interceptors. */
    fun requestUrl(url: String): NetClient.InitiatedRequest {
        val request = netClient.url(url)
        return if (interceptors.isEmpty()) request else request.withClientConfig {
            interceptors.forEach { addInterceptor(it) }
            this
        }
    }

    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    /**
     * Reads replies with Gson. Every reply of the game server is a BaseResponse envelope around the
     * data of the type asked for; data of any type (Any) is read as a JSON element, so its text is
     * JSON again.
     */
    private object GsonConverterFactory : IConverter.Factory {
        private val gson = Gson()

        override fun responseBodyConverter(type: Type): IConverter {
            val dataType = if (type is ParameterizedType && type.rawType == BaseResponse::class.java) {
                type.actualTypeArguments[0]
            } else {
                type
            }
            val readType = TypeToken.getParameterized(
                BaseResponse::class.java,
                if (dataType == Any::class.java) JsonElement::class.java else dataType
            ).type
            return object : IConverter.ResponseBodyConverter<Any?> {
                override fun convert(body: ResponseBody): Any? = body.charStream().use {
                    gson.fromJson<Any?>(it, readType)
                }
            }
        }
    }

    companion object {
        private val defaultClient: ComboNetClient by lazy {
            ComboNetClient(NetClient.Builder().addResponseConverterFactory(GsonConverterFactory).build())
        }

        /** Whether requests carry the UI auto-test header (launch_enable_ui_auto_test). */
        @Volatile
        private var uiAutoTest = false

        @JvmStatic
        fun switchUiAutoTest(enable: Boolean) {
            uiAutoTest = enable
        }

        @JvmStatic
        @JvmName("defaultInstance")
        fun default(): ComboNetClient = defaultClient

        /**
         * The headers that tell the server who calls: client, device, SDK and game.
         */
        @JvmStatic
        fun getHttpHeader(): Map<String, String> = (if (uiAutoTest) mapOf("x-rpc-auto_test" to "true") else emptyMap()) + mapOf(
            "x-rpc-client_type" to SDKInfo.clientType.toString(),
            "x-rpc-device_id" to SDKInfo.deviceId(),
            "x-rpc-device_model" to DeviceUtils.getDeviceModel(),
            "x-rpc-channel_id" to SDKInfo.channelId.toString(),
            "x-rpc-combo_version" to SDKInfo.comboVersion,
            "x-rpc-language" to SDKInfo.callerInfo.language,
            "x-rpc-game_biz" to SDKInfo.gameBiz()
        )

        /**
         * The form of the SDK's init-time requests: a GET with the common headers.
         */
        @JvmStatic
        fun getInitRequestConfig(): (OkHttpRequestBuilder) -> Unit = { fullCommonHeader(it.get()) }

        @JvmStatic
        fun fullCommonHeader(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
            return builder.headers(*getHttpHeader().toList().toTypedArray())
        }
    }
}
