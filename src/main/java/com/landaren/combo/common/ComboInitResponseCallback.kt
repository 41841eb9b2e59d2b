/*
 * The callback of an init request: its answer is delivered once the other init requests that
 * hold the init lock (startLock, each released once with countDownLock) are done, or after
 * LOCK_TIMEOUT_SECONDS.
 */
package com.landaren.combo.common

import java.util.concurrent.TimeUnit

abstract class ComboInitResponseCallback<T> : ComboResponseCallback<T>() {

    override fun onResponse(response: BaseResponse<T>?) {
        awaitLock()
        super.onResponse(response)
    }

    companion object {
        private const val LOCK_TIMEOUT_SECONDS = 5L
        private val lock = Object()
        private var holders = 0

        @JvmStatic
        fun startLock() = synchronized(lock) { holders++ }

        @JvmStatic
        fun countDownLock() = synchronized(lock) {
            if (holders > 0) holders--
            lock.notifyAll()
        }

        private fun awaitLock() = synchronized(lock) {
            val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(LOCK_TIMEOUT_SECONDS)
            while (holders > 0) {
                val left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime())
                if (left <= 0) break
                lock.wait(left)
            }
        }
    }
}
