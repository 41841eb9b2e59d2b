/*
 * Gives a full-width portrait picture the height of its own aspect ratio once the picture view has
 * been laid out, then lays the notice view out again (its hide-for-today row sits below the
 * picture). It listens for the first layout that has a width, and only that one.
 */
package com.torvinor.module.notice.view

import android.graphics.drawable.Drawable
import android.view.ViewTreeObserver

internal class NoticeImageGlobalListener(
    private val image: PicImageView,
    private val resource: Drawable,
    private val portraitView: NoticePicPortraitView
) : ViewTreeObserver.OnGlobalLayoutListener {

    init {
        image.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        if (image.width <= 0 || resource.intrinsicWidth <= 0) {
            return
        }
        image.viewTreeObserver.removeOnGlobalLayoutListener(this)
        image.layoutParams.height = image.width * resource.intrinsicHeight / resource.intrinsicWidth
        image.requestLayout()
        portraitView.requestLayout()
    }
}
