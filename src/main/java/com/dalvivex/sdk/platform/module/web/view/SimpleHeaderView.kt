/*
 * Builds a header bar for web pages as a RelativeLayout, with a back button on the left, a centred
 * title and a close button on the right. Every size is a design pixel value scaled through
 * ScreenUtils. The button widths depend on whether the screen is portrait at the moment the view
 * is built. Taps are forwarded to the replaceable backListener and closeListener lambdas, which do
 * nothing until a caller assigns them.
 */
package com.dalvivex.sdk.platform.module.web.view

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.dalvivex.sdk.platform.constants.Icon

class SimpleHeaderView(context: Context, titleName: String) : RelativeLayout(context) {
    /**
     * Converts a design-space size to real pixels for this context, and every dimension in init
     * goes through it.
     */
    private fun getPx(px: Int) = ScreenUtils.getDesignPx(context, px)

    /**
     * Checked only during init, so a later rotation does not resize the buttons unless the view is
     * rebuilt.
     */
    private fun isScreenOriatationPortrait(context: Context) =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * The click listener reads this property at tap time, so assigning it after construction still
     * takes effect.
     */
    var backListener: () -> Unit = {}

    var closeListener: () -> Unit = {}

    var title: TextView? = null

    init {
        // back
        val back = ImageView(context)
        // In portrait the back button's touch area is 82 design px wide, and in landscape it is
        // 114. Its height always fills the header.
        val backLayoutParams = if (isScreenOriatationPortrait(context)) {
            LayoutParams(
                    getPx(82),
                    LayoutParams.MATCH_PARENT
            )
        } else {
            LayoutParams(
                    getPx(114),
                    LayoutParams.MATCH_PARENT
            )
        }
        back.layoutParams = backLayoutParams
        // The clicked drawable pairs the normal and pressed icons, and both load at 34 by 34
        // design px so the icon keeps its size when pressed.
        back.setImageDrawable(
                DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                                context,
                                Icon.getIconPath("sdk/image/mdkos/normal/web_back.png"),
                            getPx(34),
                                getPx(34)
                        ),
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/image/mdkos/normal/web_back_pressed.png"),

                            getPx(34),
                            getPx(34)
                    )
                )
        )
        // CENTER_INSIDE keeps the small icon centred and unscaled inside the wider touch area.
        back.scaleType = ImageView.ScaleType.CENTER_INSIDE
        back.setOnClickListener {
            backListener()
        }
        // With no horizontal rule, RelativeLayout places the back button at the left edge.
        backLayoutParams.addRule(CENTER_VERTICAL)
        addView(back)

        // title
        val title = WordWrapTextView(context)
        // The size is given in raw pixels because getPx has already converted it, and SP units
        // would scale it a second time.
        title.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getPx(28).toFloat()
        )
        title.setTextColor(-0xcccccd)
        title.text = titleName
        title.gravity = Gravity.CENTER
        val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
        title.layoutParams = layoutParams
        // The title is centred in the whole bar, and its position does not depend on where the
        // buttons sit.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(title)
        this.title = title

        // close
        val close = ImageView(context)
        // The close button is 10 design px wider than the back button in each orientation, at 92
        // in portrait and 124 in landscape.
        val closeLayoutParams = if (isScreenOriatationPortrait(context)) {
            LayoutParams(
                    getPx(92),
                    LayoutParams.MATCH_PARENT
            )
        } else {
            LayoutParams(
                    getPx(124),
                    LayoutParams.MATCH_PARENT
            )
        }
        close.layoutParams = closeLayoutParams
        close.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                    DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/image/mdkos/normal/web_close.png"),
                            getPx(34),
                            getPx(34)
                    ),
                DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/image/mdkos/normal/web_close_pressed.png"),
                        getPx(34),
                        getPx(34)
                    )
            )
        )
        close.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // These rules pin it to the right edge and centre it vertically, mirroring the back
        // button.
        closeLayoutParams.addRule(ALIGN_PARENT_RIGHT)
        closeLayoutParams.addRule(CENTER_VERTICAL)
        close.setOnClickListener {
            closeListener()
        }
        addView(close)
    }

    fun setHeader(header: String) {
        title?.text = header
    }
}
