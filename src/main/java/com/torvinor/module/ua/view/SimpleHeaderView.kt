/*
 * Builds a header bar with a back button on the left, a centered title and a close button on the
 * right. Clicks are forwarded to the replaceable backListener and closeListener, and setHeader
 * changes the title afterwards. Button widths depend on the screen orientation at construction
 * time, and all sizes pass through getPx.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.content.res.Configuration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils

class SimpleHeaderView(context: Context, titleName: String) : RelativeLayout(context) {
    /**
     * Both listeners default to no-ops, so clicks before assignment do nothing; reassigning them
     * later takes effect because the click handlers read the property each time.
     */
    var backListener : () -> Unit = {}
    var closeListener : () -> Unit = {}
    /**
     * Nullable in type, but init always assigns it before setHeader can run.
     */
    var title: TextView?

    init {
        // 返回按钮
        val back = ImageView(context)
        // Orientation is read once here, so rotating without rebuilding keeps the old width, for
        // example 82 instead of 114.
        if(isScreenOriatationPortrait(context)) {
            back.layoutParams = RelativeLayout.LayoutParams(getPx(82), LayoutParams.MATCH_PARENT)
        } else {
            back.layoutParams = RelativeLayout.LayoutParams(getPx(114), LayoutParams.MATCH_PARENT)
        }
        // Pairs a normal and a pressed image so the button shows touch feedback; both icons are 34
        // design units square.
        back.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(context, "sdk/image/common/web_back.png", getPx(34), getPx(34)),
                DrawableUtils.getDrawable(context, "sdk/image/common/web_back_pressed.png", getPx(34), getPx(34)))
        )
        back.scaleType = ImageView.ScaleType.CENTER_INSIDE
        back.setOnClickListener {
            backListener.invoke()
        }
        (back.layoutParams as RelativeLayout.LayoutParams).addRule(CENTER_VERTICAL)
        addView(back)

        // 标题
        this.title = ViewUtils.createTextView(context, getPx(Text.SIZE_26), 0xff333333.toInt(), titleName)
        val textLayoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT)
        this.title?.layoutParams = textLayoutParams
        // The rule is added after assignment but before addView, and it works because
        // textLayoutParams is the same object the title holds.
        textLayoutParams.addRule(CENTER_IN_PARENT)
        addView(this.title)
        val close = ImageView(context)

        // The close button is 10 units wider than the back button in both orientations: 92 against
        // 82, and 124 against 114.
        if(isScreenOriatationPortrait(context)) {
            close.layoutParams = RelativeLayout.LayoutParams(getPx(92), LayoutParams.MATCH_PARENT)
        } else {
            close.layoutParams = RelativeLayout.LayoutParams(getPx(124), LayoutParams.MATCH_PARENT)
        }

        close.setImageDrawable(DrawableUtils.newClickedDrawable(
            DrawableUtils.getDrawable(context, "sdk/image/common/web_close.png", getPx(34), getPx(34)),
            DrawableUtils.getDrawable(context, "sdk/image/common/web_close_pressed.png", getPx(34), getPx(34)))
        )
        close.scaleType = ImageView.ScaleType.CENTER_INSIDE
        (close.layoutParams as RelativeLayout.LayoutParams).let {
            // Pins the close button to the right edge, while the back button sits at the default
            // left.
            it.addRule(ALIGN_PARENT_RIGHT)
            it.addRule(CENTER_VERTICAL)
        }

        close.setOnClickListener {
            closeListener.invoke()
        }
        addView(close)
    }

    fun setHeader(header : String) {
        this.title?.text = header
    }

    /**
     * Every size in this header goes through ScreenUtils.getDesignPx, so the numbers above are
     * design units, not raw pixels.
     */
    private fun getPx(dp: Int): Int {
        return ScreenUtils.getDesignPx(context, dp)
    }

    private fun isScreenOriatationPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
