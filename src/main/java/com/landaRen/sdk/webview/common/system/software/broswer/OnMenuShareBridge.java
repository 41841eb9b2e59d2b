/*
 * Handles a share request from page script: the request JSON is passed as a string to the combo
 * share module, and the module's result is relayed back to the page through WebViewHandler. The
 * name of the WebView the request came from and the callback name of this request tell
 * WebViewHandler where the result goes.
 */
package com.landaRen.sdk.webview.common.system.software.broswer;

import android.webkit.WebView;

import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.BaseCallbackBridge;
import com.landaRen.sdk.webview.module.WebViewHandler;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.interf.IShareModule;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;

import kotlin.Pair;

import org.json.JSONObject;

public class OnMenuShareBridge extends BaseCallbackBridge {
    /**
     * The WebView this bridge was made for; set by the constructor.
     */
    public String webViewName = "";

    public OnMenuShareBridge(String webViewName) {
        this.webViewName = webViewName;
    }
    public static RuntimeDirector m__m;

    @Override
    public void invoke(WebView webView, JSONObject jsonObject, String callbackName, WebviewType webviewType, String webViewName) {

        RuntimeDirector m__m = OnMenuShareBridge.m__m;
        if (m__m != null) {
            if (m__m.isRedirect(0)) {
                m__m.invocationDispatch(0, this, webView, jsonObject, callbackName);
                return;
            }
        }

        String data = jsonObject.toString();
        ComboInternal.INSTANCE.shareInternal().share(data, new IShareModule.IShareCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onShareResult(int code, String msg, Pair<String, ?>... shareData) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, code, msg, shareData);
                    return;
                }
                HashMap<String, Object> callbackMap = new HashMap<>();
                // Each Pair becomes one map entry; a repeated key keeps its last value, and an
                // empty shareData gives an empty map.
                for (Pair<String, ?> pair : shareData) {
                    callbackMap.put(pair.getFirst(), pair.getSecond());
                }
                WebViewHandler.Companion.getInstance().shareCallback(webViewName, callbackName, code, msg, callbackMap);
            }
        });
    }
}
