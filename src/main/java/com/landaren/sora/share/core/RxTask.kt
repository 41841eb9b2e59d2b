/*
 * Runs doInBackground on an RxJava io thread and passes its result to doInMainThread on the
 * Android main thread.
 */
package com.landaren.sora.share.core

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class RxTask<T, R> {

    abstract fun doInMainThread(result: R?)

    abstract fun doInBackground(input: T): R

    /**
     * 执行任务
     */
    fun execute(input: T) {
        Observable.fromCallable {
            doInBackground(input)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                doInMainThread(it)
            }, {
                // A thrown exception arrives here as null, and so does a null result, because
                // RxJava 2's fromCallable treats null as an error.
                doInMainThread(null)
            })
    }
}
