/*
 * The dialog that DialogCarrier shows an in-game web view in, over the game's own window, so the
 * game's activity goes on running. Its see-through window sits at the frame the game gave (the
 * whole window while none is set) and lets touches outside it through to the game; full screen, it
 * hides the status bar as a full-screen game does. The back key, while the web view's is enabled,
 * goes back in the page's history and else asks the game to close the web view, as the joypad's
 * close button does. While it shows, the page hears of the soft keyboard (keyboardup,
 * keyboarddown). hide keeps it for a later show; close dismisses it, which stops the page's
 * sensors. Show, hide and close fade when the game turned web view animation on and the web
 * view's animation option asks for it.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.system.software.keyboard.KeyboardHeightProvider;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;
import com.landaRen.sdk.webview.entity.event.KeyboardEvent;
import com.landaren.combo.framework.ComboInternal;

public class WebDialog extends Dialog {
    private static final int ANIM_SHOW = 1;
    private static final int ANIM_HIDE = 2;

    private final Activity activity;
    private ContentWebView contentWebView;
    private KeyboardHeightProvider keyboardHeightProvider;

    public WebDialog(Activity activity, boolean fullScreen) {
        super(activity, fullScreen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setFrame(null);
    }

    @Override
    public void setContentView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        super.setContentView(view);
        contentWebView = (ContentWebView) view;
        contentWebView.setJoyPadCloseEventProcessor(() -> {
            askToClose();
            return true;
        });
    }

    public void setFrame(GameFrame frame) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.TOP | Gravity.START;
        attributes.x = frame == null ? 0 : frame.getX();
        attributes.y = frame == null ? 0 : frame.getY();
        attributes.width = frame == null ? ViewGroup.LayoutParams.MATCH_PARENT : frame.getWidth();
        attributes.height = frame == null ? ViewGroup.LayoutParams.MATCH_PARENT : frame.getHeight();
        getWindow().setAttributes(attributes);
    }

    @Override
    public void show() {
        animate(ANIM_SHOW);
        super.show();
        ContentWebViewHolder holder = holder();
        hideNavigationBar(holder != null && holder.isHideNavigationBar());
        if (keyboardHeightProvider == null) {
            keyboardHeightProvider = new KeyboardHeightProvider(activity);
        }
        keyboardHeightProvider.setKeyboardHeightObserver((shown, height, visibleWidth, visibleBottom) ->
                contentWebView.getJsBridge().callMiHoYoGameJS(new KeyboardEvent(shown, height)));
        keyboardHeightProvider.start();
    }

    @Override
    public void hide() {
        animate(ANIM_HIDE);
        super.hide();
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
    }

    public void close() {
        hide();
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        contentWebView.getJsBridge().onWebDialogStop();
    }

    public void hideNavigationBar(boolean hide) {
        getWindow().getDecorView().setSystemUiVisibility(hide
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onBackPressed() {
        ContentWebViewHolder holder = holder();
        if (holder == null || !holder.isBackEnabled()) {
            return;
        }
        if (contentWebView.getWebView().canGoBack()) {
            contentWebView.getWebView().goBack();
        } else {
            askToClose();
        }
    }

    private void askToClose() {
        contentWebView.getJsBridge().jsCallNative(contentWebView.getName(), ContentWebView.SCHEME + "://close");
    }

    private void animate(int option) {
        ContentWebViewHolder holder = holder();
        boolean enabled = ComboInternal.INSTANCE.info().getWebviewAnimationEnable() && holder != null && (holder.getAnim() & option) != 0;
        getWindow().setWindowAnimations(enabled ? android.R.style.Animation_Toast : 0);
    }

    private ContentWebViewHolder holder() {
        return contentWebView == null ? null : MiHoYoWebview.get(contentWebView.getName());
    }
}
