package com.landaRen.support.web;

import android.webkit.WebView;

import com.torvinor.support.basewebview.joypad.JoyPadConfig;

/**
 * The web view client of pages a joypad can drive: once a page has loaded, the web view takes the
 * focus when the game turned the joypad on, so the joypad's keys reach the page.
 */
public class JoyPadWebViewClient extends BaseWebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view != null && JoyPadConfig.isJoyPadEnable()) {
            view.requestFocus();
        }
    }
}
