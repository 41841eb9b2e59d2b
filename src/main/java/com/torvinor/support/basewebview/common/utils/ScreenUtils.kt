package com.torvinor.support.basewebview.common.utils

import android.content.Context

/**
 * Sizes of the web screens' own views.
 */
object ScreenUtils {
    /** The pixels of dp density-independent pixels on this screen. */
    @JvmStatic
    fun getPx(context: Context, dp: Int): Int = com.landaRen.support.utils.ScreenUtils.dip2px(context, dp.toFloat())
}
