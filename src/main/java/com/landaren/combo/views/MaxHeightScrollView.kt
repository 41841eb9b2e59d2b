/*
 * A ScrollView that always replaces the parent's height constraint with AT_MOST maxHeight pixels,
 * so it wraps short content but never measures taller than that cap.
 */
package com.landaren.combo.views

import android.content.Context
import android.widget.ScrollView
import com.landaRen.support.utils.LogUtils

/**
 * 设置了最大高度的滚动视图（实际上就是要把滚动视图的测量模式改变一下，用最大值限定了最大高度好看一点）
 */
class MaxHeightScrollView(context: Context, @JvmField val maxHeight: Int) : ScrollView(context) {

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        try {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,   MeasureSpec.AT_MOST)
        } catch (e: Throwable) {
            LogUtils.e("MaxHeightScrollView", e)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
