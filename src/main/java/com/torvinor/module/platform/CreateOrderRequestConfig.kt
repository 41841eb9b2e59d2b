/*
 * Invoking this config posts the held parameter map as the request body, then hands the builder to
 * ComboNetClient.fullCommonHeader and returns whatever that call returns.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import java.util.HashMap

/**
 * Create a new order for payment
 */

internal class CreateOrderRequestConfig(
    private val params: HashMap<String,Any>
): (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    override fun invoke(request: OkHttpRequestBuilder): OkHttpRequestBuilder {
        request.post(params)
        return ComboNetClient.fullCommonHeader(request)
    }
}
