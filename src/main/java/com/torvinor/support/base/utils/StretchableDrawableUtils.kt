package com.torvinor.support.base.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.landaRen.support.utils.DrawableUtils

/**
 * Backgrounds of a given height that stretch sideways (buttons, inputs).
 */
object StretchableDrawableUtils {

    fun createNinePatch(context: Context, path: String, height: Int): Drawable =
        DrawableUtils.createHalfCircleNinePatch(context, path, height)
}
