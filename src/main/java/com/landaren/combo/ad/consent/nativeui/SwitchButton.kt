/*
 * Draws a rounded track, in the interactive colour when checked and the stroke colour when not,
 * with a white knob at the right or left end. setChecked redraws; setDisable only blocks taps and
 * dims the view, so code can still flip a disabled switch.
 */
package com.landaren.combo.ad.consent.nativeui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.torvinor.support.base.UIConfigCenter

/**
 * An on/off switch of the consent preferences: a tap turns it over unless it is disabled (the
 * essential cookies stay on).
 */
class SwitchButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private var checked = false
    private var disabled = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setOnClickListener {
            if (!disabled) setChecked(!checked)
        }
    }

    fun getChecked(): Boolean = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
        invalidate()
    }

    fun setDisable(disable: Boolean) {
        disabled = disable
        alpha = if (disable) 0.5f else 1f
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        val w = width.toFloat()
        paint.color = if (checked) UIConfigCenter.Colors.TEXT_INTERACT else UIConfigCenter.Colors.LIST_STROKE
        canvas.drawRoundRect(0f, 0f, w, h, h / 2, h / 2, paint)
        paint.color = 0xFFFFFFFF.toInt()
        // The knob is 2 px short of half the height: for a 48 px high view, h / 2 is 24 and r is
        // 22, leaving a rim of track around it.
        val r = h / 2 - 2
        canvas.drawCircle(if (checked) w - h / 2 else h / 2, h / 2, r, paint)
    }
}
