/*
 * Adapts an ICall to an RxJava 1 Observable of Response values. Each subscription clones the call,
 * wraps the clone in a CallArbiter and enqueues it asynchronously. The callback then routes the
 * response or error through that arbiter to the subscriber. As elsewhere, a static RuntimeDirector
 * can redirect call and each callback by index.
 */
package com.landaren.combo.net.rxadapter;

import com.landaren.combo.net.ICall;
import com.landaren.combo.net.ICallback;
import com.landaren.combo.net.Response;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public final class CallEnqueueOnSubscribe<T> implements Observable.OnSubscribe<Response<T>> {
    public static RuntimeDirector m__m;

    /**
     * Never executed directly; it is the template cloned for each subscriber.
     */
    public final ICall<T> originalCall;

    public CallEnqueueOnSubscribe(ICall<T> originalCall) {
        this.originalCall = originalCall;
    }

    @Override
    public void call(final Subscriber<? super Response<T>> subscriber) {

        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{subscriber});
            return;
        }

        // Since Call is a one-shot type, clone it for each new subscriber.
        ICall<T> call = originalCall.clone();

        // Registered as both subscription and producer, so unsubscribe and request signals from
        // the subscriber reach the arbiter.
        CallArbiter<T> arbiter = new CallArbiter<>(call, subscriber);
        subscriber.add(arbiter);
        subscriber.setProducer(arbiter);

        // The arbiter is wired before enqueueing, so a callback that fires immediately already
        // finds it attached.
        call.enqueue(new ICallback<T>() {
            public static RuntimeDirector m__m;

            @Override public void onResponse(ICall<T> call, Response<T> response) {


                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{call, response});
                    return;
                }

                arbiter.emitResponse(response);

            }

            @Override public void onFailure(ICall<T> call, Throwable t) {


                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[]{call, t});
                    return;
                }

                // Fatal errors such as VirtualMachineError are rethrown on the callback thread
                // instead of being delivered; all others go to the subscriber through the arbiter.
                Exceptions.throwIfFatal(t);
                arbiter.emitError(t);
            }
        });
    }

}
