/*
 * Adapts the two-argument ICallback into simpler overrides. A failure arrives wrapped in a
 * Throwable whose message comes from ErrorTranslator and whose cause is the original error, and a
 * response arrives as its body alone.
 */
package com.landaren.combo.net

abstract class CommonCallback<T> : ICallback<T> {
    abstract fun onFailure(t: Throwable)
    abstract fun onResponse(response: T?)

    override fun onFailure(call: ICall<T>, t: Throwable) {
        onFailure(Throwable(ErrorTranslator.getErrorMsg(t), t))
    }

    override fun onResponse(call: ICall<T>, response: Response<T>) {
        onResponse(response.body)
    }

    companion object {

        // No-op callback for callers that ignore the result
        val EMPTY: CommonCallback<Any> = object : CommonCallback<Any>() {
            override fun onFailure(t: Throwable) {

            }

            override fun onResponse(response: Any?) {

            }
        }
    }
}
