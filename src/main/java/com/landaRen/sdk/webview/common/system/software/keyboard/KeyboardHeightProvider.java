/*
 * Measures the soft keyboard height by showing an invisible, zero-width, full-height PopupWindow
 * over the Activity that resizes when the keyboard appears. On each layout pass of the popup
 * content, the real screen height is compared with the bottom of the visible frame and changes are
 * reported to the OnKeyboardChangedListener. Callers create it, set an observer, call start once
 * the parent view is attached to a window, and call close to drop the observer and dismiss the
 * popup. Each method defers to invocationDispatch when the static director reports a redirect.
 */
package com.landaRen.sdk.webview.common.system.software.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * WebView 键盘弹起
 *
 * 需要实现 OnKeyboardChangedListener 接口，响应键盘变化
 */
public class KeyboardHeightProvider extends PopupWindow {

    public static final String TAG = "sample_KeyboardHeightProvider";

    public static RuntimeDirector m__m;

    /**
     * popup window's content view
     */
    public View popupView;

    /**
     * popup window's parent view
     */
    public View parentView;

    public Activity activity;

    //屏幕的真实显示参数
    public DisplayMetrics screenDisplayMetrics;

    /**
     * keyboard listener
     */
    public OnKeyboardChangedListener observer;

    //键盘的高度
    public int keyboardHeight = 0;

    //键盘最小弹出的高度 用于判断
    public int mMinKeyboardHeightDetected;

    /**
     * Construct
     *
     * @param activity the root activity
     */
    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        // Pixel threshold from 60dp via ScreenUtils.dip2px; a measured gap at or below it counts
        // as no keyboard.
        mMinKeyboardHeightDetected = ScreenUtils.dip2px(activity, 60);

        //设置窗口布局
        LinearLayout linearLayout = new LinearLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);

        //设置底色为透明
        linearLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        popupView = linearLayout;
        setContentView(popupView);
        // ADJUST_RESIZE lets the popup shrink when the keyboard shows, which is what moves the
        // visible frame's bottom; INPUT_METHOD_NEEDED lets the popup work alongside the input
        // method.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        //获取Activity的内容视图
        parentView = activity.findViewById(android.R.id.content);
        //设置弹框大小
        setWidth(0);
        // Zero width keeps the popup out of the way of Activity content, while full height lets
        // its frame follow the keyboard.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // Filled before the listener can fire; handleOnGlobalLayout refreshes it on every pass so
        // rotation is picked up.
        initDisplayMetrics();

        //监听弹框大小的改变
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onGlobalLayout() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }
                if (popupView != null) {
                    handleOnGlobalLayout();
                }
            }
        });
    }

    private int getScreenOrientation() {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (int) m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
        }
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Popup window itself is as large as screen.When screen size changes,
     * listener can be triggered.
     *
     * 弹出窗口本身与屏幕一样大。当屏幕尺寸变化时即会触发listener 响应
     */
    private void handleOnGlobalLayout() {

        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, ArrayHelper.EMPTY);
            return;
        }

        //键盘显示与隐藏时 PopupWindow contentView的底部不一样

        Rect rect = new Rect();
        //获取根视图中的可见区域
        popupView.getWindowVisibleDisplayFrame(rect);
        //重新初始化屏幕参数
        initDisplayMetrics();

        //屏幕的方向
        getScreenOrientation();
        //真实屏幕高度-当可见区域底部
        int keyboardHeight = screenDisplayMetrics.heightPixels - rect.bottom;
        // Example with real height 2400px and a 180px threshold: visible bottom 1500 gives 900,
        // which differs from the stored 0 and exceeds 180, so the observer gets (true, 900, width,
        // 1500); an unchanged height above the threshold is not reported again.
        if (this.keyboardHeight != keyboardHeight && keyboardHeight > mMinKeyboardHeightDetected) {
            this.keyboardHeight = keyboardHeight;
            if (observer != null) {
                observer.onChange(true, keyboardHeight, rect.width(), rect.bottom);
            }
        } else if (this.keyboardHeight != 0 && keyboardHeight <= mMinKeyboardHeightDetected) {
            this.keyboardHeight = 0;
            if (observer != null) {
                observer.onChange(false, 0, rect.width(), rect.bottom);
            }
        }
    }

    /**
     * 初始化屏幕的参数
     */
    private void initDisplayMetrics() {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
            return;
        }
        //总显示区域
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        DisplayMetricsHolder.setWindowDisplayMetrics(displayMetrics);
        //屏幕真实尺寸
        screenDisplayMetrics = new DisplayMetrics();
        // Copied so getRealMetrics overwrites the copy, not the Resources instance; real metrics
        // include areas such as system bars, so heightPixels is the full physical height.
        screenDisplayMetrics.setTo(displayMetrics);

        //窗口管理器
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(screenDisplayMetrics);
        } else {
            // Without a window manager no real height can be read, so construction or layout fails
            // with AssertionError.
            throw new AssertionError();
        }
    }

    /**
     * Close this keyboard height provider
     *
     * 关闭监听键盘 销毁布局
     */
    public void close() {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, ArrayHelper.EMPTY);
            return;
        }

        // The observer is cleared before dismissing, so no change is reported afterwards; start
        // can show the popup again, but a new observer must be set.
        this.observer = null;
        dismiss();
    }

    /**
     * Set the keyboard height observer to this provider. The observer will be notified when the keyboard height has changed.
     *
     * 添加键盘高度监听器 当发生变化时候回调
     *
     * @param observer The observer to be added to this provider.
     */
    public void setKeyboardHeightObserver(OnKeyboardChangedListener observer) {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, observer);
            return;
        }

        this.observer = observer;
    }

    /**
     * Start the KeyboardHeightProvider, this must be called after the onResume of the Activity. PopupWindows are not allowed to be registered before the onResume has
     * finished of the Activity.
     *
     * 开始监听键盘的变化
     */
    public void start() {

        // start does nothing while the popup is showing or while the parent view has no window
        // token, so an early call is a silent no-op and must be repeated once the Activity is
        // resumed.
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, ArrayHelper.EMPTY);
            return;
        }

        //弹框未显示且 parentView 已附加到窗口时才显示
        if (!isShowing() && parentView.getWindowToken() != null) {
            //弹框背景设为透明
            setBackgroundDrawable(new ColorDrawable(0));
            // 让窗口显示在parent view的左上角
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
