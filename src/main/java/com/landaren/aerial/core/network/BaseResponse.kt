/*
 * Generic Gson envelope for API replies: the JSON fields message and retcode map to msg and code,
 * and data holds the typed payload.
 */
package com.landaren.aerial.core.network

import com.google.gson.annotations.SerializedName

internal open class BaseResponse<T>(
    @SerializedName("message")
    val msg: String = "",
    @SerializedName("retcode")
    val code: Int = -1,
    @SerializedName("data")
    val data: T
) {

    override fun toString(): String {
        return "message: $msg, retcode: $code, data: $data"
    }
}
