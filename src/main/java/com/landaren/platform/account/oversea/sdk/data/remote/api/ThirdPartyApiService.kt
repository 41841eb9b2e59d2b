/*
 * Builds the third-party API client on the default API base URL through the shared
 * createApiService factory and forwards the optional AccountException callback; its declared
 * result is non-null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.createApiService

internal fun getThirdPartyApiService(
    onFailure: ((AccountException) -> Unit)? = null
): ThirdPartyApiService {
    return createApiService(
        clazz = ThirdPartyApiService::class.java,
        baseUrl = TorvoVexInfo.apiUrlDefault,
        onFailure = onFailure
    )
}
