/*
 * Sends WebView page events to an optional LoadUrlSubscriber and treats any URL that starts with
 * URL_KEY as an in-page command rather than a navigation. Every member first asks m__m whether its
 * index is redirected. If it is, the call and its arguments go to invocationDispatch, and that
 * result replaces the local body. Page start, finish and error events reach the subscriber when
 * one is set, and "title" commands update its title. Subclasses handle their own command
 * authorities first and fall back here for the rest.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.landaRen.support.utils.LogUtils
import com.landaRen.support.web.BaseWebViewClient
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class BaseWebClient : BaseWebViewClient() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
        val URL_KEY: String = "uniwebview://"
            get() = if (keyDirector != null &&
                keyDirector?.isRedirect(0)!!
            ) {
                keyDirector?.invocationDispatch(
                    0, this,
                    *ArrayHelper.EMPTY
                ) as String
            } else field
        var keyDirector: RuntimeDirector? = null
    }

    @JvmField
    var isFirst = true
    /**
     * Optional receiver of page events; null means events reach only the superclass. The getter
     * and setter use m__m indices 0 and 1, so under a redirect the stored field may be bypassed.
     */
    var subscriber: LoadUrlSubscriber? = null
        get() = if (m__m != null &&
            m__m?.isRedirect(0)!!
        ) {
            m__m?.invocationDispatch(
                0, this,
                *ArrayHelper.EMPTY
            ) as LoadUrlSubscriber?
        } else field
        set(value) = if (m__m != null &&
            m__m?.isRedirect(1)!!
        ) {
            m__m?.invocationDispatch(1, this, value)
            Unit
        } else {
            field = value
        }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String?
    ): Boolean {
        return if (m__m != null &&
            m__m?.isRedirect(2)!!
        ) {
            m__m?.invocationDispatch(
                2, this, view, url
            ) as Boolean
        } else {
            LogUtils.d("shouldOverrideUrlLoading url :$url")
            if (!TextUtils.isEmpty(url) &&
                url!!.startsWith(URL_KEY)
            ) {
                val uri = Uri.parse(url)
                if ("title" == uri.authority) {
                    val title = uri.getQueryParameter("title")
                    if (subscriber != null) {
                        subscriber!!.updateTitle(title)
                    }
                }
                return true
            }
            // Other URLs, including null or empty ones, take the superclass's decision.
            super.shouldOverrideUrlLoading(view, url)
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        if (m__m != null &&
            m__m?.isRedirect(4)!!
        ) {
            m__m?.invocationDispatch(
                4, this, view, url,
                favicon
            )
        } else {
            // The subscriber is told before the superclass handling runs.
            if (subscriber != null) {
                subscriber!!.onStart()
            }
            super.onPageStarted(view, url, favicon)
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        if (m__m != null &&
            m__m?.isRedirect(3)!!
        ) {
            m__m?.invocationDispatch(
                3, this, view,
                url
            )
        } else {
            if (subscriber != null) {
                subscriber!!.finish(view, url)
            }
            super.onPageFinished(view, url)
        }
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        if (m__m != null &&
            m__m?.isRedirect(5)!!
        ) {
            m__m?.invocationDispatch(
                5, this, view,
                errorCode, description, failingUrl
            )
        } else {
            // With a subscriber set, the superclass error handling is skipped entirely and only
            // the failing URL is passed on; errorCode and description are dropped.
            if (subscriber != null) {
                subscriber!!.onError(failingUrl)
            } else {
                super.onReceivedError(
                    view, errorCode, description,
                    failingUrl
                )
            }
        }
    }

    /**
     * Callbacks the host implements; each is invoked only from the WebViewClient overrides above.
     */
    interface LoadUrlSubscriber {
        fun onStart()
        fun finish(view: WebView, url: String?)
        fun updateTitle(title: String?)
        fun onError(failingUrl: String?)
    }
}
