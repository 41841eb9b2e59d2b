/*
 * Hosts a pooled WebView inside JoyPadContentWebView's navigation and cover layout, and turns the
 * load callbacks of a BaseWebClient into visible state. The constructor stores the client and then
 * runs init, which builds the parent view, registers this view as the client's subscriber,
 * installs a chrome client for progress and titles, and exposes a JavaScript bridge. During a
 * load, onStart shows the loading indicator and onError switches to the error cover for http URLs.
 * finish reveals the page and reports its performance only if no error came in between. The
 * WebView is taken from WebViewManager and returned to it on detach.
 */
package com.dalvivex.sdk.platform.module.web.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torvinor.support.basewebview.common.view.JoyPadContentWebView;
import com.torvinor.support.basewebview.js.JsBridge;
import com.torvinor.support.basewebview.track.WebViewTracker;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.view.WebViewManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.module.web.webclient.BaseWebClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ExWebView extends JoyPadContentWebView implements BaseWebClient.LoadUrlSubscriber {
    public static final int ID_REFRESH = 1;
    public static final int ID_NEXT = 2;
    public static final int ID_BACK = 3;
    public static RuntimeDirector m__m;
    public boolean isSuccess;

    public int type;
    public BaseWebClient webClient;
    /** What the page performance reports (WebViewTracker) name this web view and its kind by. */
    public int webViewTrackType;
    /**
     * Generated once per instance and passed to every performance report, so reloads in this view
     * share one id.
     */
    public String launchWebViewID = WebViewTracker.generateWebViewId();
    /** Whether the page is one of the passport's V2 pages (its email register site). */
    private final boolean osPassportV2URL;

    public ExWebView(Context context, int type, String url, BaseWebClient webClient, boolean isOsPassportV2URL) {
        // The superclass gets the application context rather than the passed one, and initWebView
        // does the same for the pooled WebView.
        super(context.getApplicationContext());
        this.type = type;
        this.webClient = webClient;
        this.osPassportV2URL = isOsPassportV2URL;
        webViewTrackType = WebViewTracker.WEB_VIEW_TYPE_USER_CENTER;
        // init must run after the assignments above, because initSetting calls
        // webClient.setSubscriber and would fail if the client were still null.
        init();
    }

    private void init() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, ArrayHelper.EMPTY);
            return;
        }
        createWebParentView();
        initSetting();
        getWebView().setWebChromeClient(new WebChromeClient() {
            /**
             * 更新进度条
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.d( "onProgressChanged:" + newProgress);
                // Each progress step refreshes the navigation view.
                updateNavigationView();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!(title.startsWith("http") || title.startsWith("https"))) {
                    updateTitle(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
        JsBridge bridge = new JsBridge(getWebView());
        // Page scripts reach the JsBridge through this global name.
        getWebView().addJavascriptInterface(bridge, "MiHoYoSDKInvoke");
    }

    private void initSetting() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, ArrayHelper.EMPTY);
            return;
        }
        // The subscriber is set before the client is attached, so the callbacks of the first page
        // load already reach this view.
        webClient.setSubscriber(this);
        getWebView().setWebViewClient(webClient);
    }


    @Override
    public void onStart() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, ArrayHelper.EMPTY);
            return;
        }
        // Resetting here keeps an error from an earlier load from blocking the reveal of a new
        // one.
        isSuccess = true;
        // The loading indicator replaces the page only when a navigation bar exists and is
        // visible; otherwise the start of a load changes nothing on screen.
        if (isNavigationExist() && getNavigationBar().getVisibility() == View.VISIBLE) {
            getIvLoading().setVisibility(View.VISIBLE);
            closeCoverView();
            getWebView().setVisibility(GONE);
        }
    }

    @Override
    public void onError(String url) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, url);
            return;
        }
        // Only URLs beginning with http switch to the error cover; null, empty or other-scheme
        // URLs leave the view as it is.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            isSuccess = false;
            showCoverView(CoverViewType.ERROR_TIP);
            getWebView().setVisibility(GONE);
        }
    }

    @Override
    public void finish(WebView view, String url) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, view, url);
            return;
        }
        // All three checks must hold. For example, a finish at progress 80, or one that follows an
        // error, leaves the loading state unchanged.
        if (isSuccess && view != null && view.getProgress() == 100) {
            getIvLoading().setVisibility(View.GONE);
            getWebView().setVisibility(VISIBLE);
            closeCoverView();
            // The report uses the id made at construction and the track type set in the
            // constructor.
            WebViewTracker.performance(view, launchWebViewID, webViewTrackType);
        }
    }

    @Override
    public void updateTitle(String title) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, title);
        }
    }

    public boolean isOsPassportV2URL() {
        return osPassportV2URL;
    }

    /** Fades the page out, then runs the action (e.g. finishing the screen). */
    public void closeAfterAnimation(Function0<Unit> action) {
        // Adapts the Kotlin lambda to the Runnable overload; the Unit that invoke returns is
        // discarded.
        closeAfterAnimation((Runnable) action::invoke);
    }

    public boolean onBackPressed() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (Boolean) director.invocationDispatch(0, this, ArrayHelper.EMPTY);
        }
        // Returns true when the back press was consumed by stepping back through the page history;
        // false leaves it to the caller.
        if (getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, ArrayHelper.EMPTY);
            return;
        }
        super.onDetachedFromWindow();
        // After the superclass detach, the WebView is handed back to the same WebViewManager that
        // initWebView took it from.
        WebViewManager.getInstance().onDestroy(getWebView());
    }

    /**
     * Page kinds numbered 1 to 8; WebManager's load without a type passes 1, the NAVIGATION value.
     */
    public interface Type {
        int NAVIGATION = 0x01;
        int SIMPLE = 0x02;
        int OTHER = 0x03;
        int BIND_FIND_PWD = 0x04;
        /**
         * 微信微信
         */
        int WX_PAY = 0x05;

        int TWITTER_LOGIN = 0x06;
        int REAL_NAME = 0x07;

        int TRANSPARENT = 0x08;
    }

    @Override
    public WebView initWebView(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            // A redirected director must return a WebView, because the result is cast before use.
            return (WebView) director.invocationDispatch(8, this, context);
        }
        return WebViewManager.getInstance().getWebView(context.getApplicationContext());
    }
}
