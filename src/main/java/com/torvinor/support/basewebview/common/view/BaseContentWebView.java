/*
 * A frame that holds one web view. The subclass makes the web view in initWebView; it is made on
 * the first getWebView and put into the frame by createWebParentView. A page may also have a
 * navigation bar (back and close, shown once a listener is set) and a cover over the web view
 * while it loads or after it failed.
 */
package com.torvinor.support.basewebview.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landaRen.support.utils.Tools;

public abstract class BaseContentWebView extends FrameLayout {
    private WebView webView;

    public BaseContentWebView(Context context) {
        super(context);
    }

    public abstract WebView initWebView(Context context);

    public WebView getWebView() {
        if (webView == null) {
            webView = initWebView(getContext());
        }
        return webView;
    }

    public void createWebParentView() {
        addView(getWebView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** What the cover over the web view shows. */
    public enum CoverViewType {
        LOADING,
        ERROR_TIP
    }

    private static final int NAVIGATION_HEIGHT_DP = 48;
    private LinearLayout navigationBar;
    private ImageButton backButton;
    private FrameLayout coverView;
    private ProgressBar ivLoading;

    /** The layout the web view sits in. */
    public ViewGroup getWebParentLayout() {
        return this;
    }

    /** The navigation bar, made on first use and hidden until a listener is set. */
    public LinearLayout getNavigationBar() {
        if (navigationBar == null) {
            navigationBar = new LinearLayout(getContext());
            navigationBar.setBackgroundColor(Color.WHITE);
            navigationBar.setVisibility(View.GONE);
            backButton = navigationButton(android.R.drawable.ic_media_previous);
            navigationBar.addView(backButton);
            View space = new View(getContext());
            navigationBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
            addView(navigationBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(NAVIGATION_HEIGHT_DP), Gravity.TOP));
        }
        return navigationBar;
    }

    private ImageButton navigationButton(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setLayoutParams(new LinearLayout.LayoutParams(dp(NAVIGATION_HEIGHT_DP), ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    public boolean isNavigationExist() {
        return navigationBar != null && navigationBar.getVisibility() == View.VISIBLE;
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        showNavigationBar();
        backButton.setOnClickListener(listener);
    }

    public void setCloseOnClickListener(View.OnClickListener listener) {
        showNavigationBar();
        ImageButton close = navigationButton(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(listener);
        navigationBar.addView(close);
    }

    /** Shows the bar and moves the web view below it. */
    private void showNavigationBar() {
        getNavigationBar().setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = getWebView().getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin = dp(NAVIGATION_HEIGHT_DP);
            getWebView().setLayoutParams(params);
        }
    }

    /** Back is offered only while the web view has a page to go back to. */
    public void updateNavigationView() {
        if (isNavigationExist()) {
            backButton.setEnabled(getWebView().canGoBack());
        }
    }

    public void webLoadingStart() {
        showCoverView(CoverViewType.LOADING);
    }

    public void webLoadingFinish() {
        closeCoverView();
    }

    public void webLoadingError(CoverViewType type) {
        showCoverView(type);
    }

    /** Fades the error cover in. */
    public void loadingErrorAnimation() {
        showCoverView(CoverViewType.ERROR_TIP);
        coverView.setAlpha(0f);
        coverView.animate().alpha(1f).setDuration(200).start();
    }

    /** The loading icon over the web view, made on first use and hidden until shown. */
    public ProgressBar getIvLoading() {
        if (ivLoading == null) {
            ivLoading = new ProgressBar(getContext());
            ivLoading.setVisibility(View.GONE);
            addView(ivLoading, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return ivLoading;
    }

    public void closeCoverView() {
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }

    public void showCoverView(CoverViewType type) {
        if (coverView == null) {
            coverView = new FrameLayout(getContext());
            coverView.setBackgroundColor(Color.WHITE);
            addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        coverView.removeAllViews();
        View content;
        if (type == CoverViewType.ERROR_TIP) {
            TextView tip = new TextView(getContext());
            tip.setText(Tools.getString("check_network"));
            content = tip;
        } else {
            content = new ProgressBar(getContext());
        }
        coverView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        coverView.setVisibility(View.VISIBLE);
        coverView.bringToFront();
        if (navigationBar != null) {
            navigationBar.bringToFront();
        }
    }

    /** Fades the page out, then runs the action (e.g. closing the screen). */
    public void closeAfterAnimation(Runnable action) {
        animate().alpha(0f).setDuration(200).withEndAction(action).start();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
