/*
 * Shows a tip view that slides down from the top of the current activity in its own WindowManager
 * window, holds for two seconds, slides back up and removes the window. A separate call can also
 * fade it out. show() measures the view, adds its container through getLayoutParams and starts the
 * slide-in. The listener from setAniListener then chains the hold, the slide-out and the removal.
 * hideTips fades whatever currentTipsView holds when its delay ends. The methods share state
 * through the instance fields: the offsets, the measured height, the window manager and the
 * current view. Every method, and each listener or runnable, first checks its own m__m and, when
 * redirected, hands its arguments to invocationDispatch instead of running its body.
 */
package com.dalvivex.sdk.platform.module.other;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LiuHaiScreenUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.module.other.view.LoginSuccessTipsLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LoginSuccessTipsManager {

    /**
     * Latest view passed to show(); hideTips fades this one. The slide-out end clears it only when
     * it still points at the view being removed.
     */
    public LoginSuccessTipsLayout currentTipsView;
    /**
     * Re-fetched from the activity on each show(). The slide-out end removes through whatever
     * value it holds at that moment.
     */
    public WindowManager mWm;
    /**
     * Bound to the looper of the thread that first builds the singleton, so the two-second hold
     * and the hideTips delay run on that thread.
     */
    public Handler mMainHandler = new Handler(Looper.myLooper());

    /**
     * Status bar height recorded in show() only for portrait activities where
     * LiuHaiScreenUtils.deal returns true. It is never reset, so a value set once feeds
     * getMarginTop and the top offset of every later show.
     */
    public int liuHaiStatusHeight = 0;
    /**
     * Y offset the slide-in ends at and the slide-out starts from; 0 means not yet computed, and
     * once nonzero it is reused by every later show.
     */
    public int height = 0;
    /**
     * Measured height of the latest tip view, negated as the start offset so the slide begins
     * fully above its resting place.
     */
    public int tipsHeight = 0;

    /**
     * When non-null and isRedirect(n) is true for a method's index (0 to 7 here), that method
     * returns invocationDispatch's result and skips its own body; each anonymous class keeps its
     * own field and its own indexes.
     */
    public static RuntimeDirector m__m;

    /**
     * Inner is initialized by the JVM on first access, so the single instance is created lazily,
     * the first time getInstance reaches it.
     */
    private static class Inner {
        public static final LoginSuccessTipsManager INSTANCE = new LoginSuccessTipsManager();
    }

    private LoginSuccessTipsManager() {
    }

    public static LoginSuccessTipsManager getInstance() {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector != null && runtimeDirector.isRedirect(0))
                ? (LoginSuccessTipsManager) runtimeDirector.invocationDispatch(0, null, ArrayHelper.EMPTY)
                : Inner.INSTANCE;
    }

    public void show() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
            return;
        }

        // show() relies on SDKConfig holding an activity; nothing here handles its absence.
        Activity activity = SDKConfig.Companion.getInstance().getActivity();

        // A finishing activity gets no window, and the fields keep their earlier values.
        if(activity.isFinishing()){
            return;
        }

        // A non-positive status bar height leaves the previous liuHaiStatusHeight in place.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && LiuHaiScreenUtils.deal(activity, false)) {
            int statusHeight = ScreenUtils.getStatusBarHeight(activity);
            if (statusHeight > 0) {
                liuHaiStatusHeight = statusHeight;
            }
        }
        mWm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // Each call builds a new tip and a new container. The container becomes the window root,
        // so the tip's getParent() later yields exactly what must be removed.
        final LoginSuccessTipsLayout mTipsView = new LoginSuccessTipsLayout(activity);
        RelativeLayout mRlyTopTips = new RelativeLayout(activity);
        mRlyTopTips.addView(mTipsView);
        currentTipsView = mTipsView;

        int width = ScreenUtils.getLayoutWidth(activity);
        mRlyTopTips.setMinimumWidth(width);//设置全屏

        // Computed only on the first successful show. For example, with a distance of 200 px the
        // first call stores 200, and a later call in another orientation still slides to 200.
        if (height == 0) {
            height = mTipsView.getDistance2Top(liuHaiStatusHeight, getMarginTop());
        }

        // Measured before the animation is built because the start offset needs it.
        tipsHeight = getHeightPx(mTipsView);

        // The offsets are relative to the view's laid-out spot. For example, with tipsHeight 120
        // and height 200, the tip starts 120 px above it, hidden, and ends 200 px below it.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
                0, TranslateAnimation.ABSOLUTE, -tipsHeight,
                TranslateAnimation.ABSOLUTE, height);

        mTranslateAnimation.setDuration(500);
        // Keeps the tip at the end offset during the hold; without it the view would snap back to
        // its laid-out spot after 500 ms.
        mTranslateAnimation.setFillAfter(true);
        // Set before the animation starts so its end callback, which drives the hold and the
        // slide-out, is not missed.
        setAniListener(mTranslateAnimation, mTipsView);

        WindowManager.LayoutParams layoutParams = getLayoutParams(
                mTipsView,
                tipsHeight);
        // The container must be in the window before the tip can animate on screen.
        mWm.addView(mRlyTopTips, layoutParams);
        mTipsView.startAnimation(mTranslateAnimation);
        // Resets the start time to now so the slide begins on the next frame.
        mTranslateAnimation.startNow();
    }

    /**
     * After delay ms, fades currentTipsView from opaque to transparent over duration ms and runs
     * callback when the fade ends. The window itself is left for the slide-out chain to remove.
     */
    public void hideTips(final long duration, long delay,
                                         final Function0<Unit> callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{new Long(duration), new Long(delay), callback});
            return;
        }

        mMainHandler.postDelayed(
                new Runnable() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void run() {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                            return;
                        }

                        LogUtils.d("LoginSuccessTipsManager hideTips run with duration: " + duration + ", delay: " + delay);
                        try {
                            // The field is read when the runnable runs, not when hideTips is
                            // called. If the slide-out has already cleared it, only a log line is
                            // written and callback is never invoked.
                            if (currentTipsView != null) {
                                ObjectAnimator alpha = ObjectAnimator.ofFloat(currentTipsView, "alpha", 1.0f, 0.0f);
                                alpha.setDuration(duration);
                                alpha.addListener(new Animator.AnimatorListener() {
                                    public static RuntimeDirector m__m;

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                        RuntimeDirector runtimeDirector = m__m;
                                        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                                            runtimeDirector.invocationDispatch(2, this, new Object[]{animator});
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        RuntimeDirector runtimeDirector = m__m;
                                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                            runtimeDirector.invocationDispatch(1, this, new Object[]{animator});
                                        } else if (callback != null) {
                                            callback.invoke();
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                        RuntimeDirector runtimeDirector = m__m;
                                        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                                            runtimeDirector.invocationDispatch(3, this, new Object[]{animator});
                                        }
                                    }

                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                        RuntimeDirector runtimeDirector = m__m;
                                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                            runtimeDirector.invocationDispatch(0, this, new Object[]{animator});
                                        }
                                    }
                                });
                                alpha.start();
                            } else {
                                LogUtils.d("LoginSuccessTipsManager hideTips skip with tipsView is null");
                            }
                        } catch (Throwable throwable) {
                            LogUtils.w("hideTipsAhead error: " + throwable.getMessage());
                        }
                    }
                }, delay);
    }

    /**
     * Builds the window parameters for the tip's container: full layout width, pinned to the top
     * centre, and tall enough for the slide path.
     */
    private WindowManager.LayoutParams getLayoutParams(LoginSuccessTipsLayout mTipsView, int tipsHeight) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (WindowManager.LayoutParams) runtimeDirector.invocationDispatch(3, this, new Object[]{mTipsView, new Integer(tipsHeight)});
        }

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // Width comes from the application context, while show() uses the activity for the
        // container's minimum width.
        int appWidth = ScreenUtils.getLayoutWidth(ComboApplication.getContext());
        // Twice the tips height plus the top offset, leaving room for the slide animation
        int appHeight = tipsHeight * 2 + mTipsView.getDistance2Top(liuHaiStatusHeight, getMarginTop());
        wmParams.width = appWidth;
        wmParams.height = appHeight;
        wmParams.format = PixelFormat.RGBA_8888;
        // Touches outside the window reach the windows behind it, and key focus stays with the
        // activity. The screen stays on while the tip is up, and the window may extend past the
        // screen edges.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The cutout mode field exists from API 28. Short-edges mode lets the window draw into a
        // top notch area instead of being pushed below it.
        if (Build.VERSION.SDK_INT >= 28) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return wmParams;
    }

    /**
     * Chains the rest of the tip's life onto the slide-in: when it ends, wait 2000 ms, slide back
     * up over 500 ms, then remove the container from the window manager.
     */
    private void setAniListener(Animation mTranslateAnimation, LoginSuccessTipsLayout mTipsView) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{mTranslateAnimation, mTipsView});
            return;
        }

        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onAnimationEnd(Animation animation) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, new Object[]{animation});
                    return;
                }

                // The 2000 ms hold is measured from the end of the slide-in, so the tip is on
                // screen about 2.5 s before the slide-out begins.
                mMainHandler.postDelayed(
                        new Runnable() {
                            public static RuntimeDirector m__m;

                            @Override
                            public void run() {
                                RuntimeDirector runtimeDirector = m__m;
                                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                    runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                                    return;
                                }

                                // height and tipsHeight are read at run time. A second show()
                                // during the hold remeasures tipsHeight, and this slide-out then
                                // uses the newer value.
                                TranslateAnimation mTranslateAnimation2 = new TranslateAnimation(
                                        TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
                                        0, TranslateAnimation.ABSOLUTE, height,
                                        TranslateAnimation.ABSOLUTE, -tipsHeight);

                                mTranslateAnimation2.setDuration(500);
                                mTranslateAnimation2.setFillAfter(true);
                                mTranslateAnimation2.setAnimationListener(new Animation.AnimationListener() {
                                    public static RuntimeDirector m__m;

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        RuntimeDirector runtimeDirector = m__m;
                                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                            runtimeDirector.invocationDispatch(1, this, new Object[]{animation});
                                            return;
                                        }

                                        // Removal happens only while the window manager is set and
                                        // the tip still has a parent, so a container already
                                        // removed is not removed twice.
                                        if (mWm != null) {
                                            if (mTipsView != null && mTipsView.getParent() != null) {
                                                try {
                                                    // Removes the container synchronously rather than on
                                                    // a later pass.
                                                    mWm.removeViewImmediate((View) mTipsView.getParent());
                                                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.SuccessTip");
                                                    // A newer tip shown meanwhile stays in
                                                    // currentTipsView, so hideTips can still reach it.
                                                    if(currentTipsView == mTipsView){
                                                        currentTipsView = null;
                                                    }
                                                } catch (Exception removeError) {
                                                    removeError.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                        RuntimeDirector runtimeDirector = m__m;
                                        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                                            runtimeDirector.invocationDispatch(2, this, new Object[]{animation});
                                        }
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        RuntimeDirector runtimeDirector = m__m;
                                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                            runtimeDirector.invocationDispatch(0, this, new Object[]{animation});
                                        }
                                    }
                                });

                                if (mTipsView != null) {
                                    mTipsView.startAnimation(mTranslateAnimation2);
                                }
                            }
                        }, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, new Object[]{animation});
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{animation});
                }
            }
        });
    }

    /**
     * Top offset handed to getDistance2Top: 30 design px by default. In portrait it is the status
     * bar height plus 50 design px; for example, 80 + 100 gives 180. Orientation is read from
     * ComboApplication's current activity, not the one show() used.
     */
    private int getMarginTop() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return ((Integer) runtimeDirector.invocationDispatch(5, this, ArrayHelper.EMPTY)).intValue();
        }

        int marginTop = getPx(30);
        if(ComboApplication.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            marginTop = liuHaiStatusHeight +  getPx(50);
        }
        return marginTop;
    }

    /**
     * Converts a design-size value to pixels through ScreenUtils.getDesignPx for the current
     * activity.
     */
    private int getPx(int designPx) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return ((Integer) runtimeDirector.invocationDispatch(6, this, new Object[]{new Integer(designPx)})).intValue();
        }

        int px = com.landaRen.support.utils.ScreenUtils.getDesignPx(ComboApplication.getCurrentActivity(), designPx);
        return px;
    }

    private int getHeightPx(View view) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return ((Integer) runtimeDirector.invocationDispatch(7, this, new Object[]{view})).intValue();
        }

        // Mode 0 is UNSPECIFIED, so both dimensions are unbounded and the measured height is the
        // tip's natural height, before it is attached to any window.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), heightSpec);
        return view.getMeasuredHeight();
    }
}
