/*
 * Shows a full-screen portrait picture notice inside a dialog: a dimmed backdrop holding an image
 * loaded with Glide and, in mode 3, a toggle with a label that hides the notice for the rest of
 * the day. init must run before createContentView, because the image load and its click handler
 * read url, uniwebview and mode. The load outcome goes to onLoadResult once. Every closing path
 * dismisses the dialog and goes through callback, which saves the day's hide choice and then calls
 * closeListener with true for a plain close or false for a gamegoto link.
 */
package com.torvinor.module.notice.view

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvinor.module.notice.NoticePicHandler
import com.dalvivex.sdk.platform.constants.Icon
import com.torvinor.module.notice.utils.NoticeUtils
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.language.MultiLangManager

class NoticePicPortraitView constructor(val activity: Activity, val dialog: Dialog): RelativeLayout(activity),
    INoticePicView {
    companion object {
        /**
         * Id given to the notice image so that the hide-for-today row can be placed with
         * ALIGN_LEFT and BELOW relative to it.
         */
        const val ID_CONTENT = 2
        /**
         * Design units kept free below the notice image and converted through getPx.
         */
        const val MARGIN = 80
    }

    /**
     * Set only in init, so reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var url: String

    lateinit var uniwebview: String

    /**
     * Stays null until init, and updateNoToday writes nothing while it is null.
     */
    var dialogId: Int? = null

    var mode : Int? = null

    /**
     * Cleared after the first success or failure, so a load reports its result at most once.
     */
    var onLoadResult: ((Boolean) -> Unit)? = null

    private var closeListener: ((Boolean) -> Unit)? = null

    private var isCallback: Boolean = false

    /**
     * Saves the hide choice before calling closeListener and passes result through unchanged: true
     * from the close button or an outside tap, false from a gamegoto link.
     */
    private fun callback(result: Boolean) {
        if (!isCallback) {
            updateNoToday()
            closeListener?.invoke(result)
        }
    }

    private var noticeImageView : ImageView? = null


    private var noInterruptedImageView : PicImageView? = null

    private fun getPx(value: Int): Int {
        return ScreenUtils.getDesignPx(activity, value)
    }

    override fun init(
        url: String, uniwebview: String, id: Int, mode: Int,
        onLoadResult: (Boolean) -> Unit, closeListener: (Boolean) -> Unit
    ) {
        this.url = url
        this.uniwebview = uniwebview
        this.dialogId = id
        this.mode = mode
        this.onLoadResult = onLoadResult
        this.closeListener = closeListener
    }

    override fun createContentView(): View {
        val rl = RelativeLayout(activity.applicationContext)
        rl.layoutParams = ViewGroup.LayoutParams(-1,-1)
        // ARGB value with alpha 0xB2 (178 of 255), which gives a mostly opaque black backdrop.
        rl.setBackgroundColor(0xB2000000.toInt())

        noticeImageView = createNoticeImage()

        rl.addView(noticeImageView)
        // Other modes never create noInterruptedImageView, so onTouchEvent and updateNoToday treat
        // it as absent.
        if (mode == 3) {
            rl.addView(createNoNotice())
        }
        return rl
    }

    override fun imageView(): ImageView {
        // Throws if called before createContentView has assigned the image.
        return noticeImageView!!
    }

    private fun createCloseImage() : ImageView {

        val close = ImageView(activity)
        val lp = RelativeLayout.LayoutParams(getPx(58), getPx(58))
        close.layoutParams = lp
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.bottomMargin = getPx(139)
        close.layoutParams = lp
        close.setBackgroundDrawable(
            DrawableUtils.getDrawable(activity, Icon.getIconPath("popimage_close.png"), getPx(58), getPx(58)))
        close.setOnClickListener {
            dialog.dismiss()
            callback(true)
        }
        return close
    }

    private fun createNoNotice() : View {
        val linearLayout = LinearLayout(activity)
        val llp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPx(48))
        linearLayout.layoutParams = llp
        llp.addRule(RelativeLayout.ALIGN_LEFT, ID_CONTENT)
        llp.addRule(RelativeLayout.BELOW, ID_CONTENT)
        llp.leftMargin = getPx(26)
        // With BELOW, RelativeLayout adds the anchor's bottomMargin (80) to this topMargin (-76),
        // so the row starts 4 design units under the image's bottom edge.
        llp.topMargin = getPx(-76)

        noInterruptedImageView = PicImageView(activity)
        val lp = LinearLayout.LayoutParams(getPx(48),getPx(48))
        // Selector drawable that shows the normal or selected icon according to isSelected.
        noInterruptedImageView?.setImageDrawable(
            DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(activity, Icon.getIconPath("popimage_no_disturb_normal.png")),
                DrawableUtils.getDrawable(activity, Icon.getIconPath("popimage_no_disturb_selected.png"))))

        noInterruptedImageView?.layoutParams = lp

        noInterruptedImageView?.setOnClickListener {
            // Only flips the selected state; the choice is saved later, when callback runs
            // updateNoToday.
            noInterruptedImageView!!.isSelected = !noInterruptedImageView!!.isSelected

        }

        linearLayout.addView(noInterruptedImageView)

        // Localized label placed 12 design units right of the toggle and centered vertically in
        // the 48-unit row.
        linearLayout.addView(StrokeTextView.create(activity,
            11,
            0xFFFFFFFF.toInt(),
            MultiLangManager.getString("no_more_interruptions_today"),
            0xFF89888B.toInt(),
            getPx(4)).apply {
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = getPx(12)
            lp.gravity = Gravity.CENTER_VERTICAL
            layoutParams = lp
        })

        return linearLayout
    }

    /**
     * Full width with wrapped height, and FIT_XY stretches the loaded picture to fill those
     * bounds.
     */
    private fun createNoticeImage() : ImageView {
        val imageView = PicImageView(activity)
        imageView.id = ID_CONTENT
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
            , ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = getPx(MARGIN)
        imageView.layoutParams = lp
        imageView.scaleType = ImageView.ScaleType.FIT_XY

        // The request uses the application context, so Glide ties it to the application lifecycle
        // and not to the activity.
        Glide.with(activity.applicationContext).load(url).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                imageView.setImageDrawable(resource)
                onLoadResult?.invoke(true)
                onLoadResult = null
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                onLoadResult?.invoke(false)
                onLoadResult = null
            }
        })
        // Every tap forwards the uniwebview value, and only gamegoto links also close the dialog,
        // reporting false before sending the close notice.
        imageView.setOnClickListener {
            InvokeNotify.notify("uniwebview", uniwebview)
            if (uniwebview.startsWith("uniwebview://gamegoto")) {
                callback(false)
                InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
                dialog.dismiss()
            }

        }
        return imageView
    }

    private fun updateNoToday() {
        // Adds this notice's value to today's set and writes the set back, only when the toggle
        // exists and is selected.
        if (noInterruptedImageView?.isSelected == true && dialogId != null) {
            val set = NoticePicHandler.getInstance().getTodayPicShow().toMutableSet()
            set.add(NoticeUtils.getPicShowValue(dialogId!!))
            NoticeUtils.updateTodaySet(context, set)
        }
    }

    /**
     * Always returns true.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun showSafeInsetHeight(height: Int) {
    }

    /**
     * An ACTION_UP left of, right of or above the image, or below the image plus the toggle's
     * height, dismisses the dialog with result true, and the event is never consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP ) {
            if (noticeImageView != null) {
                val isInNoInsertView =
                    if (noInterruptedImageView == null) {
                        event.rawY > noticeImageView!!.y + noticeImageView!!.height
                    } else {
                        event.rawY > noticeImageView!!.y + noticeImageView!!.height +
                            noInterruptedImageView!!.height
                    }

                if(
                        event.rawX < noticeImageView!!.x ||
                        (event.rawX > noticeImageView!!.x + noticeImageView!!.width)||
                        (event.rawY < noticeImageView!!.y) ||
                        isInNoInsertView
                ) {
                    //外部点击
                    dialog.dismiss()
                    callback(true)
                }
            } else {
                // Before the image exists, any lifted touch closes the dialog.
                dialog.dismiss()
                callback(true)
                return false
            }
        }
        return false
    }
}
