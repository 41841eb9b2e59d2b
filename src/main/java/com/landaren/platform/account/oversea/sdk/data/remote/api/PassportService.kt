/*
 * Builds the two passport API clients on the default API base URL through the shared
 * createApiService factory. Each passes the optional AccountException callback through unchanged
 * and declares a nullable result, so callers must check for null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.createApiService

internal fun getPassportApiService(
    onFailure: ((AccountException) -> Unit)? = null
): PassportApiService? {
    return createApiService(
        clazz = PassportApiService::class.java,
        baseUrl = TorvoVexInfo.apiUrlDefault,
        onFailure = onFailure
    )
}

/**
 * Identical to getPassportApiService apart from the interface it asks the factory to build.
 */
internal fun getPassportTokenApiService(
    onFailure: ((AccountException) -> Unit)? = null
): PassportTokenApi? {
    return createApiService(
        clazz = PassportTokenApi::class.java,
        baseUrl = TorvoVexInfo.apiUrlDefault,
        onFailure = onFailure
    )
}
