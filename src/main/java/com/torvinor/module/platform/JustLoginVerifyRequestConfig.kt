/*
 * Invoking this config posts the signed comboLogin parameters as the body and returns the builder
 * from ComboNetClient.fullCommonHeader.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import java.util.HashMap

class JustLoginVerifyRequestConfig(
    private val params: HashMap<String,Any>
): (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    override fun invoke(request: OkHttpRequestBuilder): OkHttpRequestBuilder {
        request.post(params)
        return ComboNetClient.fullCommonHeader(request)
    }
}
