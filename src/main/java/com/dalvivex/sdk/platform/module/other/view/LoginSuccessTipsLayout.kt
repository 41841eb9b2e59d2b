/*
 * The banner that tells the player which account has just logged in: the account's icon and the
 * tip of the "Login.SuccessTip" UI event, in a rounded box at the top of the game.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.landaRen.support.utils.ScreenUtils
import com.torvinor.support.base.view.WordWrapTextView

class LoginSuccessTipsLayout(context: Context) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(getPx(30), getPx(16), getPx(30), getPx(16))
        background = GradientDrawable().apply {
            setColor(0xE6FFFFFF.toInt())
            cornerRadius = getPx(12).toFloat()
        }
        addView(WordWrapTextView(context).apply {
            text = CoordinatorUtils.getElementById("Login.SuccessTip.Tip").text
            setTextColor(0xFF333333.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(26).toFloat())
        })
    }

    /** How far below the top of the screen the banner sits: the notch's height and the margin. */
    fun getDistance2Top(statusHeight: Int, marginTop: Int): Int = statusHeight + marginTop

    private fun getPx(px: Int): Int = ScreenUtils.getDesignPx(context, px)
}
