/*
 * Uploads tracking events in batches from a dedicated background thread. start posts to that
 * thread and schedules a report pass ten seconds later unless one is already pending. Each pass
 * sends the in-memory events if there are any, otherwise up to 100 decrypted events from the
 * repository, and then schedules the next pass. Requests carry an HMAC-SHA1 signature over the
 * method, body MD5, content type and date. On success, the sent count of events is deleted through
 * PersistenceWorker. Handler messages are processed one at a time on one looper.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventRepository
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.ReportRemoteEntity
import com.landaren.platform.account.oversea.sdk.internal.report.network.getReportApiService
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.CryptoUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.md5
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.subscribeNext
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.utils.GsonUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.utilities.URLUtils
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@SuppressLint("HandlerLeak")
internal object ReportWorker {

    /**
     * Key given to sha1 when building the Authorization header.
     */
    private const val SECRET_KEY = "REPORT_SECRET_KEY"
    /**
     * Message code for a report pass; hasMessages uses it to detect a pending pass.
     */
    private const val REPORT = 1

    /**
     * Empty body; calling it forces the object, and so its handler thread, to be initialized.
     */
    fun init() {}

    /**
     * Created on first use of the object: starts "report-thread" and binds a handler to its
     * looper, so report runs off the caller's thread.
     */
    private val sHandler: Handler =
        HandlerThread("report-thread").also { it.start() }.let {
            object : Handler(it.looper) {
                override fun handleMessage(msg: Message) {
                    if (msg.what == REPORT) {
                        report()
                    }
                }
            }
        }

    private fun report() {
        try {
            // Memory-cached events take priority: if any exist they are sent alone and cleared at
            // once, and stored events wait for a later pass.
            var reportEntities: List<ReportRemoteEntity> = PersistenceWorker.getEventInMemoryCache()
            var isCached = false
            if (reportEntities.isNotEmpty()) {
                isCached = true
                PersistenceWorker.clearEventMemoryCache()
            } else {
                val errorEvents: List<String> =
                    ReportEventRepository.queryCountEvents(100)
                if (errorEvents.isEmpty()) {
                    // Returning here skips scheduleNext, so polling stops until start is called
                    // again.
                    return
                }
                val storedEntities: MutableList<ReportRemoteEntity> = mutableListOf()
                for (event in errorEvents) {
                    // Each stored row is decrypted and parsed. Rows that don't parse are skipped,
                    // and parsed ones get the current device id.
                    val event0 = CryptoUtils.decrypt(event)
                    val entity = GsonUtils.toBean(event0, ReportRemoteEntity::class.java)
                    if (entity != null) {
                        entity.uploadContent?.deviceInfo?.let {
                            it.deviceId = TorvoVexInfo.deviceID
                        }
                    }
                    if (entity != null) {
                        storedEntities.add(entity)
                    }
                }
                reportEntities = storedEntities
            }
            reportInternal(reportEntities, isCached)
            // The next pass is scheduled as soon as the request is issued, not when it completes.
            // An exception before this point ends polling, because the catch doesn't reschedule.
            scheduleNext()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.w(e.message ?: "report err")
        }
    }

    private fun scheduleNext() {
        Message.obtain().let {
            it.what = REPORT
            sHandler.sendMessageDelayed(it, 10000L)
        }
    }

    fun start() {
        // 启动10秒后开始上报，不停上报，错误不消除，十秒后再上报
        sHandler.post {
            if (!sHandler.hasMessages(REPORT)) {
                scheduleNext()
            }
        }
    }

    private fun reportInternal(
        reportEntities: List<ReportRemoteEntity>,
        lrsag: Boolean,
    ) {
        val reportCounts = reportEntities.size
        val dataStr = GsonUtils.toString(reportEntities)
        val contentMd5 = md5(dataStr)
        val header = mutableMapOf(
            "cms-signature" to "hmac-sha1",
            "CONTENT-TYPE" to "application/json; charset=utf-8",
            "CONTENT-MD5" to contentMd5,
            "DATE" to (System.currentTimeMillis() / 1000).toString(),
        )
        LogUtils.v(dataStr)
        // The string to sign is the method followed by four header values, one per line, in this
        // fixed order; changing the order or any value changes the Authorization signature.
        val needEncodeContent = "POST\n" +
                "${header["CONTENT-MD5"]}\n" +
                "${header["CONTENT-TYPE"]}\n" +
                "${header["DATE"]}\n" +
                "${header["cms-signature"]}"
        header["Authorization"] = sha1(needEncodeContent, SECRET_KEY)
        val reportUrl = URLUtils.addURLQuery(
            TorvoVexInfo.getDataUploadUrl(),
            "lrsag",
            "1"
        ) { lrsag }
        // On success, reportSucceed deletes as many events as were sent. On failure, the error is
        // only logged.
        reportUrl.getReportApiService()?.postMsg(
            header,
            RequestUtils.createBody(dataStr)
        )?.dispatchDefault()
            ?.subscribeNext({ reportSucceed(reportCounts) }, { LogUtils.w(it.toString()) })
    }

    fun reportSucceed(reportCounts: Int) {
        PersistenceWorker.deleteReportedEvents(reportCounts)
    }

    /**
     * Returns the lowercase hex HMAC-SHA1 of data, or an empty string if the algorithm or key is
     * rejected.
     */
    private fun sha1(data: String, key: String): String {
        LogUtils.v("sha1 :\n$data")
        try {
            val signingKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(signingKey)
            val rawHmac = mac.doFinal(data.toByteArray())
            return byte2hex(rawHmac)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return ""
    }

    private fun byte2hex(b: ByteArray?): String {
        return buildString {
            if (b != null) {
                for (index in b.indices) {
                    // Masking with 0xFF makes negative bytes positive, and the zero pad keeps two
                    // digits per byte; for example, byte -1 gives "ff" and 10 gives "0a".
                    val hex = Integer.toHexString(b[index].toInt() and 0xFF)
                    if (hex.length == 1) {
                        append("0")
                    }
                    append(hex)
                }
            }
        }.lowercase()
    }
}
