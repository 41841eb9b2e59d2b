/*
 * Builds the body of a landscape notice dialog: a dimmed full-screen layer holding a centered
 * picture, with a close button pinned to the picture's top-end corner. init must run first,
 * because createContentView reads url and uniwebview, which are lateinit. createContentView then
 * fills noticeImageView and closeImage, which imageView() and the later resize step depend on.
 * Glide loads the picture into a NoticePicLandscapeImageTarget that is handed the picture, this
 * view and its layout params. A tap on the dim layer or on the close button passes true to
 * closeListener and dismisses the dialog, while a tap on the picture forwards the uniwebview string.
 */
package com.torvinor.module.notice.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.framework.InvokeNotify

@SuppressLint("ViewConstructor")
class NoticePicLandscapeView(
    val activity: Activity,
    val dialog: Dialog,
) : RelativeLayout(activity), INoticePicView {

    /**
     * Set only by init, so reading it before init throws.
     */
    lateinit var url: String
    lateinit var uniwebview: String
    var dialogId: Int? = null
    var mode: Int? = null
    var onLoadResult: ((success: Boolean) -> Unit)? = null
    var closeListener: ((click: Boolean) -> Unit)? = null
    var noticeImageView: ImageView? = null
    var closeImage: ImageView? = null

    override fun showSafeInsetHeight(height: Int) {}

    override fun imageView(): ImageView {
        // Non-null only after createContentView has run, so an earlier call throws.
        return noticeImageView!!
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun createContentView(): View {
        val result = RelativeLayout(activity.applicationContext)
        result.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // COLOR_GRAY has an alpha byte of 0xb2, which draws black at about 70% opacity over the
        // game.
        result.setBackgroundColor(COLOR_GRAY)
        // Taps that miss both the picture and the close button land on this layer and close the
        // notice with true.
        result.setOnClickListener {
            closeListener?.invoke(true)
            dialog.dismiss()
        }
        noticeImageView = createImageView().also {
            result.addView(it)
        }
        result.addView(createCloseView())
        return result
    }

    private fun createCloseView(): ImageView {
        val imageView = ImageView(activity)
        closeImage = imageView
        val closeImageParam = LayoutParams(
            getPx(60),
            getPx(60)
        )
        // Anchors by ID_CONTENT, so the picture must carry that id and sit in the same parent.
        closeImageParam.addRule(ALIGN_END, ID_CONTENT)
        closeImageParam.addRule(ALIGN_TOP, ID_CONTENT)
        closeImageParam.setMargins(0, getPx(5), getPx(5), 0)
        imageView.layoutParams = closeImageParam
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageDrawable(
            DrawableUtils.getDrawable(
                imageView.context,
                "sdk/image/common/notice_pic_close.png",
                getPx(60),
                getPx(60)
            )
        )
        imageView.setOnClickListener {
            closeListener?.invoke(true)
            dialog.dismiss()
        }
        return imageView
    }

    private fun createImageView(): ImageView {
        val imageView = ImageView(activity)
        imageView.id = ID_CONTENT
        // Starts at 1200x562 design units, converted by getPx; the image target may shrink
        // this once the image is ready.
        val layoutParams = LayoutParams(
            getPx(W),
            getPx(H)
        )
        layoutParams.addRule(CENTER_IN_PARENT)
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP


        // Loading starts as soon as the view is built, and the target gets this view so it can
        // resize both the picture and closeImage later.
        Glide.with(activity.applicationContext).load(url)
            .into(NoticePicLandscapeImageTarget(imageView, this, layoutParams))

        imageView.setOnClickListener {
            InvokeNotify.notify(
                "uniwebview",
                uniwebview
            )
            // Every tap forwards uniwebview first, but only game-jump links also close the notice,
            // passing false to closeListener and then sending PIC_CLOSE.
            if (uniwebview.startsWith("uniwebview://gamegoto")) {
                closeListener?.invoke(false)
                InvokeNotify.notify("uniwebview", PIC_CLOSE)
                dialog.dismiss()
            }
        }
        return imageView
    }

    private fun getPx(data: Int): Int {
        // ScreenUtils.getDesignPx turns a design-unit size into pixels for this activity.
        val scalePx = ScreenUtils.getDesignPx(activity, data) * 1
        return scalePx
    }

    override fun init(
        url: String,
        uniwebview: String,
        id: Int,
        mode: Int,
        onLoadResult: ((success: Boolean) -> Unit),
        closeListener: ((click: Boolean) -> Unit)
    ) {
        this.url = url
        this.uniwebview = uniwebview
        this.dialogId = id
        this.mode = mode
        this.onLoadResult = onLoadResult
        this.closeListener = closeListener
    }

    companion object {
        /**
         * W:H is about 2.13:1, the same ratio the image target keeps when it shrinks the
         * picture.
         */
        private const val W = 1200
        private const val H = 562

        private const val PIC_CLOSE = "uniwebview://notice_pic_close"

        const val ID_CONTENT = 0x01

        private val COLOR_GRAY = 0xb2000000.toInt()
    }
}
