/*
 * Adds the game biz key as biz_key and the client type as a string client_type to a gray-config
 * request by passing both pairs to sortQueries, then returns the builder that call gives back.
 */
package com.torvinor.framework.drm.impl

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object GrayConfigQueryBuilder : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(requestBuilder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, requestBuilder) as OkHttpRequestBuilder
        }
        return requestBuilder.sortQueries(
            "biz_key" to SDKInfo.gameBiz(), "client_type" to SDKInfo.getClientType().toString()
        )
    }
}
