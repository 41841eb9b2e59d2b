package com.torvinor.framework.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The loading overlay: a spinner in the middle of a dimmed layer that takes every touch.
 */
class FullScreenProgress(context: Context) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.parseColor("#66000000"))
        isClickable = true
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
