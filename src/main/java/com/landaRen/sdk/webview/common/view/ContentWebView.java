/*
 * The web view of one named in-game web view. Pages talk to the game by going to uniwebview://
 * addresses: each such address goes to the JsBridge (the engine object of this name gets it, and
 * close and orientation requests are acted on) and to the UniWebView listener, if one is set;
 * mutebgm and unmutebgm also mark whether this web view has muted the game's music. The bridge's
 * push methods are open to page script, and so is the SDK's message bridge (MiHoYoSDKInvoke), whose
 * onMenuShare shares through the share module and answers the page. A finished page is told to the
 * game's callback listener.
 */
package com.landaRen.sdk.webview.common.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.system.software.broswer.JsBridge;
import com.landaRen.sdk.webview.common.system.software.broswer.OnMenuShareBridge;
import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.framework.WebViewManager;
import com.landaRen.support.web.BaseWebViewClient;
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.JsFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ContentWebView extends JoyPadContentWebView {
    public static final String SCHEME = "uniwebview";
    public static final String JS_NAME = "MiHoYoWebview";

    private final String name;
    private final JsBridge jsBridge;
    private final OnMenuShareBridge onMenuShareBridge;
    /**
     * The activity whose window holds the view now: the one it was made for, or the WebActivity
     * that shows it.
     */
    private Activity activity;
    private Function1<String, Unit> uniWebViewListener;

    public ContentWebView(Activity activity, String name) {
        super(activity);
        this.activity = activity;
        this.name = name;
        createWebParentView();
        WebView webView = getWebView();
        jsBridge = new JsBridge(activity, webView);
        webView.addJavascriptInterface(jsBridge, JS_NAME);
        webView.addJavascriptInterface(new com.torvinor.support.basewebview.js.JsBridge(webView, WebviewType.WEBVIEW_TYPE_ACTIVITY, name), "MiHoYoSDKInvoke");
        onMenuShareBridge = new OnMenuShareBridge(name);
        // The bridge answers the web view that the message came from.
        JsFactory.INSTANCE.register("onMenuShare", onMenuShareBridge);
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(SCHEME + "://")) {
                    onPageMessage(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("onPageFinished:" + name + "," + url);
                if (MiHoYoWebview.listener != null) {
                    MiHoYoWebview.listener.onPageFinish();
                }
            }
        });
    }

    @Override
    public WebView initWebView(Context context) {
        return WebViewManager.getInstance().getWebView(context);
    }

    private void onPageMessage(String url) {
        String host = Uri.parse(url).getHost();
        if ("mutebgm".equals(host)) {
            MiHoYoWebview.bgmMuteWebViewSet.add(name);
        } else if ("unmutebgm".equals(host)) {
            MiHoYoWebview.bgmMuteWebViewSet.remove(name);
        }
        jsBridge.jsCallNative(name, url);
        if (uniWebViewListener != null) {
            uniWebViewListener.invoke(url);
        }
    }

    public String getName() {
        return name;
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    public OnMenuShareBridge getOnMenuShareBridge() {
        return onMenuShareBridge;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUniWebViewListener(Function1<String, Unit> listener) {
        uniWebViewListener = listener;
    }

    public void setZoomEnable(boolean enabled) {
        getWebView().getSettings().setSupportZoom(enabled);
        getWebView().getSettings().setBuiltInZoomControls(enabled);
    }

    public void setBouncesEnabled(boolean enabled) {
        getWebView().setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }
}
