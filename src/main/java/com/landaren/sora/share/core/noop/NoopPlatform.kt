/*
 * Implements Platform with no behaviour: the identity is an empty string, init does nothing, and
 * every share call is reported to ShareManager as unsupported with a fixed reason.
 */
package com.landaren.sora.share.core.noop

import android.app.Activity
import android.content.Context
import com.landaren.sora.share.core.Platform
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager

class NoopPlatform : Platform {

    override fun identity(): String {
        return ""
    }

    override fun init(context: Context) {

    }

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        ShareManager.dispatchUnSupport(shareType, "No-operation")
    }
}
