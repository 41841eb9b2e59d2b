/*
 * Turns an Observable of Response values into one of their bodies: a response that carries a
 * failure gives that failure, one with a status outside 200..299 gives an HttpException, any other
 * gives its body.
 */
package com.landaren.combo.net.rxadapter;

import com.landaren.combo.net.Response;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public final class BodyOnSubscribe<T> implements Observable.OnSubscribe<T> {

    public final Observable.OnSubscribe<Response<T>> upstream;

    public BodyOnSubscribe(Observable.OnSubscribe<Response<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        upstream.call(new Subscriber<Response<T>>(subscriber) {
            @Override
            public void onNext(Response<T> response) {
                Throwable failure = response.getThrowable();
                if (failure == null && !response.isSuccessful()) {
                    failure = new HttpException(response);
                }
                if (failure != null) {
                    Exceptions.throwIfFatal(failure);
                    subscriber.onError(failure);
                    return;
                }
                subscriber.onNext(response.getBody());
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable throwable) {
                subscriber.onError(throwable);
            }
        });
    }
}
