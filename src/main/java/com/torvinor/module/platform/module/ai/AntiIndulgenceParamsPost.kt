/*
 * Supplies a one-argument function that takes an OkHttpRequestBuilder and returns the result of
 * calling post on it with the held parameter map.
 */
package com.torvinor.module.platform.module.ai

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import kotlin.jvm.internal.Lambda

/**
 * 以 POST 方式提交给定参数
 */
class AntiIndulgenceParamsPost(private val params: HashMap<String, Any>) :
    Lambda<OkHttpRequestBuilder>(1), (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(http: OkHttpRequestBuilder): OkHttpRequestBuilder = http.post(params)
}
