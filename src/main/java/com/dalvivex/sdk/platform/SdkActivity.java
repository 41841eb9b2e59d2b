/*
 * Hosts one page object, a BaseActivity subclass, inside a single Android activity. The intent's
 * "model" extra names the page class, which is loaded by reflection and built with this activity
 * and the intent. After that, lifecycle callbacks, key and touch events, activity results,
 * permission results and back presses are forwarded to it. The same extra picks the theme before
 * super.onCreate: the pay page gets a translucent style and every other page runs full-screen
 * without a title. Each method first checks the static m__m, and when it is set and isRedirect is
 * true for that method's index, invocationDispatch handles the call and the method's own body is
 * skipped.
 */
package com.dalvivex.sdk.platform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.BaseLifeCyleActivity;
import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.plugin.ui.UIStack;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.sdk.platformmdkos.R;
import com.dalvivex.sdk.platform.module.BaseActivity;

import java.lang.reflect.Constructor;

/**
 * 为了使各个页面能够作为一个Activity来统一管理
 */
public class SdkActivity extends BaseLifeCyleActivity {
    /**
     * Intent extra key holding the fully qualified class name of the page to host; both loadTheme
     * and initModelAndView read it.
     */
    public static final String MODEL_NAME = "model";
    /**
     * Checked at the top of every method here with a fixed index per method, 0 to 21 in this
     * class; null means every method runs its own body.
     */
    public static RuntimeDirector m__m;

    /**
     * Null until initModelAndView succeeds, and it stays null when there is no intent or building
     * the page fails; for that reason every forward below is null-guarded.
     */
    public BaseActivity mBaseModel;

