/*
 * The SDK's web view. A page can ask for its own over-scroll through a scroll mode: "always",
 * "never" or "content" (only when the content scrolls); any other mode leaves it as it is.
 */
package com.torvinor.support.basewebview;

import android.content.Context;
import android.webkit.WebView;

public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public void setCustomScrollMode(String customScrollMode) {
        if ("always".equals(customScrollMode)) {
            setOverScrollMode(OVER_SCROLL_ALWAYS);
        } else if ("never".equals(customScrollMode)) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else if ("content".equals(customScrollMode)) {
            setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
    }
}
