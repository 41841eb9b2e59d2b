/*
 * Hands out one shared manager that builds and tears down VideoEnabledWebView instances.
 * getWebView creates a fresh view on each call and runs it through initSetting, which applies
 * script, storage, zoom, cookie and media options and returns the same object. onDestroy releases
 * a view when its owner is done with it. Each method checks m__m for a redirect at its own index
 * first.
 */
package com.landaRen.sdk.webview.framework;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvinor.support.basewebview.VideoEnabledWebView;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class WebViewManager {
    public static RuntimeDirector m__m;
    public Context context = null;

    /**
     * The holder class is initialised only on the first getInstance call, so the instance is
     * created lazily, and JVM class initialisation makes that happen once even across threads.
     */
    private static class WebviewHolder {
        public static final WebViewManager INSTANCE = new WebViewManager();

        private WebviewHolder() {
        }
    }

    public static WebViewManager getInstance() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (WebViewManager) runtimeDirector.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        return WebviewHolder.INSTANCE;
    }

    private VideoEnabledWebView initSetting(VideoEnabledWebView videoEnabledWebView) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (VideoEnabledWebView) runtimeDirector.invocationDispatch(2, this, videoEnabledWebView);
        }
        // 2 is View.OVER_SCROLL_NEVER, which turns off over-scroll effects.
        videoEnabledWebView.setOverScrollMode(2);
        WebSettings settings = videoEnabledWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        // CookieManager is process-wide, so this enables cookies for every WebView in the app, not
        // just this one.
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setSupportMultipleWindows(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(-1);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return videoEnabledWebView;
    }

    public VideoEnabledWebView getWebView(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (VideoEnabledWebView) runtimeDirector.invocationDispatch(1, this, context);
        }
        // Not cached: each call returns a new view tied to the given context, and the caller owns
        // it until onDestroy.
        return initSetting(new VideoEnabledWebView(context));
    }

    public void onDestroy(WebView webView) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
            if (webView != null) {
                webView.stopLoading();
                // false clears only the in-memory cache and leaves disk cache files in place.
                webView.clearCache(false);
                webView.removeAllViews();
                // destroy runs last because the view must not be used after it; a null view is
                // ignored.
                webView.destroy();
            }
        } else {
            runtimeDirector.invocationDispatch(3, this, webView);
        }
    }
}
