package com.landaren.platform.utilities.permissions

/**
 * The outcome of a permission request that shows its reasons to the user first.
 */
interface IRequestPermissionV2ResultCallback {
    fun onPermissionGranted()

    fun onPermissionDenied()

    /**
     * The user declined the explanation before the system asked.
     */
    fun onPermissionRejectRequest()

    fun onFailure()
}
