/*
 * Builds the verifier API client through the shared factory. The base URL can be overridden and
 * defaults to the standard API URL, and callers must check the nullable result.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.createApiService

internal fun getVerifierApiService(
    url: String = TorvoVexInfo.apiUrlDefault,
    onFailure: ((AccountException) -> Unit)? = null,
): VerifierApi? {
    return createApiService(
        clazz = VerifierApi::class.java,
        baseUrl = url,
        onFailure = onFailure
    )
}
