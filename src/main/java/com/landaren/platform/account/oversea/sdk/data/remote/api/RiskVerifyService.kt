/*
 * Builds the risk-verification API client on the default API base URL through the shared factory
 * and forwards the optional failure callback; the declared result is nullable.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.shared.network.createApiService

internal fun getRiskVerifyService(
    onFailure: ((AccountException) -> Unit)? = null
): RiskVerifyService? {
    return createApiService(
        clazz = RiskVerifyService::class.java,
        baseUrl = TorvoVexInfo.apiUrlDefault,
        onFailure = onFailure
    )
}
