/*
 * Builds a Retrofit client for the config endpoint and fetches the app's upload configuration from
 * it. init resolves the environment from the env and area strings, then builds the client on that
 * environment's config base URL. init must run before loadConfig: retrofit is lateinit, so reading
 * it earlier throws. getUploadUrl reads the shared environment field, which stays CnProd until
 * init replaces it.
 */
package com.landaren.aerial.core.network

import android.content.Context
import android.net.Uri

import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.landaren.aerial.core.SDKParam
import com.landaren.aerial.core.network.api.LoadConfigService
import com.landaren.aerial.core.utils.Environment
import com.landaren.aerial.core.utils.LogUtil
import com.landaren.combo.info.SDKInfo

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object NetworkService {

    private lateinit var retrofit: Retrofit
    private var environment: Environment = Environment.CnProd

    private fun initRetrofit(
        context: Context,
        env: Environment
    ) {
        // chucker
        val chuckerInterceptor = ChuckerInterceptor.Builder(context).build()

        val okHttpClientBuilder = OkHttpClient()
            .newBuilder()
            .addNetworkInterceptor {
                val request = it.request()
                LogUtil.v("request: $request")
                val response = it.proceed(request)
                LogUtil.v("response: $response")
                response
            }
            .addInterceptor(chuckerInterceptor)

        // Non-dev environments give up after 5 seconds to connect or read; dev keeps OkHttp's
        // default timeouts.
        if (!env.isDev) {
            okHttpClientBuilder.run {
                connectTimeout(5, TimeUnit.SECONDS)
                readTimeout(5, TimeUnit.SECONDS)
            }
        }


        val okHttpClient = okHttpClientBuilder.build()

        retrofit = Retrofit.Builder()
            .baseUrl(withDomainPrefix(env.configBaseUrl))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun getUploadUrl(): String {
        return withDomainPrefix(environment.uploadUrl)
    }

    /**
     * When the game set a domain prefix, the URL's scheme and host give way to it, as for the
     * SDK's other URLs.
     */
    private fun withDomainPrefix(url: String): String {
        val prefix = SDKInfo.getCallerInfo().domainPrefix
        return if (prefix.isEmpty()) url else prefix.removeSuffix("/") + Uri.parse(url).path
    }

    fun init(context: Context, env: String, area: String) {
        environment = Environment.getEnvironment(env, area)
        initRetrofit(context, environment)
        LogUtil.d("NetworkService init success: env=$env, area=$area, env=${environment.name}")
    }

    internal fun loadConfig(
        param: SDKParam
    ): Call<BaseResponse<UploadConfig>> {
        // Creates a new service proxy on every call and returns an unexecuted Call, so the caller
        // chooses between execute and enqueue.
        return retrofit.create(LoadConfigService::class.java).loadConfig(param.appId)
    }

}
