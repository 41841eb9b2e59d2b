/*
 * A frame that holds one web view. The subclass makes the web view in initWebView; it is made on
 * the first getWebView and put into the frame by createWebParentView.
 */
package com.torvinor.support.basewebview.common.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public abstract class BaseContentWebView extends FrameLayout {
    private WebView webView;

    public BaseContentWebView(Context context) {
        super(context);
    }

    public abstract WebView initWebView(Context context);

    public WebView getWebView() {
        if (webView == null) {
            webView = initWebView(getContext());
        }
        return webView;
    }

    public void createWebParentView() {
        addView(getWebView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
