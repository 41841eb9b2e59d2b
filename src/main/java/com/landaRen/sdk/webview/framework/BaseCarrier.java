/*
 * What carries a content web view on screen: it is given the view and its frame, and shows, hides
 * and closes it.
 */
package com.landaRen.sdk.webview.framework;

import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;

public interface BaseCarrier {
    void setWebView(ContentWebView contentWebView);

    void show();

    void hide();

    void setFrame(GameFrame frame);

    void close();
}
