package com.torvinor.module.ua.view

import android.content.Context
import android.widget.ScrollView

/**
 * A scroll view as tall as its content until a fixed height is set; from then on it keeps that
 * height and scrolls.
 */
class FlexibleHeightScrollView(context: Context) : ScrollView(context) {
    private var fixedHeight = -1

    fun setFixedHeight(height: Int) {
        fixedHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val spec = if (fixedHeight >= 0) MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, spec)
    }
}
