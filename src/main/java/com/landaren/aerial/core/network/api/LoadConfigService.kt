package com.landaren.aerial.core.network.api

import com.landaren.aerial.core.network.BaseResponse
import com.landaren.aerial.core.network.UploadConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The upload config of an app: whether it reports, which fields, how often, and which devices not.
 */
internal interface LoadConfigService {
    @GET("adsdk/config")
    fun loadConfig(@Query("app_id") appId: String): Call<BaseResponse<UploadConfig>>
}
