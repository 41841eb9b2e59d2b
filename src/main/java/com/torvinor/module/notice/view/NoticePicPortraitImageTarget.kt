/*
 * Glide target that shows a downloaded picture in the portrait notice image, looping GIFs forever.
 * The drawable is set straight on the image. Then the owning view's onLoadResult listener, if
 * there is one, is told of success and a notice_pic_download_finished report is sent with the
 * dialog id, mode, URL and uniwebview value.
 */
package com.torvinor.module.notice.view

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class NoticePicPortraitImageTarget(
    val image: PicImageView,
    val portraitView: NoticePicPortraitView
) : SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, resource, transition)
        } else {
            ComboLog.d("onResourceReady:" + resource.getIntrinsicWidth() + "|" + resource.getIntrinsicHeight())
            // LOOP_FOREVER overrides the GIF's own loop count, and start begins playback on this
            // drawable at once.
            if (resource is GifDrawable) {
                resource.setLoopCount(GifDrawable.LOOP_FOREVER)
                resource.start()
            }
            image.setImageDrawable(resource)
            val target = NoticeImageGlobalListener(image, resource, portraitView)
            // The report is only sent when a listener is set, so views without one produce no
            // download event.
            if (portraitView.onLoadResult != null) {
                portraitView.onLoadResult?.invoke(true)
                val map: HashMap<String, String> = HashMap()
                map["pic_dialog_id"] = "${portraitView.dialogId}"
                map["pic_dialog_mode"] = "${portraitView.mode}"
                map["pic_dialog_image_url"] = portraitView.url
                map["pic_dialog_uni"] = portraitView.uniwebview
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
