/*
 * Retry policy for the adapters' Observables: a time-out or a failed connection is tried again up
 * to MAX_RETRIES times, each after RETRY_DELAY_MS; any other failure, and the one after the last
 * retry, is passed on.
 */
package com.landaren.combo.net.rxadapter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;

public final class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    public static final int MAX_RETRIES = 1;
    public static final long RETRY_DELAY_MS = 1000L;

    private int retryCount = 0;

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                boolean retriable = throwable instanceof TimeoutException || throwable instanceof IOException;
                if (retriable && ++retryCount <= MAX_RETRIES) {
                    return Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
