/*
 * Adapts an ICall to an RxJava 1 Observable of Response values, run on the subscribing thread:
 * each subscription clones the call, executes it and emits its one Response. Unsubscribing
 * cancels the running call.
 */
package com.landaren.combo.net.rxadapter;

import com.landaren.combo.net.ICall;
import com.landaren.combo.net.Response;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.subscriptions.Subscriptions;

public final class CallExecuteOnSubscribe<T> implements Observable.OnSubscribe<Response<T>> {

    /**
     * Never executed directly; it is the template cloned for each subscriber.
     */
    public final ICall<T> originalCall;

    public CallExecuteOnSubscribe(ICall<T> originalCall) {
        this.originalCall = originalCall;
    }

    @Override
    public void call(Subscriber<? super Response<T>> subscriber) {
        // Since Call is a one-shot type, clone it for each new subscriber.
        final ICall<T> call = originalCall.clone();
        subscriber.add(Subscriptions.create(call::cancel));
        Response<T> response;
        try {
            response = call.execute();
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(t);
            }
            return;
        }
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(response);
            subscriber.onCompleted();
        }
    }
}
