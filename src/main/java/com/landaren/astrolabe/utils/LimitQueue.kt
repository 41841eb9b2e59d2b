/*
 * Holds a bounded, newest-first list and synchronizes every method on the instance. Each method
 * catches and logs its own exceptions instead of throwing. offer adds at the head and drops the
 * tail at the limit, fillData hands out copies of the newest entries, and delData removes given
 * elements.
 */
package com.landaren.astrolabe.utils

import android.util.Log
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

class LimitQueue<E>(private val limit: Int) {

    companion object {
        private const val TAG = "LimitQueue"
    }

    /**
     * The head holds the newest element and the tail the oldest.
     */
    private val queue = LinkedList<E>()

    /**
     * Skips elements already present by equals and pushes each one to the head in turn, so the
     * input order is reversed: [a, b] on an empty queue gives [b, a]. The limit is not applied
     * here.
     */
    fun addAll(e: List<E>) {
        synchronized(this) {
            try {
                for (oneE in e) {
                    if (!queue.contains(oneE)) {
                        queue.offerFirst(oneE)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "addAll failed", e)
            }
        }
    }

    /**
     * Removes every element equal to one in the list, so duplicates added by offer all go.
     */
    fun delData(list: List<E>) {
        synchronized(this) {
            try {
                queue.removeAll(list)
            } catch (e: Exception) {
                Log.e(TAG, "delData failed", e)
            }
        }
    }

    /**
     * Returns a copy of up to queryCount head entries, so later queue changes don't affect it.
     * With 5 entries, a count of 3 gives 3 and a count of 8 gives 5; a negative count fails in
     * subList, is logged and gives an empty list.
     */
    fun fillData(queryCount: Int): List<E> {
        synchronized(this) {
            try {
                if (!queue.isEmpty()) {
                    val endPosition = if (queue.size <= queryCount) queue.size else queryCount
                    val list = queue.subList(0, endPosition)
                    return CopyOnWriteArrayList(list)
                }
            } catch (e: Exception) {
                Log.e(TAG, "fillData failed", e)
            }
            return emptyList()
        }
    }

    /**
     * Allows duplicates, unlike addAll. With limit 3 and [c, b, a], offer(d) drops a and gives [d,
     * c, b].
     */
    fun offer(e: E) {
        synchronized(this) {
            try {
                // 如果队列大小达到上限，则删除尾部元素
                if (queue.size >= limit) {
                    queue.removeLast()
                }
                queue.offerFirst(e)
            } catch (e: Exception) {
                Log.e(TAG, "offer failed", e)
            }
        }
    }

    /**
     * Taken under the same lock, so it matches the state between other calls.
     */
    fun size(): Int {
        synchronized(this) {
            return queue.size
        }
    }
}
