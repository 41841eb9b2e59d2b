/*
 * Declares the Retrofit call that fetches the passport's diagnostic settings from the box config,
 * and builds its service. The response wraps a BoxConfigEntity whose vals may be null, so callers
 * must handle an absent config. The service is rooted at the default API URL, not at the US or EU
 * host.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.box.DiagnosticConfigEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.internal.shared.network.createApiService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The passport's switches kept in the box config of the game's server. */
internal interface BoxConfigApi {
    /**
     * clientType goes out as a String query value, although TorvoVexInfo holds it as an Int, so
     * callers convert it.
     */
    @GET("api/passport/box/diagnosticConfig")
    fun getDiagnosticConfig(
        @Query("game_id") gameID: String,
        @Query("client_type") clientType: String,
    ): Observable<CommonResponse<BoxConfigEntity>>
}

/** The values of a box config. */
internal data class BoxConfigEntity(@SerializedName("vals") val vals: DiagnosticConfigEntity?)

/**
 * The return type allows null, so callers check for a missing service before calling it.
 */
internal fun getBoxConfigApiService(): BoxConfigApi? =
    createApiService(clazz = BoxConfigApi::class.java, baseUrl = TorvoVexInfo.apiUrlDefault)
