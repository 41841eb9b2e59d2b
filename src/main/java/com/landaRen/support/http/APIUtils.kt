/*
 * Runs a suspending API call and folds its outcome into a Result, so callers handle success,
 * server errors and thrown errors the same way.
 */
package com.landaRen.support.http

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

object APIUtils {

    suspend fun <T> wrap(
        call: suspend CoroutineScope.() -> BaseResponse<T>
    ): Result<T> = coroutineScope {
        try {
            call()
                .run {
                    if (isSuccess()) {
                        Result.Success(data)
                    } else {
                        // A failed response keeps its retCode and toast inside an APIException.
                        Result.Error(APIException(retCode, toast))
                    }
                }
        } catch (e: Throwable) {
            Result.Error(e)
        }
    }
}
