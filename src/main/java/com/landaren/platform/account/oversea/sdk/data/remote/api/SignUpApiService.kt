/*
 * Builds the sign-up API client through the shared factory and forwards the optional failure
 * callback.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.createApiService

/**
 * The base URL is a parameter that defaults to the standard API URL, so a caller can point sign-up
 * at a different host.
 */
internal fun getSignUpApiService(
    url: String = TorvoVexInfo.apiUrlDefault,
    onFailure: ((AccountException) -> Unit)? = null,
): SignUpApiService {
    return createApiService(
        clazz = SignUpApiService::class.java,
        baseUrl = url,
        onFailure = onFailure
    )
}
