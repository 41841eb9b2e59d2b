/*
 * Shows a named, shared ContentWebView in a separate WebActivity. The constructor looks the
 * ContentWebView up by name. setFrame only stores the frame, and setWebView only passes the scroll
 * mode on to a VideoEnabledWebView. show starts WebActivity with the orientation and the name as
 * extras, plus a layout listener carried as a binder; when that listener runs, it hands the stored
 * frame and back flag to the WebActivity the webview is attached to. setFrame must therefore be
 * called before that callback fires. hide and close forward to that WebActivity and do nothing
 * otherwise.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.torvinor.support.basewebview.ObjectWrapperForBinder;
import com.torvinor.support.basewebview.VideoEnabledWebView;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.constants.Keys;
import com.landaRen.sdk.webview.entity.GameFrame;
import com.landaRen.sdk.webview.framework.activity.WebActivity;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * @Description activity载体
 */
public class ActivityCarrier implements BaseCarrier {
    /**
     * When set and isRedirect returns true for a method's index (0 for setWebView through 4 for
     * close), that method skips its own body and the call goes to invocationDispatch instead.
     */
    public static RuntimeDirector m__m;

    public Activity activity;

    public boolean backEnabled;

    public String orientation;

    public String customScrollMode;

    public ContentWebView contentWebView;

    public GameFrame gameFrame;

    public String name;

    /**
     * The ContentWebView is fixed here by name lookup; show, hide and close always use this
     * captured instance.
     */
    public ActivityCarrier(Activity activity, String name, boolean enabled, String orientation, String customScrollMode) {
        this.activity = activity;
        this.backEnabled = enabled;
        this.orientation = orientation;
        this.customScrollMode = customScrollMode;
        this.name = name;
        contentWebView = MiHoYoWebview.get(name).getContentWebView();
    }

    @Override
    public void setWebView(ContentWebView contentWebView) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, contentWebView);
            return;
        }
        // The argument is not stored. Only its scroll mode is applied, and only when the
        // underlying WebView is a VideoEnabledWebView.
        WebView webView = contentWebView.getWebView();
        if (webView != null && webView instanceof VideoEnabledWebView) {
            ((VideoEnabledWebView) webView).setCustomScrollMode(customScrollMode);
        }
    }

    @Override
    public void show() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
            return;
        }
        // Nothing is started if either reference is missing, or if the activity that currently
        // owns the webview is finishing or destroyed.
        if (activity != null && contentWebView != null && (!contentWebView.getActivity().isFinishing() && !contentWebView.getActivity().isDestroyed())) {
            Intent intent = new Intent(activity, WebActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra(Keys.ORITENTATION, orientation);
            intent.putExtra(Keys.WEBVIEW_NAME, name);
            // The listener is wrapped as an IBinder so it can travel in the Bundle. It reads
            // gameFrame and backEnabled when it runs, not when show is called.
            bundle.putBinder(Keys.GLOBAL_LISTENER, new ObjectWrapperForBinder(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onGlobalLayout() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                        return;
                    }
                    if (contentWebView == null) {
                        return;
                    }
                    // The webview's activity is resolved at callback time. If it is not a
                    // WebActivity, neither the frame nor the back flag is applied.
                    Activity innerActivity = contentWebView.getActivity();
                    if (innerActivity instanceof WebActivity) {
                        ((WebActivity) innerActivity).setFrame(gameFrame);
                    }
                    if (innerActivity instanceof WebActivity) {
                        ((WebActivity) innerActivity).setBackEnabled(backEnabled);
                    }
                }
            }));
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public void hide() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
            return;
        }
        if (contentWebView == null) {
            return;
        }
        // Has an effect only while the webview belongs to a WebActivity; otherwise the call is
        // silently ignored.
        Activity innerActivity = contentWebView.getActivity();
        if (innerActivity instanceof WebActivity) {
            ((WebActivity) innerActivity).hide();
        }
    }

    @Override
    public void setFrame(GameFrame frame) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, frame);
            return;
        }
        // Only stored here; the value reaches WebActivity through the layout listener built in
        // show.
        gameFrame = frame;
    }

    @Override
    public void close() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY);
            return;
        }
        if (contentWebView == null) {
            return;
        }
        // Like hide, this acts only when the webview's current activity is a WebActivity.
        Activity innerActivity = contentWebView.getActivity();
        if (innerActivity instanceof WebActivity) {
            ((WebActivity) innerActivity).close();
        }

    }
}
