/*
 * A label whose text is outlined so that it reads over any picture: the outline is a tight shadow
 * of the stroke colour around the glyphs.
 */
package com.torvinor.module.notice.view

import android.content.Context
import android.util.TypedValue
import android.widget.TextView

class StrokeTextView(context: Context) : TextView(context) {

    companion object {
        fun create(
            context: Context,
            textSizeSp: Int,
            textColor: Int,
            text: String,
            strokeColor: Int,
            strokeWidth: Int
        ): StrokeTextView = StrokeTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
            setTextColor(textColor)
            this.text = text
            setShadowLayer(strokeWidth.toFloat(), 0f, 0f, strokeColor)
        }
    }
}
