/*
 * Wraps an HTTP subscription in a loading toast, building on SimpleSubscriber. The constructor
 * captures the current activity, onStart shows the toast, and onCompleted or onError closes it
 * before or after deferring to the parent. Every UI step is skipped when no activity was captured
 * or that activity is finishing.
 */
package com.torvinor.module.platform.http;

import android.app.Activity;
import android.text.TextUtils;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.dialog.ProgressDialog;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public abstract class ProgressSubscriber<T> extends SimpleSubscriber<T> {
    public static RuntimeDirector m__m;

    public ProgressDialog mDialog;
    public Activity mActivity;

    public ProgressSubscriber() {
        // The activity is read once, at construction. A subscriber built on one screen keeps
        // checking that same screen even after another becomes current.
        mActivity = ComboApplication.getCurrentActivity();
    }


    // 请求开始前显示加载提示
    @Override
    public void onStart() {
        // When m__m is set and reports a redirect for index 0, the whole call is handed to it and
        // the body below never runs. Every method here follows this pattern with its own index.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
            return;
        }
        super.onStart();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // getNoticeText returns empty text by default, which falls back to the localized
        // phone_message_request string. A subclass that returns non-empty text replaces it.
        String strText = TextUtils.isEmpty(getNoticeText()) ? MultiLangManager.INSTANCE.getString("phone_message_request") : getNoticeText();
        ReplaceableUIManager.INSTANCE.showToastWithLoading(strText);
    }

    /**
     * 可Override以自定义提示文案
     *
     * @return 文案字符串
     */
    @Deprecated
    public String getNoticeText() {
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4, this, ArrayHelper.EMPTY);
        }
        return "";
    }


    // 完成后关闭加载提示
    public void onCompleted() {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, ArrayHelper.EMPTY);
            return;
        }
        LogUtils.d("progress onCompleted");
        super.onCompleted();
        dismissDialog();
    }

    // 错误后关闭加载提示
    public void onError(Throwable e) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, e);
            return;
        }
        dismissDialog();
        super.onError(e);
    }

    public void onNext(T t) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, t);
            return;
        }
        // The parent calls call and then onCompleted. This version runs onCompleted first, so the
        // loading toast is already closed when call runs.
        onCompleted();
        call(t);
    }

    public void dismissDialog() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
            return;
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        ReplaceableUIManager.INSTANCE.closeToastWithLoading();
    }
}
