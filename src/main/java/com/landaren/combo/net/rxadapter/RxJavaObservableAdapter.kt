/*
 * Turns an ICall into an RxJava 1 Observable. The call runs inside nested OnSubscribe wrappers
 * that emit a BaseResponse. A single shared transformer then runs the work on IO threads and
 * delivers results on the Android main thread. It also applies a timeout and a retry policy, and
 * unwraps each response into its data or an APIException.
 */
package com.landaren.combo.net.rxadapter

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.ICall
import com.landaren.combo.net.Response
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxJavaObservableAdapter {
    /**
     * Timeout length, read as seconds by the transformer.
     */
    const val TIME_OUT = 20

    fun <R> adapt(call: ICall<R>): Observable<R> {
        return compose(adaptWithBaseResponse(call))
    }

    @Suppress("UNCHECKED_CAST")
    fun <R> adaptWithBaseResponse(call: ICall<R>): Observable<BaseResponse<R>> {
        return Observable.create(
            BodyOnSubscribe(CallExecuteOnSubscribe(call))
        ) as Observable<BaseResponse<R>>
    }

    /**
     * Like adapt, but emits every outcome as a Result, the response with its BaseResponse body or
     * the failure, on the main thread; the caller reads the status itself.
     */
    @Suppress("UNCHECKED_CAST")
    fun <R> adaptResult(call: ICall<R>): Observable<Result<BaseResponse<R>>> {
        return Observable.create(CallExecuteOnSubscribe(call))
            .map { Result.response(it as Response<BaseResponse<R>>) }
            .onErrorReturn { Result.error(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> compose(observable: Observable<BaseResponse<T>>): Observable<T> {
        return observable.compose(transformer as Observable.Transformer<BaseResponse<T>, T>)
    }

    /**
     * One instance serves every element type; compose casts it to the caller's BaseResponse type.
     */
    private val transformer = SimpleTransformer<Any>()

    private class SimpleTransformer<T : Any> : Observable.Transformer<BaseResponse<T>, T> {
        override fun call(observable: Observable<BaseResponse<T>>): Observable<T> {
            // Order matters: timeout comes before retryWhen, so a timeout error reaches
            // RetryWithDelay, while flatMap comes after it, so an APIException from a failed
            // response is passed on without a retry.
            return observable.subscribeOn(Schedulers.io())//指定subscribe() 发生在IO线程
                .observeOn(AndroidSchedulers.mainThread())//Observer执行在主线程
                .unsubscribeOn(Schedulers.io())//指定取消订阅的操作执行在IO线程。
                .timeout(
                    TIME_OUT.toLong(),
                    TimeUnit.SECONDS
                )//超过20秒没有返回，触发异常，此时error方法会被回调,可以在这里进行重试
                .retryWhen(RetryWithDelay())
                .flatMap { entity ->
                    flatObservable(
                        entity
                    )
                }
        }

        // A successful response emits its data; otherwise it emits an APIException built from
        // retCode and message().
        private fun <T : Any> flatObservable(entity: BaseResponse<T>): Observable<T> {
            return Observable.create { subscriber ->
                if (entity.isSuccess()) {
                    subscriber.onNext(entity.data)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(
                        APIException(
                            entity.retCode,
                            entity.message()
                        )
                    )
                }
            }
        }
    }
}
