/*
 * Stores report events in a local database off the caller's thread: recordEvent encrypts each
 * event with AESUtils and posts it to a dedicated HandlerThread, whose handler calls
 * persistenceRecord to prune and insert. Because every insert runs on that one looper, the count,
 * prune and insert steps never interleave across calls. init must run before recordEvent, because
 * sHandler is lateinit and is only assigned in initReportThread.
 */
package com.torvinor.framework.module.report

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.framework.module.report.db.ReportEventDao
import com.torvinor.support.base.utils.AESUtils
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter

object PersistenceWorker {

    private class MsgObject(var detail: String)

    private lateinit var sHandler: Handler

    const val PERSISTENCE = 1
    private var persistenceLimitation = 500
    private var deprecatedPercentage = 10
    const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n" +
            "9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\n" +
            "CgGs52bFoYMtyi+xEQIDAQAB\n"


    private fun initReportThread() {
        val sReportThread = HandlerThread("persistence-thread")
        sReportThread.start()
        // Stores persisted events on the background thread
        sHandler = object : Handler(sReportThread.looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what == PERSISTENCE) {
                    // Messages whose obj is not a MsgObject are dropped.
                    val msgObject = msg.obj as? MsgObject ?: return
                    persistenceRecord(msgObject.detail)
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

    fun init() {
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
            }
        })
        initReportThread()
    }

    fun recordEvent(event: String) {
        // Encryption runs on the calling thread, so only the encrypted text crosses to the
        // background thread.
        val enc: String = AESUtils.encrypt(event);//AESUtils即持久化报文加密sdk
        val message: Message = obtainMessage(PERSISTENCE, MsgObject(enc));
        sHandler.sendMessage(message)
    }

     fun persistenceRecord(event: String) {
        val count = ReportEventDao.count()
        // The prune size uses integer division: with 501 stored rows, 501 * 10 / 100 = 50 of the
        // oldest rows are deleted before the insert, which leaves 452.
        if (count > persistenceLimitation) {
            ReportEventDao.deleteOldestEvents(count * deprecatedPercentage / 100);
        }
        ReportEventDao.insert(event)
    }
}
