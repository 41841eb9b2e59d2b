/*
 * Caps a scroll view's height at a fixed pixel value chosen at construction.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.widget.ScrollView
import com.torvinor.framework.utils.ComboLog

class MaxHeightScrollView(context: Context, val maxHeight: Int) : ScrollView(context) {

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newSpec = heightMeasureSpec
        try {
            // The parent's height spec is replaced, not combined, so its own limit is ignored and
            // the view may be shorter than maxHeight but never taller.
            newSpec =
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } catch (e: Exception) {
            ComboLog.d("MaxHeightScrollView", e)
        }
        super.onMeasure(widthMeasureSpec, newSpec)
    }
}
