/*
 * Shrinks the notice picture and its close button to fit the screen once the image is ready,
 * reaching the picture view and its owning NoticePicLandscapeView through ImageTarget.
 */
package com.torvinor.module.notice.view

import android.widget.RelativeLayout
import com.landaRen.support.utils.ScreenUtils

internal class ResourceReadyRunnable(private val target: ImageTarget) : Runnable {
    override fun run() {
        // 动态适配窗口大小
        val layoutParams = target.imageView.layoutParams
        // Acts only when the planned width exceeds about 89.8% of the screen width. For example,
        // on a 1920-wide screen the cap is 1724, and any smaller width leaves everything
        // untouched.
        if (layoutParams.width > ScreenUtils.getScreenWidth(target.owner.activity.applicationContext) * 0.8984f) {
            layoutParams.width =
                (ScreenUtils.getScreenWidth(target.owner.activity.applicationContext) * 0.8984f).toInt()
            layoutParams.height = (target.imageLayout.width * 0.47f).toInt()

            // Height is also capped at 75% of the screen height, and width is then recomputed at
            // the 2.13 ratio. For example, a 1080-high screen gives a height of 810 and a width of
            // 1725.
            if (layoutParams.height > ScreenUtils.getScreenHeight(target.owner.activity.applicationContext) * 0.75f) {
                layoutParams.height =
                    (ScreenUtils.getScreenHeight(target.owner.activity.applicationContext) * 0.75f).toInt()
                layoutParams.width = (layoutParams.height * 2.13f).toInt()
            }

            target.imageView.layoutParams = layoutParams
            target.imageView.requestLayout()

            // The close button is set to 5% of the picture width and kept square, with top and end
            // margins of 0.42%. A width of 1724 gives an 86 px button and 7 px margins.
            target.owner.closeImage?.takeIf { it.layoutParams != null }?.let {
                it.layoutParams?.let { imageLayoutParams ->
                    imageLayoutParams.width = (layoutParams.width * 0.05f).toInt()
                }
                target.owner.closeImage?.layoutParams?.let {
                    it.height = target.owner.closeImage?.layoutParams?.width!!
                }
                (target.owner.closeImage?.layoutParams as RelativeLayout.LayoutParams).setMargins(
                    0,
                    (layoutParams.width * 0.0042f).toInt(),
                    (layoutParams.width * 0.0042f).toInt(),
                    0
                )
                target.owner.closeImage?.requestLayout()
            }
        }
    }
}
