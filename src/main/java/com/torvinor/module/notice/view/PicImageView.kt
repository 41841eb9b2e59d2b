/*
 * ImageView that calls performClick when a touch is lifted strictly inside its own bounds and
 * consumes every lift, so lifts outside do nothing.
 */
package com.torvinor.module.notice.view

import android.content.Context
import android.view.MotionEvent
import android.widget.ImageView

class PicImageView constructor(context: Context) : ImageView(context) {

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            if (event.x > 0 && event.x < this.width && event.y > 0 && event.y < this.height) {
                performClick()
            }
            return true
        }
        // Events other than ACTION_UP keep ImageView's default handling.
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

}
