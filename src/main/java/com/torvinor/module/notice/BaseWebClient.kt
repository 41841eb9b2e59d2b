package com.torvinor.module.notice

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.web.BaseWebViewClient
import com.landaren.combo.framework.InvokeNotify
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal open class BaseWebClient : BaseWebViewClient() {

    protected var isFirst = true
    private var subscriber: LoadUrlSubscriber? = null

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (runtimeDirector.invocationDispatch(2, this, view, url) as Boolean)
        }
        ComboLog.d("shouldOverrideUrlLoading url1 :$url")
        //拦截 uniwebview:// 协议
        if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("title" == uri.authority) {
                val title = uri.getQueryParameter("title")
                subscriber?.updateTitle(title)
                // Both branches return true, which stops the WebView from trying to load the
                // custom scheme itself.
                return true
            }
            InvokeNotify.notify("uniwebview", url)
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, view, url)
            return
        }
        // The subscriber hears about the finished page before the base client's own handling runs.
        subscriber?.finish(url)
        super.onPageFinished(view, url)
    }

    fun getSubscriber(): LoadUrlSubscriber? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as LoadUrlSubscriber?)
        }
        return subscriber
    }

    fun setSubscriber(subscriber: LoadUrlSubscriber?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, subscriber)
            return
        }
        this.subscriber = subscriber
    }

    interface LoadUrlSubscriber {
        fun updateTitle(title: String?)
        fun finish(url: String?)
        fun onError()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        val URL_KEY = "uniwebview://"
    }

}
