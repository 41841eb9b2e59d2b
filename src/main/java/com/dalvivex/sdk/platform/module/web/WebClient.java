/*
 * Relays a WebView's load events to a single LoadUrlSubscriber and intercepts navigations to URLs
 * that start with URL_KEY. The page uses those URLs to hand back account details instead of
 * loading a new page. Every URL with the prefix is consumed, and any other URL goes to
 * WebViewClient's default handling. Before running its own body, each method asks the static m__m
 * director whether its index (0 to 4) is redirected; if it is, the call is handed over and the
 * body is skipped.
 */
package com.dalvivex.sdk.platform.module.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class WebClient extends WebViewClient {

    public static final String URL_KEY = "uniwebview://";
    public static RuntimeDirector m__m;
    /**
     * Null until setSubscriber is called; each callback checks it, so events that arrive earlier
     * get only logging or the default handling.
     */
    public LoadUrlSubscriber mSubscriber;

    public void setSubscriber(LoadUrlSubscriber subscriber) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, subscriber);
            return;
        }
        mSubscriber = subscriber;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, view, url);
            return;
        }
        LogUtils.i( "onPageFinished");
        if (null != mSubscriber){
            mSubscriber.finish(url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, view, request, error);
            return;
        }
        LogUtils.d( "onReceivedError new:" + error);
        // With a subscriber set, the subscriber alone handles the error and WebViewClient's
        // default is skipped; without one, the default runs.
        if (mSubscriber != null) {
            mSubscriber.onError();
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, view, request, errorResponse);
            return;
        }
        LogUtils.d("onReceivedError new:" + errorResponse);
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            // The director must return a non-null Boolean here, because the result is unboxed to
            // the primitive return value.
            return (Boolean) director.invocationDispatch(1, this, view, url);
        }
        // callback urls carry credentials in the query, so only the scheme is logged for them
        LogUtils.d("shouldOverrideUrlLoading url :" + (url != null && url.startsWith(URL_KEY) ? URL_KEY : url));
        if (!TextUtils.isEmpty(url) && url.startsWith(URL_KEY)) {
            Uri uri = Uri.parse(url);
            String authority = uri.getAuthority();
            if ("register".equals(authority) || "login".equals(authority)) {
                // getQueryParameter yields null for an absent key, so onSuccess may receive null
                // name or password.
                String username = uri.getQueryParameter("username");
                String password = uri.getQueryParameter("password");
                if (mSubscriber != null) {
                    mSubscriber.onSuccess(username, password);
                }
            }
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Returning true tells the WebView the URL was handled, so a prefixed URL is never loaded
        // as a page.
        return true;
    }

    public interface LoadUrlSubscriber {
        void onSuccess(String name, String pass);

        void onError();

        void finish(String url);
    }
}
