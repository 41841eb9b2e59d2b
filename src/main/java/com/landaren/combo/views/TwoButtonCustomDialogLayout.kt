/*
 * Content of a two-button dialog with a title: the title, a scrollable tip (plain or styled text)
 * and a row of two buttons, the left one plain and the right one in the main style. The listener
 * may be written in any of the forms the SDK's screens use; each left form leads to the next, as
 * each right form does.
 */
package com.landaren.combo.views

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalvivex.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.torvinor.support.base.view.WordWrapTextView

/**
 * All views are built once in init from the constructor arguments; a null listener leaves both
 * buttons without effect.
 */
class TwoButtonCustomDialogLayout(
    context: Context,
    listener: OnClickListener?,
    title: String,
    tips: CharSequence,
    leftText: String,
    rightText: String
) : RelativeLayout(context) {

    /**
     * Every method has a default body, so a listener overrides only the form it uses, and the
     * defaults pass the click on down the chain.
     */
    interface OnClickListener {
        /**
         * Called by the left button; by default it goes on to onCancelButtonClick.
         */
        fun onLeftButtonClick() {
            onCancelButtonClick()
        }

        /**
         * Called by the right button; by default it goes on to onConfirmButtonClick.
         */
        fun onRightButtonClick() {
            onConfirmButtonClick()
        }

        /**
         * The default passes null, as no view is at hand at this level.
         */
        fun onCancelButtonClick() {
            onPositiveClick(null)
        }

        /**
         * The default passes null, as no view is at hand at this level.
         */
        fun onConfirmButtonClick() {
            onNegativeClick(null)
        }

        /**
         * The end of a chain: it does nothing by default, so a listener that overrides no method
         * ignores clicks.
         */
        fun onPositiveClick(positive: View?) {
        }

        fun onNegativeClick(negative: View?) {
        }
    }

    init {
        // The card is 560 design units wide, with a nine-patch background, and holds the title,
        // the tip and the buttons in one column.
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // CENTER_IN_PARENT keeps the card in the middle of this layout, whatever size the
            // layout gets.
            layoutParams = LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) }
            setPadding(getPx(30), getPx(40), getPx(30), getPx(30))
            setBackgroundDrawable(DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_secondary_default.png")))
        }
        card.addView(WordWrapTextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(32).toFloat())
        })
        // Caps the tip at 246 design units; a longer tip scrolls inside it while the title and
        // buttons stay in view.
        card.addView(MaxHeightScrollView(context, getPx(246)).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = getPx(20) }
            addView(WordWrapTextView(context).apply {
                text = tips
                gravity = Gravity.CENTER_HORIZONTAL
                setTextColor(0xFF333333.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(26).toFloat())
            })
        })
        // The button row is 80 design units high and sits 40 below the tip.
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80))
                .apply { topMargin = getPx(40) }
        }
        buttons.addView(Button(context).apply {
            text = leftText
            // Width 0 with weight 1 on both buttons splits the row into equal halves; the 10 on
            // each inner side leaves a gap of 20 between them.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply { rightMargin = getPx(10) }
            // The listener is read when the button is clicked; with a null listener nothing
            // happens.
            setOnClickListener { listener?.onLeftButtonClick() }
        })
        buttons.addView(MainStyleButton(context).apply {
            text = rightText
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply { leftMargin = getPx(10) }
            setOnClickListener { listener?.onRightButtonClick() }
        })
        card.addView(buttons)
        addView(card)
    }

    /**
     * Every size above goes through this, so the dialog scales with the screen as
     * ScreenUtils.getDesignPx computes it.
     */
    private fun getPx(size: Int): Int = ScreenUtils.getDesignPx(context, size)
}
