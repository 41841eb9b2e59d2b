/*
 * Invoking this config posts the held parameter map as the request body and returns the builder
 * from ComboNetClient.fullCommonHeader.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import java.util.HashMap

/**
 * 取用户可见的商品列表
 */

internal class ProductListRequestConfig(
    private val params: HashMap<String,Any>
): (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    override fun invoke(request: OkHttpRequestBuilder): OkHttpRequestBuilder {
        request.post(params)
        return ComboNetClient.fullCommonHeader(request)
    }
}
