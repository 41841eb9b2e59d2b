/*
 * Builds a header bar with a tappable back icon on the left, a title centred in the bar and a
 * tappable close icon on the right, all sized in design pixels through getPx. The icon widths
 * depend on the orientation read once during construction, so rotating the screen later does not
 * resize an existing header. Each tap calls whatever lambda backListener or closeListener holds at
 * that moment, so callers can assign them after construction. setHeader changes the title text
 * later.
 */
package com.torvinor.module.notice.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalvivex.sdk.platform.constants.Icon
import com.torvinor.support.base.Text
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils

@SuppressLint("ViewConstructor")
class SimpleHeaderView constructor(context: Context, titleName: String) : RelativeLayout(context) {

    /**
     * The default does nothing. The click handler reads this property on every tap, so a new
     * lambda takes effect at once.
     */
    var backListener: () -> Unit = {
        // back press
    }

    var closeListener: () -> Unit = {
        // close press
    }

    /**
     * Assigned once in init from ViewUtils.createTextView, and read only through safe calls.
     */
    var title: TextView?

    init {
        // left back imageview
        val back = ImageView(context).also {
            // Portrait gives a touch area 82 design px wide and any other orientation gives 114.
            // The height fills the bar.
            val params = if (isScreenOriatationPortrait(context)) {
                LayoutParams(getPx(82), LayoutParams.MATCH_PARENT)
            } else {
                LayoutParams(getPx(114), LayoutParams.MATCH_PARENT)
            }
            it.layoutParams = params
            // The normal and pressed images are both loaded at 34 by 34 design px and combined by
            // newClickedDrawable into the icon's one drawable.
            it.setImageDrawable(
                DrawableUtils.newClickedDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("web_back.png"),
                        getPx(34),
                        getPx(34)
                    ),
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("web_back_pressed.png"),
                        getPx(34),
                        getPx(34)
                    )
                )
            )
            // The 34 px icon stays centred inside the wider touch area and is only scaled down if
            // the area is smaller.
            it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            it.setOnClickListener {
                backListener.invoke()
            }
            // The rule is added after the params are attached, which still works because the view
            // holds this same LayoutParams object.
            params.addRule(CENTER_VERTICAL)
        }
        addView(back)

        // header title
        title = ViewUtils.createTextView(
            context,
            getPx(Text.SIZE_24),
            0xFF333333.toInt(),
            titleName
        )
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        title?.layoutParams = params
        params.addRule(CENTER_IN_PARENT)
        addView(title)

        // right close imageview
        val close = ImageView(context).also {
            // The close area is wider than the back area: 92 against 82 in portrait, and 124
            // against 114 otherwise.
            val params = if (isScreenOriatationPortrait(context)) {
                LayoutParams(getPx(92), LayoutParams.MATCH_PARENT)
            } else {
                LayoutParams(getPx(124), LayoutParams.MATCH_PARENT)
            }
            it.layoutParams = params
            it.setImageDrawable(
                DrawableUtils.newClickedDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("web_close.png"),
                        getPx(34),
                        getPx(34)
                    ),
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("web_close_pressed.png"),
                        getPx(34),
                        getPx(34)
                    )
                )
            )
            it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // Without ALIGN_PARENT_RIGHT, RelativeLayout would place this view at the left edge,
            // over the back icon.
            params.addRule(ALIGN_PARENT_RIGHT)
            params.addRule(CENTER_VERTICAL)
            it.setOnClickListener {
                closeListener.invoke()
            }
        }
        addView(close)
    }

    /**
     * Converts a design-pixel value to this screen's pixel size with ScreenUtils.getDesignPx,
     * using the view's own context.
     */
    private fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(context, px)
    }

    private fun isScreenOriatationPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun setHeader(header: String) {
        title?.text = header
    }
}
