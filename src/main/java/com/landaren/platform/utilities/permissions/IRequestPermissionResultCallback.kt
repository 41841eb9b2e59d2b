package com.landaren.platform.utilities.permissions

/**
 * The outcome of a permission request: granted, or not (refused, or the dialogs were closed).
 */
interface IRequestPermissionResultCallback {
    fun onSuccess()

    fun onFailure()
}
