/*
 * Callback contract: onClose reports an integer code, while onSuccess carries no data.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

interface IForceBindEmailCallback {
    fun onClose(code: Int)
    fun onSuccess()
}
