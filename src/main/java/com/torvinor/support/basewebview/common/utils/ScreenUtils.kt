package com.torvinor.support.basewebview.common.utils

import android.content.Context
import kotlin.math.roundToInt

/**
 * Sizes of the web screens' own views.
 */
object ScreenUtils {
    /** The pixels of dp density-independent pixels on this screen. */
    @JvmStatic
    fun getPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
