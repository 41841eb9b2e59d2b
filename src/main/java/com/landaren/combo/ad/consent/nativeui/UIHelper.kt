package com.landaren.combo.ad.consent.nativeui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.landaren.combo.font.ComboFontManager
import com.torvinor.support.base.UIConfigCenter
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Sizes and text helpers of the consent banner. Its design is drawn on a screen whose short side
 * is 375 units, so a design size scales with the device's short side.
 */
object UIHelper {

    private const val DESIGN_SHORT_SIDE = 375f

    private fun scale(context: Context): Float {
        val metrics = context.resources.displayMetrics
        return min(metrics.widthPixels, metrics.heightPixels) / DESIGN_SHORT_SIDE
    }

    fun getConsentDesignPx(context: Context, designSize: Int): Int = (designSize * scale(context)).roundToInt()

    fun getDesignTextSizePx(context: Context, designSize: Int): Float = designSize * scale(context)

    /**
     * Makes the first linkText in content a link (interactive colour, underlined) that runs onClick.
     */
    fun hyperlink(
        context: Context,
        textSize: Int,
        content: String,
        linkText: String,
        builder: SpannableStringBuilder,
        onClick: () -> Unit
    ) {
        val start = content.indexOf(linkText)
        if (linkText.isEmpty() || start < 0) return
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            override fun updateDrawState(ds: TextPaint) {
                ds.color = UIConfigCenter.Colors.TEXT_INTERACT
                ds.textSize = getDesignTextSizePx(context, textSize)
                ds.isUnderlineText = true
            }
        }, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** The game's font for the language, on the view and its children. */
    fun setFont(context: Context, view: View) {
        ComboFontManager.applyFont(view, ComboFontManager.getFontEntirePath(context), ComboFontManager.createTypeface(context))
    }
}
