/*
 * One named in-game web view and what the game set for it: its frame, back key, zoom, bounces,
 * navigation bar and user agent. show puts it over the game's own window in a dialog (a
 * DialogCarrier, made at the first show, full screen when the game's window is), hide takes it
 * away and keeps it, close takes it away for good. Frames come in the engine's pixels and are
 * turned into the screen's.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentWebViewHolder {
    private final Activity activity;
    private final String name;
    private final int anim;
    private final ContentWebView contentWebView;
    private DialogCarrier carrier;
    private GameFrame gameFrame;
    private boolean backEnabled = true;
    private boolean hideNavigationBar;
    private boolean hide = true;
    private boolean hideDueToLifeCycle;

    public ContentWebViewHolder(Activity activity, String name) {
        this(activity, name, 3);
    }

    /**
     * anim: bit 1 animates the show, bit 2 the hide and close (when the game has turned web view
     * animation on).
     */
    public ContentWebViewHolder(Activity activity, String name, int anim) {
        this.activity = activity;
        this.name = name;
        this.anim = anim;
        this.contentWebView = new ContentWebView(activity, name);
    }

    public ContentWebView getContentWebView() {
        return contentWebView;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getAnim() {
        return anim;
    }

    public GameFrame getGameFrame() {
        return gameFrame;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    public boolean isHideNavigationBar() {
        return hideNavigationBar;
    }

    public boolean isHide() {
        return hide;
    }

    public boolean isHideDueToLifeCycle() {
        return hideDueToLifeCycle;
    }

    public String getUserAgent() {
        return contentWebView.getWebView().getSettings().getUserAgentString();
    }

    public void setUserAgent(String userAgent) {
        contentWebView.getWebView().getSettings().setUserAgentString(userAgent);
    }

    public void load(String url) {
        contentWebView.getWebView().loadUrl(url);
    }

    public void show() {
        hideDueToLifeCycle = false;
        if (!hide) {
            return;
        }
        hide = false;
        if (carrier == null) {
            carrier = new DialogCarrier(activity, (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            carrier.setWebView(contentWebView);
        }
        carrier.setFrame(gameFrame);
        carrier.show();
    }

    public void hide() {
        hide = true;
        hideDueToLifeCycle = false;
        if (carrier != null) {
            carrier.hide();
        }
    }

    public void hideDueToLifeCycle() {
        hide();
        hideDueToLifeCycle = true;
    }

    public void close() {
        hide = true;
        if (carrier != null) {
            carrier.close();
        }
        MiHoYoWebview.remove(name);
        WebViewManager.getInstance().onDestroy(contentWebView.getWebView());
    }

    public void setFrame(int x, int y, int width, int height, int unityWidth, int unityHeight) {
        DisplayMetrics screen = screen();
        float scaleX = unityWidth > 0 ? (float) screen.widthPixels / unityWidth : 1f;
        float scaleY = unityHeight > 0 ? (float) screen.heightPixels / unityHeight : 1f;
        applyFrame(new GameFrame(Math.round(x * scaleX), Math.round(y * scaleY), Math.round(width * scaleX), Math.round(height * scaleY)));
    }

    public void setFrame(Integer x, Integer y, Integer width, Integer height, Integer unityWidth, Integer unityHeight) {
        setFrame(x.intValue(), y.intValue(), width.intValue(), height.intValue(), unityWidth.intValue(), unityHeight.intValue());
    }

    /**
     * With a dynamic render scale the engine's pixels are not the screen's: they scale by the
     * screen's dpi over the engine's. Without an engine dpi this is setFrame.
     */
    public void setFrameSupportDynamicDpi(int x, int y, int width, int height, int unityWidth, int unityHeight, float unityDpi) {
        if (unityDpi <= 0) {
            setFrame(x, y, width, height, unityWidth, unityHeight);
            return;
        }
        float scale = screen().densityDpi / unityDpi;
        applyFrame(new GameFrame(Math.round(x * scale), Math.round(y * scale), Math.round(width * scale), Math.round(height * scale)));
    }

    public String getNativeScreenInfo() {
        DisplayMetrics screen = screen();
        JSONObject info = new JSONObject();
        try {
            info.put("width", screen.widthPixels);
            info.put("height", screen.heightPixels);
            info.put("density", screen.density);
            info.put("dpi", screen.densityDpi);
        } catch (JSONException e) {
            LogUtils.d("getNativeScreenInfo", e);
        }
        return info.toString();
    }

    public void setZoomEnable(boolean enabled) {
        contentWebView.setZoomEnable(enabled);
    }

    public void setBouncesEnabled(boolean enabled) {
        contentWebView.setBouncesEnabled(enabled);
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    public void hideNavigationBar(boolean enabled) {
        hideNavigationBar = enabled;
        if (carrier != null) {
            carrier.webDialog.hideNavigationBar(enabled);
        }
    }

    private void applyFrame(GameFrame frame) {
        gameFrame = frame;
        if (carrier != null) {
            carrier.setFrame(frame);
        }
    }

    /**
     * The game's window, once it is laid out; the display before that.
     */
    private DisplayMetrics screen() {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(activity.getResources().getDisplayMetrics());
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            metrics.widthPixels = decor.getWidth();
            metrics.heightPixels = decor.getHeight();
        }
        return metrics;
    }
}
