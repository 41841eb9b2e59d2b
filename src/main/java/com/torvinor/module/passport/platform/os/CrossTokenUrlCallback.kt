package com.torvinor.module.passport.platform.os

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.callback.IGetCrossTokenUrlCallback

/**
 * Hands the cross-login URL to onSuccess, or the failure's code and message to onFailure.
 */
internal class CrossTokenUrlCallback(
    private val onSuccess: (String) -> Unit,
    private val onFailure: (Int, String) -> Unit,
) : IGetCrossTokenUrlCallback {
    override fun onSuccess(url: String) = onSuccess.invoke(url)

    override fun onFailure(exception: AccountException) =
        onFailure.invoke(exception.code, exception.displayMsg ?: exception.debugMsg.orEmpty())
}
