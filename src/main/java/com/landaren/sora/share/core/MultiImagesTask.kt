/*
 * Runs the transformer on every ImageEntity on the IO scheduler. The results reach the callback on
 * the main thread, in the same order as the input.
 */
package com.landaren.sora.share.core

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *　多图片类型的ImageEntity任务，用于多图同步转换
 */
class MultiImagesTask<T> constructor(
    private val transformer: (ImageEntity) -> T,
    private val callback: (List<T>?) -> Unit
) {
    fun execute(input: List<ImageEntity>) {
        // zip waits for every callable to finish. If any transformer throws, the whole batch fails
        // and the callback gets null instead of partial results. An empty input list emits
        // nothing, so the callback is then never called.
        Observable.zip(input.map {
            Observable.fromCallable {
                transformer(it)
            }
        }) {
            it.toList() as List<T>
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback(it)
            }, {
                callback(null)
            })
    }
}
