/*
 * Receives the progress of a share from ShareManager, each event with the identity of the
 * platform the share went to.
 */
package com.landaren.sora.share.core

interface ShareCallback {

    fun onShareStart(platform: String)

    fun onShareSuccess(platform: String)

    fun onShareFailure(platform: String, code: Int, msg: String)

    fun onShareCancel(platform: String)

    fun onPlatformNotInstall(platform: String)

    fun onShareUnSupported(platform: String, shareType: String, msg: String)
}
