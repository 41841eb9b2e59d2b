/*
 * Moves a Callback's success and failure results onto the Android main thread. onSuccess and
 * onFailure post a Runnable to a Handler bound to the main looper, and that Runnable calls the
 * subclass's onUiSuccess or onUiFailure. onStart and onComplete do nothing by default and run on
 * whatever thread calls them.
 */
package com.landaRen.support.http;

import android.os.Handler;
import android.os.Looper;

import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

@Deprecated
public abstract class SimpleCallback<T> implements Callback<T> {
    public static RuntimeDirector m__m;

    /**
     * Because it is bound to the main looper, it can be created on any thread; each instance gets
     * its own.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onStart() {
        RuntimeDirector m__invocation$delegate = SimpleCallback.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(2)) {
            m__invocation$delegate.invocationDispatch(2, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void onFailure(final int code, final String message) {
        RuntimeDirector m__invocation$delegate = SimpleCallback.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(1)) {
            m__invocation$delegate.invocationDispatch(1, this, code, message); return;
        }
        mainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }
                String errorMsg = message;
                // DATA_ERROR, which OkhttpHelper uses for transport and parsing failures, always
                // shows a fixed generic network text instead of the exception message. Other codes
                // keep their message.
                if (code == OkhttpHelper.DATA_ERROR) {
                    errorMsg = "当前网络异常";
                }
                onUiFailure(code, errorMsg);
            }
        });
    }

    @Override
    public void onSuccess(final T data) {
        RuntimeDirector m__invocation$delegate = SimpleCallback.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(0)) {
            m__invocation$delegate.invocationDispatch(0, this, data); return;
        }
        mainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }
                onUiSuccess(data);
            }
        });
    }

    /**
     * OkhttpHelper calls this on its worker thread right after onSuccess or onFailure returns, so
     * it may run before the posted onUiSuccess or onUiFailure.
     */
    @Override
    public void onComplete() {
        RuntimeDirector m__invocation$delegate = SimpleCallback.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(3)) {
            m__invocation$delegate.invocationDispatch(3, this, ArrayHelper.EMPTY);
        }
    }

    public abstract void onUiSuccess(T t);

    public abstract void onUiFailure(int code, String message);
}
