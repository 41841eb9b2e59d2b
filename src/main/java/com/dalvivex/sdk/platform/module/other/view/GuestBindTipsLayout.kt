/*
 * The tips card after a guest's account is bound: a text and one button, with a close icon.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView

/**
 * The height wraps the content. The close icon belongs to SimpleLayout, and its listener is set
 * through setCloseListener.
 */
class GuestBindTipsLayout(context: Context) :
    SimpleLayout(context, null, false, ViewGroup.LayoutParams.WRAP_CONTENT, false, true) {

    // Built by getContentView, which the base constructor calls.
    private lateinit var tips: TextView
    /**
     * Like tips, it must not be read before getContentView has run, or the setters below throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var button: MainStyleButton

    /**
     * Stacks the tips text above a full-width button in a vertical column, with a margin of
     * getPx(40) on the left, right and bottom.
     */
    override fun getContentView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = getPx(40)
            rightMargin = getPx(40)
            bottomMargin = getPx(40)
        }
        tips = WordWrapTextView(context)
        tips.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        // COMPLEX_UNIT_PX makes the value from getPx count as raw pixels, with no further sp
        // scaling.
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        layout.addView(tips)
        button = MainStyleButton(context)
        // The button is getPx(80) high, with getPx(40) of space above it, between it and the text.
        button.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(80)).apply { topMargin = getPx(40) }
        layout.addView(button)
        return layout
    }

    fun setTipsText(text: String) {
        tips.text = text
    }

    fun setButtonText(text: String) {
        button.text = text
    }

    fun setClickListener(listener: View.OnClickListener) {
        button.setOnClickListener(listener)
    }

    fun setCloseListener(listener: View.OnClickListener) {
        // Forwards to SimpleLayout's close handler, so the close icon and the button keep separate
        // listeners.
        setCloseOnClickListener(listener)
    }
}
