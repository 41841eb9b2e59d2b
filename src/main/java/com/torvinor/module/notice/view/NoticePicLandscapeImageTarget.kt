/*
 * Glide target that puts a downloaded picture into the landscape notice image, shrinking the image
 * view to fit the screen when it is too wide and resizing the close button to match. GIF pictures
 * are set to loop forever and started. When the owning view has an onLoadResult listener, that
 * listener is told of success and a notice_pic_download_finished report is sent with the dialog
 * id, mode, URL and uniwebview value.
 */
package com.torvinor.module.notice.view

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class NoticePicLandscapeImageTarget(
    val image: ImageView,
    val landscapeView: NoticePicLandscapeView,
    val lp: RelativeLayout.LayoutParams
) : SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, resource, transition)
        } else {
            ComboLog.d("onResourceReady:" + resource.getIntrinsicWidth() + "|" + resource.getIntrinsicHeight())
            if (resource is GifDrawable) {
                resource.setLoopCount(GifDrawable.LOOP_FOREVER)
                resource.start()
            }
            // Posted so the resize runs on the UI thread after the current layout work, reading
            // the image's params as they are at that moment.
            image.post {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, null, image, landscapeView, lp)
                } else {
                    val lp = image.getLayoutParams()
                    // Width is capped at 89.84% of the screen width and height at 75% of the
                    // screen height, with width then following height at a 2.13 ratio. On a
                    // 2400x1080 screen the width cap is 2156; if the height exceeds 810 it becomes
                    // 810 and the width 1725. Nothing changes when the width is already within its
                    // cap.
                    if (lp.width > ScreenUtils.getScreenWidth(landscapeView.activity.applicationContext) * 0.8984f) {
                        lp.width =
                            (ScreenUtils.getScreenWidth(landscapeView.activity.applicationContext) * 0.8984f).toInt()
                        lp.height = (this.lp.width * 0.47f).toInt()
                        if (lp.height > ScreenUtils.getScreenHeight(landscapeView.activity.applicationContext) * 0.75f) {
                            lp.height =
                                (ScreenUtils.getScreenHeight(landscapeView.activity.applicationContext) * 0.75f).toInt()
                            lp.width = (lp.height * 2.13f).toInt()
                        }
                        image.layoutParams = lp
                        image.requestLayout()
                        if (landscapeView.closeImage
                                ?.getLayoutParams() != null
                        ) {
                            // The close button becomes a square 5% of the image width, with top
                            // and right margins of 0.42%; for a width of 1725 that gives 86 px and
                            // 7 px.
                            landscapeView.closeImage
                                ?.getLayoutParams()?.width = (lp.width * 0.05f).toInt()
                            landscapeView.closeImage
                                ?.getLayoutParams()?.height =
                                landscapeView.closeImage?.getLayoutParams()?.width!!
                            (landscapeView.closeImage?.getLayoutParams() as RelativeLayout.LayoutParams).setMargins(
                                0,
                                (lp.width * 0.0042f).toInt(),
                                (lp.width * 0.0042f).toInt(),
                                0
                            )
                            landscapeView.closeImage?.requestLayout()
                        }
                    }
                }
            }
            image.setImageDrawable(resource)
            // The listener call and the report are skipped together when no listener is set.
            if (landscapeView.onLoadResult != null) {
                landscapeView.onLoadResult?.invoke(true)
                val map: HashMap<String, String> = HashMap()
                map["pic_dialog_id"] = "${landscapeView.dialogId}"
                map["pic_dialog_mode"] = "${landscapeView.mode}"
                map["pic_dialog_image_url"] = landscapeView.url
                map["pic_dialog_uni"] = landscapeView.uniwebview
                NoticeH5Log.h5Report("notice_pic_download_finished", map)
            }
        }
    }

    companion object {
        // Patch redirect hook checked at the start of each method.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
