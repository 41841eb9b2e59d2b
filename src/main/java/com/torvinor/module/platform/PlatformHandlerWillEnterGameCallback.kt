/*
 * Request-builder step that posts the captured params as the body, then applies ComboNetClient's
 * common headers and returns the resulting builder; a hotfix redirect can replace both steps.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class PlatformHandlerWillEnterGameCallback(private val params: HashMap<String, Any>) :
    Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    companion object {
        // Set by the hotfix runtime to redirect calls to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(0, this, builder)
                    as OkHttpRequestBuilder
        }
        builder.post(params)
        // The builder returned by fullCommonHeader, not the input one, goes back to the caller.
        return ComboNetClient.fullCommonHeader(builder)
    }
}
