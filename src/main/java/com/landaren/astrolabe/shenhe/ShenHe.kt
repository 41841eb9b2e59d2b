/*
 * One reporting channel of a business: events are kept by ShenheStorage and sent in batches to the
 * config's report URL. All work runs on the channel's own looper thread, through
 * ShenHeHandlerCallback: message 0 opens the storage, 1 saves an event, and 2 reports a batch and
 * schedules the next one after the config's time interval.
 */
package com.landaren.astrolabe.shenhe

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

class ShenHe private constructor(
    internal val context: Context,
    internal val businessID: String,
    internal val config: ShenHeConfig
) {
    internal var storage: ShenheStorage? = null

    internal var handler: Handler? = null

    /**
     * Queues content for reporting; a high-priority event goes out with the next batch.
     */
    fun report(content: String, isHighPriority: Boolean) {
        val priority = if (isHighPriority) Priority.HIGH else Priority.NORMAL
        handler?.sendMessage(Message.obtain(handler, 1, DBEvent(content, priority)))
    }

    companion object {
        fun init(context: Context, businessID: String, config: ShenHeConfig): ShenHe {
            return ShenHe(context.applicationContext ?: context, businessID, config).apply {
                val thread = HandlerThread("ShenHe-$businessID").apply { start() }
                handler = Handler(thread.looper, ShenHeHandlerCallback(this))
                handler!!.sendEmptyMessage(0)
                handler!!.sendEmptyMessageDelayed(2, config.timeInterval)
            }
        }
    }
}
