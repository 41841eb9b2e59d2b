/*
 * Firebase's part of the SDK init. The SDK proxy's init is its only caller, and nothing in the SDK
 * tells what it listens for beyond its name, so it notes that the init reached it and no more.
 */
package com.dalvivex.sdk.platform.module.firebase

import com.landaRen.support.utils.LogUtils

object FirebaseHelper {
    fun listenAttributionInit() {
        LogUtils.d("FirebaseHelper", "listenAttributionInit")
    }
}
