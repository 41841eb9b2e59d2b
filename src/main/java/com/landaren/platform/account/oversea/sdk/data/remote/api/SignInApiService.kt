/*
 * Builds the sign-in API client on the default API base URL through the shared factory and
 * forwards the optional failure callback.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.createApiService

/**
 * Unlike the passport and risk factories, this one declares a non-null return type.
 */
internal fun getSignInApiService(
    onFailure: ((AccountException) -> Unit)? = null
): SignInApiService {
    return createApiService(
        clazz = SignInApiService::class.java,
        baseUrl = TorvoVexInfo.apiUrlDefault,
        onFailure = onFailure
    )
}
