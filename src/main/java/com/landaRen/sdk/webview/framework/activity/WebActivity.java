/*
 * The screen that puts a named in-game web view over the game: a see-through window that holds
 * the holder's content web view in its frame (the whole window while no frame is set). The back
 * key, while enabled, goes back in the page's history and else asks the game to close the web
 * view, as the joypad's close button does. hide and close hand the view back and finish. Show,
 * hide and close are animated when the game turned web view animation on and the holder's
 * animation option asks for it.
 */
package com.landaRen.sdk.webview.framework.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.constants.Keys;
import com.landaRen.sdk.webview.entity.GameFrame;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.landaren.combo.framework.ComboInternal;
import com.torvinor.support.basewebview.ObjectWrapperForBinder;

public class WebActivity extends Activity {
    private static final int ANIM_SHOW = 1;
    private static final int ANIM_HIDE = 2;

    private FrameLayout root;
    private ContentWebViewHolder holder;
    private ContentWebView contentWebView;
    private ViewTreeObserver.OnGlobalLayoutListener globalListener;
    private boolean backEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(Keys.WEBVIEW_NAME);
        holder = MiHoYoWebview.get(name);
        // Hidden or closed again before this screen came up: it has nothing to show.
        if (holder == null || holder.isHide()) {
            LogUtils.d("WebActivity: web view " + name + " is not to be shown");
            finish();
            return;
        }
        setRequestedOrientation(orientation(getIntent().getStringExtra(Keys.ORITENTATION)));
        root = new FrameLayout(this);
        setContentView(root);
        contentWebView = holder.getContentWebView();
        if (contentWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
        }
        root.addView(contentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentWebView.setActivity(this);
        contentWebView.setJoyPadCloseEventProcessor(() -> {
            askToClose();
            return true;
        });
        IBinder binder = getIntent().getExtras() == null ? null : getIntent().getExtras().getBinder(Keys.GLOBAL_LISTENER);
        if (binder instanceof ObjectWrapperForBinder) {
            globalListener = (ViewTreeObserver.OnGlobalLayoutListener) ((ObjectWrapperForBinder) binder).getData();
            root.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
        }
        setFrame(holder.getGameFrame());
        setBackEnabled(holder.isBackEnabled());
        hideNavigationBar(holder.isHideNavigationBar());
        animate(ANIM_SHOW, android.R.anim.fade_in, 0);
    }

    /**
     * Requests in the web view's win_direction: landscape or portrait; anything else follows the
     * game.
     */
    private static int orientation(String direction) {
        if ("landscape".equals(direction)) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else if ("portrait".equals(direction)) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_BEHIND;
    }

    public void setFrame(GameFrame frame) {
        if (contentWebView == null || contentWebView.getParent() != root) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentWebView.getLayoutParams();
        int width = frame == null ? ViewGroup.LayoutParams.MATCH_PARENT : frame.getWidth();
        int height = frame == null ? ViewGroup.LayoutParams.MATCH_PARENT : frame.getHeight();
        int x = frame == null ? 0 : frame.getX();
        int y = frame == null ? 0 : frame.getY();
        // Called on every layout pass; setting the same frame again would only ask for another.
        if (lp.width == width && lp.height == height && lp.leftMargin == x && lp.topMargin == y) {
            return;
        }
        lp.width = width;
        lp.height = height;
        lp.leftMargin = x;
        lp.topMargin = y;
        contentWebView.setLayoutParams(lp);
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    public void hideNavigationBar(boolean hide) {
        getWindow().getDecorView().setSystemUiVisibility(hide
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (!backEnabled || contentWebView == null) {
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

    public void hide() {
        release();
        finish();
        animate(ANIM_HIDE, 0, android.R.anim.fade_out);
    }

    public void close() {
        hide();
    }

    /**
     * Hands the web view back to the activity it was made for, so it can be shown again.
     */
    private void release() {
        if (contentWebView == null || contentWebView.getParent() != root) {
            return;
        }
        if (globalListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        }
        root.removeView(contentWebView);
        contentWebView.setJoyPadCloseEventProcessor(null);
        contentWebView.setActivity(holder.getActivity());
    }

    private void animate(int option, int enterAnim, int exitAnim) {
        boolean enabled = ComboInternal.INSTANCE.info().getWebviewAnimationEnable() && (holder.getAnim() & option) != 0;
        overridePendingTransition(enabled ? enterAnim : 0, enabled ? exitAnim : 0);
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }
}
