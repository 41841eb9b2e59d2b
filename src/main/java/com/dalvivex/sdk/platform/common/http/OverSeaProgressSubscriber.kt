package com.dalvivex.sdk.platform.common.http

import com.dalvivex.sdk.platform.common.utils.OSTools
import com.torvinor.module.platform.http.ProgressSubscriber

/**
 * A request of the overseas account screens behind the loading toast; the toast reads the
 * localized loading text unless a subclass names its own.
 */
abstract class OverSeaProgressSubscriber<T> : ProgressSubscriber<T>() {
    override fun getNoticeText(): String = OSTools.getString("loading")
}
