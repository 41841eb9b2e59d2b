/*
 * Base subscriber for HTTP results. onNext hands the response to the abstract call and then runs
 * onCompleted, while onError maps the failure type to a localized toast posted on the main thread.
 * The interruptEnabled flag, cleared on every onStart and set through interruptOnError, lets a
 * caller suppress those toasts. getAPIExceptionShow and isApiExceptionShow let subclasses replace
 * or hide the message shown for an APIException.
 */
package com.torvinor.module.platform.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.landaRen.support.http.APIException;
import com.landaRen.support.http.SafeSubscriber;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.net.rxadapter.HttpException;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class SimpleSubscriber<T> extends SafeSubscriber<T> {
    public static RuntimeDirector m__m;

    /**
     * onError reads this flag when the error arrives. onStart resets it to false, so a value set
     * before the subscription starts is lost.
     */
    public boolean interruptEnabled = false;
    /**
     * Bound to the main looper, so toasts from onError are shown on the UI thread whichever thread
     * delivers the error.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onStart() {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
            return;
        }
        super.onStart();
        LogUtils.i("SimpleSubscriber onStart");
        interruptEnabled = false;
    }


    public void onCompleted() {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, ArrayHelper.EMPTY);
            return;
        }
        LogUtils.i("http complete");
    }

    // 错误后在主线程弹出错误提示
    public void onError(final Throwable e) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, e);
            return;
        }
        super.onError(e);
        // When suppressed, the parent's onError has still run, but no toast appears and the
        // trailing onCompleted is skipped.
        if (interruptEnabled) {
            return;
        }
        mainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }
                MultiLangManager.INSTANCE.getString("network_no_connection");
                String unknowHostTip = MultiLangManager.INSTANCE.getString("http_unknow_host");
                String httpTimeOutTip = MultiLangManager.INSTANCE.getString("http_time_out");

                // The order of checks matters: APIException is tested first, then HttpException,
                // then the network exception types. Anything unmatched shows the unknown-host
                // text.
                if (e instanceof APIException) {
                    if (isApiExceptionShow()) {
                        // This toast is posted a further 200 ms after the outer runnable. If
                        // isApiExceptionShow returns false, no toast appears, but the error is
                        // still logged.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public static RuntimeDirector m__m;

                            @Override
                            public void run() {
                                if (m__m != null && m__m.isRedirect(0)) {
                                    m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
                                    return;
                                }
                                // A non-empty getAPIExceptionShow overrides the exception's own
                                // describe text. If both are empty, the unknown-host text is
                                // shown.
                                if (!TextUtils.isEmpty(getAPIExceptionShow())) {
                                    ReplaceableUIManager.INSTANCE.showToast(getAPIExceptionShow());
                                } else {
                                    if (TextUtils.isEmpty(((APIException) e).getDescribe())) {
                                        ReplaceableUIManager.INSTANCE.showToast(unknowHostTip);
                                    } else {
                                        ReplaceableUIManager.INSTANCE.showToast(((APIException) e).getDescribe());
                                    }
                                }
                            }
                        }, 200);
                    }
                    LogUtils.e("http error " + e.getMessage());
                } else if (e instanceof HttpException) {
                    // 429 is matched before the prefix checks. For example, 404 starts with "4"
                    // and shows the status_code_4xx text followed by "(404)", 503 shows the 5xx
                    // text with "(503)", and 302 falls through to the unknown-host text.
                    if (((HttpException) e).code() == 429) {
                        String tip = MultiLangManager.INSTANCE.getString("status_code_429");
                        ReplaceableUIManager.INSTANCE.showToast(tip);
                    } else if (String.valueOf(((HttpException) e).code()).startsWith("4")) {
                        String tip = MultiLangManager.INSTANCE.getString("status_code_4xx");
                        ReplaceableUIManager.INSTANCE.showToast(tip + "(" + ((HttpException) e).code() + ")");
                    } else if (String.valueOf(((HttpException) e).code()).startsWith("5")) {
                        String tip = MultiLangManager.INSTANCE.getString("status_code_5xx");
                        ReplaceableUIManager.INSTANCE.showToast(tip + "(" + ((HttpException) e).code() + ")");
                    } else {
                        ReplaceableUIManager.INSTANCE.showToast(unknowHostTip);
                    }
                } else if (e instanceof UnknownHostException) {
                    ReplaceableUIManager.INSTANCE.showToast(unknowHostTip);
                } else if (e instanceof SocketTimeoutException) {
                    ReplaceableUIManager.INSTANCE.showToast(httpTimeOutTip);
                } else if (e instanceof ConnectException) {
                    ReplaceableUIManager.INSTANCE.showToast(unknowHostTip);
                } else {
                    ReplaceableUIManager.INSTANCE.showToast(unknowHostTip);
                }
                LogUtils.w(e);
                // onCompleted also runs after every error that shows a toast, on the main thread.
                // Cleanup placed there, such as closing a loading toast, therefore happens on the
                // error path too.
                onCompleted();

            }
        });
    }

    /**
     * Returns empty text by default. A subclass returns non-empty text to replace the message
     * shown for an APIException.
     */
    public String getAPIExceptionShow() {
        // 扩展展示错误信息
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, ArrayHelper.EMPTY);
        }
        return "";
    }

    /**
     * Returns true by default. A subclass returns false to hide the APIException toast.
     */
    public boolean isApiExceptionShow() {
        if (m__m != null && m__m.isRedirect(3)) {
            return (boolean) m__m.invocationDispatch(3, this, ArrayHelper.EMPTY);
        }
        return true;
    }


    public void onNext(T t) {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, t);
            return;
        }
        call(t);
        onCompleted();
    }


    // 请求返回数据后的处理
    public abstract void call(T response);

    /**
     * 若设为true, 请求出错时不再弹出错误提示
     */
    public void interruptOnError(boolean isInterrupted) {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, isInterrupted);
            return;
        }
        // Call this after onStart has run, because onStart resets the flag to false.
        interruptEnabled = isInterrupted;
    }


    /**
     * Shows a message of this request's outcome as the common toast; a subclass may show it its own
     * way.
     */
    public void showToast(String msg) {
        ReplaceableUIManager.INSTANCE.showToast(msg);
    }
}
