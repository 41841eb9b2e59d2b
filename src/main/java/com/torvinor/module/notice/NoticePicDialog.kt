/*
 * One pop image over the game: the picture view for the screen's orientation in a full-screen
 * dialog. The picture starts loading when the dialog is made and isReady tells whether it came;
 * onLoad hears the result too. show(true) is the picture's first showing, which the game server is
 * told of; a close goes to the close listener with whether to go on to the next picture.
 */
package com.torvinor.module.notice

import android.app.Activity
import android.view.ViewGroup
import com.landaRen.support.utils.ScreenUtils
import com.torvinor.module.notice.view.INoticePicView
import com.torvinor.module.notice.view.NoticePicLandscapeView
import com.torvinor.module.notice.view.NoticePicPortraitView

class NoticePicDialog(
    activity: Activity?,
    val url: String,
    uniwebview: String,
    val id: Int,
    val mode: Int,
    onLoad: (NoticePicDialog, Boolean) -> Unit
) : BaseDialog(activity!!) {

    @Volatile
    var isReady = false
        private set

    private var closeListener: ((Boolean) -> Unit)? = null

    private val picView: INoticePicView =
        if (ScreenUtils.isPortrait(this.activity)) NoticePicPortraitView(this.activity, this)
        else NoticePicLandscapeView(this.activity, this)

    init {
        picView.init(url, uniwebview, id, mode, { success ->
            isReady = success
            onLoad(this, success)
        }, { next -> closeListener?.invoke(next) })
        // The picture view holds its content, so that its own touch handling sees the taps.
        val root = picView as ViewGroup
        root.addView(picView.createContentView())
        setContentView(root)
        prepareWindow()
    }

    fun setCloseListener(listener: (Boolean) -> Unit) {
        closeListener = listener
    }

    fun show(first: Boolean) {
        hideSystemUI()
        show()
        if (first) {
            NoticePicHandler.getInstance().consumeAlertPic(id)
        }
    }

    fun showWithAnimator() {
        window?.decorView?.apply {
            alpha = 0f
            animate().alpha(1f).setDuration(300).start()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!picView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun showSafeInsetHeight(height: Int) {
        picView.showSafeInsetHeight(height)
    }
}
