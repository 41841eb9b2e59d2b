/*
 * The notice board: a full-screen dialog over the game with a header (back, title, close) above
 * the notice page in a WebView. The page's uniwebview:// links go to the game through
 * BaseWebClient, and uniwebview://title names the header. Back goes back in the page's history,
 * else closes the board as the close button does; once gone, the dialog tells NoticeHandler.
 */
package com.torvinor.module.notice

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import com.landaRen.support.utils.ScreenUtils
import com.torvinor.module.notice.view.SimpleHeaderView

@SuppressLint("SetJavaScriptEnabled")
internal class NoticeDialog(activity: Activity, val url: String) : BaseDialog(activity) {

    val webView = WebView(activity)

    init {
        val header = SimpleHeaderView(activity, "")
        header.backListener = { onBackPressed() }
        header.closeListener = { NoticeHandler.instance.closeNotice() }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = BaseWebClient().apply {
            setSubscriber(object : BaseWebClient.LoadUrlSubscriber {
                override fun updateTitle(title: String?) {
                    header.setHeader(title.orEmpty())
                }

                override fun finish(url: String?) {
                }

                override fun onError() {
                }
            })
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(activity, 88f)))
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        setContentView(content)
        prepareWindow()
        if (!NoticeModule.announcementShowWithoutAnimator) {
            window?.setWindowAnimations(android.R.style.Animation_Dialog)
        }
        setOnDismissListener { NoticeHandler.instance.onNoticeClosed(this) }
        webView.loadUrl(url)
    }

    override fun show() {
        hideSystemUI()
        super.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            NoticeHandler.instance.closeNotice()
        }
    }
}
