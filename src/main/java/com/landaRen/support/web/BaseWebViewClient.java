/*
 * A WebViewClient that lets the WebView load only URLs starting with "http" and cancels every
 * other navigation. When the renderer process dies, it detaches the affected view from its parent
 * and destroys it. Each override first checks m__m for a redirect.
 */
package com.landaRen.support.web;

import android.os.Build;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * @Description: WebViewClient
 */
public class BaseWebViewClient extends WebViewClient {
    public static RuntimeDirector m__m;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, this, view, url);
        }
        // The "http" prefix check already covers "https". Any other URL, for example "tel:123",
        // returns true: the WebView does not load it and nothing else handles it here.
        if (url.startsWith("http") || url.startsWith("https")) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            return true;
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (m__m != null && m__m.isRedirect(1)) {
            return (boolean) m__m.invocationDispatch(1, this, view, detail);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.destroy();
        }
        // Returning true on API 26+ tells the system the crash was handled, so the app is not
        // killed. The view has already been destroyed and must not be reused.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
