/*
 * Opens a web page by building an Intent for SdkActivity that names the web activity class and
 * carries the URL, title, page type and an optional return target. The load overloads funnel into
 * the six-argument one: when no type is given it uses 1, and when isLogin is not given it uses
 * true. loadForCallback builds the same Intent but adds a callback index and does not clear the
 * task top. One shared instance is reached through getInstance, and the load methods consult the
 * static m__m director (indices 0 to 3) before running their own body.
 */
package com.dalvivex.sdk.platform.module.web;

import android.content.Intent;
import android.text.TextUtils;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;

public class WebManager {

    public static RuntimeDirector m__m;

    public static WebManager getInstance() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (WebManager) director.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        // The holder class is initialised by the JVM on first access, which gives one lazily
        // created instance without explicit locking.
        return Inner.INSTANCE;
    }

    public void load(String url,
                     String backModel,
                     Intent intent, int type, String title) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, url, backModel, intent, type, title);
            return;
        }
        load(url, backModel, intent, type, title, true);
    }

    public void load(String url,
                     String backModel,
                     Intent intent, int type, String title, boolean isLogin) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, url, backModel, intent, type, title, isLogin);
            return;
        }
        Intent i = new Intent(ComboApplication.getCurrentActivity(), SdkActivity.class);
        // The caller's intent extras are copied only when backModel is non-empty; with an empty or
        // null backModel, a passed intent is ignored.
        if (!TextUtils.isEmpty(backModel)) {
            i.putExtra("back_model", backModel);
            if(intent!=null){
                // The extras are copied after back_model, so a back_model key inside the intent
                // wins. The puts below run later, so they override any intent extras with the same
                // names.
                i.putExtras(intent);
            }
        }
        i.putExtra("model", "com.dalvivex.sdk.platform.module.web.WebActivity");
        i.putExtra("dialog_style", false);
        i.putExtra("type", type);
        i.putExtra("title", title);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(isLogin){
            // CLEAR_TOP ends any activities above an existing SdkActivity in the task, so a login
            // page does not stack on top of them.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        i.putExtra("web_url", url);
        LogUtils.d("load url:" + url);
        // getCurrentActivity() is called twice, once as the Intent's context and once here to
        // start it.
        ComboApplication.getCurrentActivity().startActivity(i);
    }

    public void load(String url,
                     String backModel,
                     Intent intent, String title) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, url, backModel, intent, title);
            return;
        }
        // Type 1 equals ExWebView.Type.NAVIGATION.
        load(url, backModel, intent, 1, title);
    }

    private static class Inner {
        public static final WebManager INSTANCE = new WebManager();
    }

    /**
     * Opens the page as load does; the page's result goes to the callback kept under callbackIndex
     * (see WebActivity and UserCenterManager.onCallback).
     */
    public void loadForCallback(String url, String backModel, Intent intent, int type, String callbackIndex, String title) {
        // Unlike load, this path has no director check and never adds CLEAR_TOP, so activities
        // above an existing SdkActivity are kept.
        Intent i = new Intent(ComboApplication.getCurrentActivity(), SdkActivity.class);
        if (!TextUtils.isEmpty(backModel)) {
            i.putExtra("back_model", backModel);
            if (intent != null) {
                i.putExtras(intent);
            }
        }
        i.putExtra("model", "com.dalvivex.sdk.platform.module.web.WebActivity");
        i.putExtra("dialog_style", false);
        i.putExtra("type", type);
        i.putExtra("title", title);
        // The index travels as a String extra.
        i.putExtra("callback_index", callbackIndex);
        i.putExtra("web_url", url);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComboApplication.getCurrentActivity().startActivity(i);
    }
}
