/*
 * Creates WebViews that all get one fixed set of WebSettings, and can preload a URL into a
 * throwaway WebView. getInstance returns a lazily created singleton through a holder class.
 * getWebView and getWebview both pass a WebView through initSetting. cacheUrl builds a view with
 * getWebView, starts loading, and can attach a client whose onPageFinished hands the view to
 * onDestroy. Every method first checks m__m for a redirect of its own slot.
 */
package com.landaRen.support.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * @Description: 缓存Url
 */
public class WebViewManager {
    /**
     * Slots used in this class: getInstance 0, getWebview 1, getWebView 2, initSetting 3, the two
     * cacheUrl overloads 4 and 5, onDestroy 6. The anonymous client declares its own separate
     * m__m.
     */
    public static RuntimeDirector m__m;

    public Context context = null;

    public static WebViewManager getInstance() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (WebViewManager) m__m.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        return WebviewHolder.INSTANCE;
    }

    private static class WebviewHolder {
        /**
         * The JVM initializes this holder class only on the first getInstance call, so the
         * instance is created lazily and exactly once without explicit locking.
         */
        public static final WebViewManager INSTANCE = new WebViewManager();
    }

    private <T extends WebView> T initSetting(T webView) {
        if (m__m != null && m__m.isRedirect(3)) {
            return (T) m__m.invocationDispatch(3, this, webView);
        }
        //禁止过度滚动
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings settings = webView.getSettings();
        //开启JavaScript支持
        settings.setJavaScriptEnabled(true);
        //设置WebView属性
        //自适应屏幕
        settings.setBlockNetworkImage(false);
        // A wide viewport together with overview mode makes the page's viewport meta tag count,
        // and zooms a wide page out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //保存表单数据
        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        CookieManager.getInstance().setAcceptCookie(true);
        settings.setSupportMultipleWindows(true);// 多窗口
        // 开启 database storage API 功能
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Pinch zoom is enabled, but setDisplayZoomControls(false) hides the on-screen zoom
        // buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setMediaPlaybackRequiresUserGesture(false);
        //系统默认字体：100%
        settings.setTextZoom(100);
        //Android 5.0+ 需要设置MixedContentMode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_NEVER_ALLOW blocks http subresources on https pages. The call is
            // guarded because the setter exists only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        return webView;
    }

    public WebView cacheUrl(Context c, String url) {
        if (m__m != null && m__m.isRedirect(4)) {
            return (WebView) m__m.invocationDispatch(4, this, c, url);
        }
        // isDestroy defaults to true, so the preloading WebView is torn down once its page
        // finishes.
        return cacheUrl(c, url, true);
    }

    public WebView cacheUrl(final Context c, final String url, final boolean isDestroy) {
        if (m__m != null && m__m.isRedirect(5)) {
            return (WebView) m__m.invocationDispatch(5, this, c, url, isDestroy);
        }
        LogUtils.d("cache url:" + url + ",isDestroy:" + isDestroy);
        // Returns null for a null or empty url or a null context, so callers must handle null.
        if (TextUtils.isEmpty(url) || c == null) {
            LogUtils.e("url is empty!");
            return null;
        }
        final WebView tempWebView = getWebView(c);
        tempWebView.loadUrl(url);
        if (isDestroy) {
            // With isDestroy false, no client is attached and the caller owns the returned
            // WebView, including destroying it through onDestroy.
            tempWebView.setWebViewClient(new WebViewClient() {
                public static RuntimeDirector m__m;

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (m__m != null && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, view, url);
                        return;
                    }
                    super.onPageFinished(view, url);
                    LogUtils.d("onPageFinished");
                    // Destroys the captured tempWebView. This is the only WebView this client is
                    // attached to.
                    onDestroy(tempWebView);
                }
            });
        }
        return tempWebView;
    }

    public WebView getWebView(Context c) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (WebView) m__m.invocationDispatch(2, this, c);
        }
        // getWebView creates a fresh WebView. getWebview instead configures a WebView the caller
        // already has (possibly a subclass) and returns that same object typed as T.
        return initSetting(new WebView(c));
    }

    public <T extends WebView> T getWebview(T webView) {
        if (m__m != null && m__m.isRedirect(1)) {
            return (T) m__m.invocationDispatch(1, this, webView);
        }
        return this.initSetting(webView);
    }

    public void onDestroy(WebView webView) {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, webView);
            return;
        }
        // A null view is ignored. destroy comes last because the WebView must not be used after
        // it.
        if (null != webView) {
            webView.stopLoading();

            webView.removeAllViews();
            // Passing false clears only the in-memory cache. On-disk cache files stay, so pages
            // fetched through cacheUrl remain available to later loads under LOAD_DEFAULT.
            webView.clearCache(false);
            webView.destroy();
        }
    }
}
