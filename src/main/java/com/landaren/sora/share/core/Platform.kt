/*
 * One share target. ShareManager finds a platform by its identity, one of the codes of
 * ShareConstants.SharePlatformConst, and hands it the share type and data; the platform reports
 * its outcome through ShareManager's dispatch methods.
 */
package com.landaren.sora.share.core

import android.app.Activity
import android.content.Context

interface Platform {

    fun identity(): String

    fun init(context: Context)

    fun share(activity: Activity, shareType: String, data: ShareData)
}
