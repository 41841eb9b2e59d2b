/*
 * Gives rx subscribers an onError that does not itself throw. The error goes to handleOnError, and
 * if that throws, the new throwable is logged and passed to handleOnErrorWhenThrowable. Both hooks
 * do nothing by default, so subclasses override the ones they need.
 */
package com.landaRen.support.http;

import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Subscriber;

public abstract class SafeSubscriber<T> extends Subscriber<T> {
    public static RuntimeDirector m__m;

    @Override
    public void onError(Throwable e) {
        RuntimeDirector m__invocation$delegate = SafeSubscriber.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(0)) {
            m__invocation$delegate.invocationDispatch(0, this, e); return;
        }
        try {
            handleOnError(e);
        } catch (Throwable t) {
            LogUtils.d("SafeSubscriber", t);
            handleOnErrorWhenThrowable(t);
        }
    }

    public void handleOnError(Throwable throwable) {
        RuntimeDirector m__invocation$delegate = SafeSubscriber.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(2)) {
            m__invocation$delegate.invocationDispatch(2, this, throwable);
        }
    }

    /**
     * Anything thrown here is not caught and leaves onError.
     */
    public void handleOnErrorWhenThrowable(Throwable throwable) {
        RuntimeDirector m__invocation$delegate = SafeSubscriber.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(1)) {
            m__invocation$delegate.invocationDispatch(1, this, throwable);
        }
    }
}
