/*
 * Requests a protocol-version comparison through the default network client. The major and minimum
 * versions are sent as request parameters under the "comboProtocol" URL id, and the result goes to
 * the caller's typed callback.
 */
package com.torvinor.module.ua.data.source.remote

import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object UAServerApi {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 检查协议更新
     */
    fun compareProtocolVersion(
        major: Long,
        minimum: Long,
        callback: ComboResponseCallback<UserAgreementInfoEntity>
    ) {
        val redTor = m__m
        // If a runtime director is set and redirects index 0, it receives the arguments and the
        // request is never built.
        if (redTor != null && redTor.isRedirect(0)) {
            redTor.invocationDispatch(0, this, major, minimum, callback)
            return
        }
        ComboNetClient.default()
            .requestWithUrlId("comboProtocol")
            .withRequestConfig { config ->
                config.params["major"] = major
                config.params["minimum"] = minimum
            }
            .enqueue(callback)
    }
}
