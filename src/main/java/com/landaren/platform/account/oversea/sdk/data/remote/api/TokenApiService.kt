/*
 * Builds the token endpoint client on the default base URL, passing the optional failure callback
 * to the shared factory.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.createApiService

/**
 * Token endpoints on the default base URL; onFailure is optional.
 */
internal fun getTokenApiService(
    onFailure: ((AccountException) -> Unit)? = null
): TokenApiService? {
    // The factory's result is returned unchanged, so callers must handle a null client.
    return createApiService(
        clazz = TokenApiService::class.java,
        baseUrl = TorvoVexInfo.apiUrlDefault,
        onFailure = onFailure
    )
}
