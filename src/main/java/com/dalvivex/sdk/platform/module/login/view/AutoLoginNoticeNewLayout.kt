/*
 * What shows while a stored account logs in by itself: a small box at the top of the screen with a
 * spinner and the logging-in text, over the game.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.landaRen.support.utils.ScreenUtils
import com.torvinor.support.base.view.WordWrapTextView

/**
 * A full-size RelativeLayout holding one box, centred across the top of the screen.
 */
class AutoLoginNoticeNewLayout(context: Context) : RelativeLayout(context) {

    init {
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // All sizes go through getPx, so these numbers are design pixels scaled to the screen.
            setPadding(getPx(30), getPx(20), getPx(30), getPx(20))
            background = GradientDrawable().apply {
                // ARGB: black with alpha 0xCC (204 of 255, about 80%), so the game stays faintly
                // visible behind the box.
                setColor(0xCC000000.toInt())
                cornerRadius = getPx(12).toFloat()
            }
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_HORIZONTAL)
                topMargin = getPx(40)
            }
        }
        // A 40×40 design-pixel spinner on the left, with the text to its right.
        box.addView(ProgressBar(context), LinearLayout.LayoutParams(getPx(40), getPx(40)))
        box.addView(WordWrapTextView(context).apply {
            text = OSTools.getString("login_request")
            setTextColor(0xFFFFFFFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(26).toFloat())
            setPadding(getPx(16), 0, 0, 0)
        })
        addView(box)
    }

    /**
     * Converts a design-pixel size to this screen's pixels with ScreenUtils.
     */
    private fun getPx(px: Int): Int = ScreenUtils.getDesignPx(context, px)
}
