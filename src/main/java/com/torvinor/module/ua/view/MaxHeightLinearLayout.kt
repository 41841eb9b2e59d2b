/*
 * Limits its height by rewriting the parent's height spec before it measures.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.widget.LinearLayout

/**
 * A LinearLayout that grows with its content up to maxHeight pixels.
 */
class MaxHeightLinearLayout(context: Context, private val maxHeight: Int) : LinearLayout(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(heightMeasureSpec)
        // An UNSPECIFIED parent gives no usable size, so only maxHeight bounds it; otherwise the
        // smaller wins, e.g. 800 offered with a maxHeight of 500 gives 500.
        val bound = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) maxHeight else minOf(size, maxHeight)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(bound, MeasureSpec.AT_MOST))
    }
}