    public BaseActivity getBaseModel() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(0))) {
            return (BaseActivity) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
        }
        return mBaseModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(1))) {
            runtimeDirector.invocationDispatch(1, this, savedInstanceState);
            return;
        }

        // The theme is set before super.onCreate so the window is created with it; it cannot wait
        // for initModelAndView, which runs later.
        loadTheme();
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before any content is added, so it comes before
        // the page is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window win = getWindow();
        WindowUtils.INSTANCE.onWindowCreate(win);

        //点击页面时隐藏键盘
        win.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            public static RuntimeDirector m__m;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RuntimeDirector runtimeDirector = m__m;
                if ((null != runtimeDirector) && (runtimeDirector.isRedirect(0))) {
                    return (boolean) runtimeDirector.invocationDispatch(0, this, v, event);
                }
                Tools.hideKeyboard(SdkActivity.this);
                return true;
            }
        });
        // On failure initModelAndView calls finish() and leaves mBaseModel null, so the page's
        // onCreate is skipped and the activity closes.
        initModelAndView();
        if (this.mBaseModel != null) {
            this.mBaseModel.onCreate();
        }
    }

    private void loadTheme() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(2))) {
            runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Example: extra "com.dalvivex.sdk.platform.module.pay.PayActivity" selects
            // SdkPayTranslucent; any other value, a missing extra or a null intent falls through
            // to Theme_NoTitleBar_Fullscreen.
            if ("com.dalvivex.sdk.platform.module.pay.PayActivity".equals(intent.getStringExtra(MODEL_NAME))) {
                setTheme(R.style.SdkPayTranslucent);
                return;
            }
        }
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(3))) {
            return (boolean) runtimeDirector.invocationDispatch(3, this, event);
        }

        // The page sees each key event first; default activity handling runs only when there is no
        // page or the page returns false.
        if (mBaseModel != null && mBaseModel.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void initModelAndView() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(4))) {
            runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra(MODEL_NAME);
            try {
                // The named class must extend BaseActivity and declare a public (SdkActivity,
                // Intent) constructor, because getConstructor only finds public ones; a null name
                // makes forName throw, and the catch below handles that too.
                Class<? extends BaseActivity> clz = (Class<? extends BaseActivity>) Class.forName(name);
                Constructor<? extends BaseActivity> constructor = clz.getConstructor(SdkActivity.class, Intent.class);
                mBaseModel = constructor.newInstance(this, intent);
            } catch (Throwable throwable) {
                ComboLog.w("initModelAndView", throwable);
                finish();
            }
        }

    }

    /**
     * With isCode true the back comes from code: the page is told unconditionally and then default
     * back handling runs. With isCode false (back key or back gesture) the page can veto through
     * interceptBackPressed, and on veto nothing else happens. isCancel is only passed through to
     * the page.
     */
    public void onBackPressed(boolean isCode, boolean isCancel) {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(5))) {
            runtimeDirector.invocationDispatch(5, this, isCode, isCancel);
            return;
        }

        if (isCode) {
            if (this.mBaseModel != null) {
                this.mBaseModel.onBackPressed(isCancel);
            }
            // Default back handling is skipped when the activity is already finishing, for example
            // after the page called finish() in its own onBackPressed.
            if (!isFinishing()) {
                super.onBackPressed();
            }
        } else {
            // With no page hosted there is nothing to ask, so the back press goes straight to the
            // default handling.
            if (mBaseModel == null) {
                if (!isFinishing()) {
                    super.onBackPressed();
                }
            } else {
                if (!mBaseModel.interceptBackPressed()) {
                    mBaseModel.onBackPressed(isCancel);
                    if (!isFinishing()) {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Lets a page trigger back from code, which bypasses interceptBackPressed; the no-argument
     * overload below passes isCancel false.
     */
    public void onCodeBackPressed(boolean isCancel) {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(6))) {
            runtimeDirector.invocationDispatch(6, this, isCancel);
            return;
        }

        onBackPressed(true, isCancel);
    }

    public void onCodeBackPressed() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(7))) {
            runtimeDirector.invocationDispatch(7, this, ArrayHelper.EMPTY);
            return;
        }

        onCodeBackPressed(false);
    }

    @Override
    public void onBackPressed() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(8))) {
            runtimeDirector.invocationDispatch(8, this, ArrayHelper.EMPTY);
            return;
        }

        // The hardware back key takes the non-code path, so the page's interceptBackPressed can
        // block it.
        onBackPressed(false, false);
    }

    @Override
    public void onBackInvoked() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(9))) {
            runtimeDirector.invocationDispatch(9, this, ArrayHelper.EMPTY);
            return;
        }

        // Handled exactly like the back key: non-code path with isCancel false.
        onBackPressed(false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(10))) {
            runtimeDirector.invocationDispatch(10, this, requestCode, resultCode, data);
            return;
        }

        LogUtils.d("sdkactivity onActivityResult" + mBaseModel);
        // Here and in the lifecycle methods below, the activity's own handling runs first and the
        // page is notified afterwards.
        super.onActivityResult(requestCode, resultCode, data);
        if (mBaseModel != null) {
            mBaseModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(11))) {
            runtimeDirector.invocationDispatch(11, this, ArrayHelper.EMPTY);
            return;
        }

        super.onPause();
        if (mBaseModel != null) {
            mBaseModel.onPause();
        }
    }

    @Override
    public void onStop() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(12))) {
            runtimeDirector.invocationDispatch(12, this, ArrayHelper.EMPTY);
            return;
        }

        super.onStop();
        if (mBaseModel != null) {
            mBaseModel.onStop();
        }
    }

    @Override
    public void onResume() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(13))) {
            runtimeDirector.invocationDispatch(13, this, ArrayHelper.EMPTY);
            return;
        }

        super.onResume();
        if (mBaseModel != null) {
            mBaseModel.onResume();
        }
    }

    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(14))) {
            runtimeDirector.invocationDispatch(14, this, ArrayHelper.EMPTY);
            return;
        }

        super.onDestroy();
        if (mBaseModel != null) {
            mBaseModel.onDestroy();
        }
        // Runs after the page's own onDestroy, so the page is torn down before the UIStack entry
        // from getEMPTY_EVENT is removed.
        UIStack.INSTANCE.remove(UIStack.INSTANCE.getEMPTY_EVENT());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(15))) {
            runtimeDirector.invocationDispatch(15, this, newConfig);
            return;
        }

        super.onConfigurationChanged(newConfig);
        if (mBaseModel != null) {
            mBaseModel.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(16))) {
            runtimeDirector.invocationDispatch(16, this, requestCode, permissions, grantResults);
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mBaseModel != null) {
            mBaseModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(17))) {
            runtimeDirector.invocationDispatch(17, this, ArrayHelper.EMPTY);
            return;
        }

        super.onRestart();
        if (mBaseModel != null) {
            mBaseModel.onRestart();
        }
    }

    @Override
    public void finish() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(18))) {
            runtimeDirector.invocationDispatch(18, this, ArrayHelper.EMPTY);
            return;
        }

        // When initModelAndView fails it calls finish() while mBaseModel is still null, so only
        // the activity's own finish runs in that case.
        super.finish();
        if (mBaseModel != null) {
            mBaseModel.finish();
        }
    }

    @Override
    public void onExitAnim() {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(19))) {
            runtimeDirector.invocationDispatch(19, this, ArrayHelper.EMPTY);
            return;
        }

        // A hosted page replaces the default exit animation entirely; the inherited one plays only
        // when there is no page.
        if (mBaseModel != null) {
            mBaseModel.onExitAnim();
        } else {
            super.onExitAnim();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(20))) {
            runtimeDirector.invocationDispatch(20, this, hasFocus);
            return;
        }

        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are set again each time the window gains focus, which keeps content
        // laid out behind hidden status and navigation bars; losing focus changes nothing.
        if (hasFocus) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        RuntimeDirector runtimeDirector = SdkActivity.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(21))) {
            return (boolean) runtimeDirector.invocationDispatch(21, this, ev);
        }

        // Touches go to the page first; when it returns true, the default dispatch, including the
        // decor view's keyboard-hiding listener, never sees the event.
        if (mBaseModel != null && mBaseModel.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
