/*
 * Implements BaseCarrier by forwarding each call to one WebDialog built in the constructor.
 * setWebView puts the ContentWebView into the dialog as its content view, setFrame hands the
 * GameFrame to the dialog, and show, hide and close call the dialog's methods of the same name.
 * Each method checks the shared m__m first and, when it reports a redirect for that method's
 * index, passes the call to invocationDispatch instead of the dialog.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;

import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class DialogCarrier implements BaseCarrier {
    public static RuntimeDirector m__m;
    /**
     * Created once per carrier; all five methods act on this same dialog.
     */
    public WebDialog webDialog;

    public DialogCarrier(Activity activity, boolean fullScreen) {
        this.webDialog = new WebDialog(activity, fullScreen);
    }

    @Override
    public void close() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(4)) {
            this.webDialog.close();
        } else {
            runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void hide() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) {
            this.webDialog.hide();
        } else {
            runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void setFrame(GameFrame gameFrame) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, gameFrame);
        } else if (this.webDialog != null) {
            this.webDialog.setFrame(gameFrame);
        }
    }

    @Override
    public void setWebView(ContentWebView contentWebView) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, contentWebView);
        } else if (this.webDialog != null) {
            this.webDialog.setContentView(contentWebView);
        }
    }

    @Override
    public void show() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            this.webDialog.show();
        } else {
            runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
        }
    }
}
