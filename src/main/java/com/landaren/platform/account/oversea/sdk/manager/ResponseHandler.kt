package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import retrofit2.Response

/**
 * The scope a response handler runs in: onSuccess runs its block with the entity of a success,
 * onFailure with the exception of any other outcome.
 */
class ResponseScope<T>(private val action: ResponseAction<out T>) {

    fun onSuccess(block: (T) -> Unit) {
        if (action is ResponseAction.GetEntitySuccess) block(action.entity)
    }

    fun onFailure(block: (AccountException) -> Unit) {
        when (action) {
            is ResponseAction.GetEntitySuccess -> Unit
            is ResponseAction.Failure -> block(action.exception)
            else -> block(AccountNetUnExpectedException(msg = "Unexpected response action $action"))
        }
    }
}

/**
 * Turns the response of the call into one ResponseAction (see the extension form) and hands it to
 * the handler, inside a ResponseScope.
 */
fun <T> handleResponse(
    call: Observable<Response<CommonResponse<T>>>,
    handler: ResponseScope<T>.(ResponseAction<out T>) -> Unit,
): Disposable = call.handleResponse { action -> ResponseScope<T>(action).handler(action) }
