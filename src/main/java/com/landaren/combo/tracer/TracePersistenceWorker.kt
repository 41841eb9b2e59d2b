/*
 * Stores tracer events in the local event table without blocking the caller. recordEvent encrypts
 * the event string with AESUtils and posts it as a PERSISTENCE message to a dedicated
 * HandlerThread. That thread's handler trims the table if needed and then inserts the event
 * through TraceEventDao. init must run before recordEvent, because sHandler is lateinit and
 * recordEvent throws while it is unassigned. No events are recorded while the global auto-test
 * flag is set.
 */
package com.landaren.combo.tracer

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import com.torvinor.support.base.utils.AESUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.tracer.db.TraceEventDao

/**
 * <p> Tracer event's persistence helper class
 *
 */
internal object TracePersistenceWorker {

    /**
     * Assigned only by init; recordEvent posts to it, so every DAO write for recorded events
     * happens serially on the persistence thread.
     */
    lateinit var sHandler: Handler

    private fun initReportThread() {
        val thread = HandlerThread("persistence-thread")
        thread.start()
        sHandler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                val msgObject: MsgObject = msg.obj as MsgObject
                when (msg.what) {
                    PERSISTENCE -> {
                        persistenceRecord(msgObject.detail)
                    }
                }
            }
        }
    }

    private fun obtainMessage(what: Int, obj: Any?): Message {
        val msg = Message.obtain()
        msg.what = what
        msg.obj = obj
        return msg
    }

    internal fun persistenceRecord(event: String) {
        val count = TraceEventDao.count()
        // Trimming starts only above the limit, so exactly 500 rows does not trim. With the
        // defaults, 510 rows gives 510 * 10 / 100 = 51 in integer arithmetic, and the 51 oldest
        // rows go before the insert.
        if (count > persistenceLimitation) {
            TraceEventDao.deleteOldestEvents(count * deprecatedPercentage / 100)
        }
        TraceEventDao.insert(event)
    }

    const val PERSISTENCE: Int = 1
    const val PUBLIC_KEY: String = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n" +
            "9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\n" +
            "CgGs52bFoYMtyi+xEQIDAQAB\n"


    fun init() {
        initReportThread()
    }

    fun recordEvent(event: String) {
        // A null launchInternal result compares unequal to true, so events are still recorded.
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            return
        }
        // Encryption runs on the caller's thread; only the database work is queued.
        val encryptStr = AESUtils.encrypt(event)
        val message: Message =
            obtainMessage(
                PERSISTENCE,
                MsgObject(encryptStr)
            )
        sHandler.sendMessage(message)
    }

    var persistenceLimitation = 500

    var deprecatedPercentage = 10

    class MsgObject(detail: String) {
        var detail: String

        init {
            this.detail = detail
        }
    }
}
