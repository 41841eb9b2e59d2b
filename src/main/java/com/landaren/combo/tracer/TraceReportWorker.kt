/*
 * Uploads stored tracer events in batches on a background HandlerThread, started when the object
 * is first initialized. start queues a delayed REPORT message unless one is already pending. Each
 * run reads up to 100 events, decrypts them, stamps the current deviceId and POSTs them as one
 * JSON array with HMAC-SHA1 signed headers. A reply with code 0 deletes as many oldest rows as
 * were read. The next run is scheduled only after a non-empty batch that raised no exception, so
 * an empty table or a failure ends the loop until start is called again.
 */
package com.landaren.combo.tracer

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils

import com.torvinor.support.base.utils.AESUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.log.ILogger
import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.NetClient
import com.landaren.combo.tracer.db.TraceEventDao

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object TraceReportWorker {

    /**
     * The body is empty; calling it only forces the object's initializer, which creates the report
     * thread and handler.
     */
    fun init() {
    }

    val sHandler: Handler
    val logger: ILogger = LoggerFactory.default()
    private var skippedCount = 0

    init {
        val thread = HandlerThread("report-thread")
        thread.start()
        sHandler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    REPORT -> {
                        report()
                    }
                }
            }

        }
    }

    internal fun report() {
        val detailList = TraceEventDao.queryCountEvents(100)

        if (detailList.isEmpty())
            return

        try {
            //set current deviceId
            val list = detailList.mapNotNull {
                // Rows are decrypted from the form TracePersistenceWorker stored. A row that fails
                // to decrypt or lacks uploadContent is skipped and deleted along with the batch.
                // deviceId is overwritten only when deviceInfo exists.
                try {
                    val detail = JSONObject(AESUtils.decrypt(it))
                    val uploadStr = detail.getJSONObject("uploadContent")
                    uploadStr.optJSONObject("deviceInfo")?.put("deviceId", SDKInfo.deviceId())
                    detail
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            skippedCount = detailList.size - list.size
            val reportEntities = JSONArray(list)

            if (list.isEmpty()) reportSucceed(0) else reportInternal(reportEntities)
            scheduleNext()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun reportInternal(reportEntities: JSONArray) {
        // Captured before sending so that success deletes exactly as many rows as were uploaded,
        // plus any skipped ones.
        val reportCounts = reportEntities.length()
        val body = reportEntities.toString()
        val md5 = MD5Utils.toMD5(body)

        val header: MutableMap<String, String> =
            mutableMapOf(
                "cms-signature" to SIGNATURE_TYPE,
                "CONTENT-TYPE" to "application/json; charset=utf-8",
                "CONTENT-MD5" to md5,
                "DATE" to ((System.currentTimeMillis() / 1000).toString())
            )
        // Joins, with newlines and in this order: the method, body MD5, content type, date in
        // epoch seconds and signature type. The receiver must rebuild the same string to verify
        // the Authorization value.
        val stringToSign =
            "POST\n" + header["CONTENT-MD5"] + "\n" + header["CONTENT-TYPE"] + "\n" + header["DATE"] + "\n" + header["cms-signature"]
        val name = "Authorization"
        // If HmacSHA1 is unavailable or the key is rejected, sha1 returns an empty string and the
        // header is still sent.
        val value = sha1(stringToSign, SECRET_KEY)
        header[name] = value

        val response = NetClient.Builder().build()
            .url(ConfigCenter.currentConfig().url("trackingUrl"))
            .withRequestConfig {
                for ((k, v) in header) it.addHeader(k, v)
                it.post(body)
            }
            .execute(String::class.java)

        logger.d("tracer report http result:${response.body}")
        // An empty body, non-JSON reply or missing code leaves the rows stored, so they are sent
        // again on a later run.
        if (TextUtils.isEmpty(response.body)) {
            return
        }
        try {
            val resultJson = JSONObject(response.body ?: "")
            val code = resultJson.getInt("code")
            if (code == 0) {//success
                reportSucceed(reportCounts)
            }
        } catch (e: JSONException) {

        }
    }

    fun start() {
        // Prevents repeated start calls from running two overlapping report loops.
        if (!sHandler.hasMessages(REPORT)) {
            scheduleNext()
        }
    }

    /**
     * Send new report event delayed [REPORT_INTERVAL].
     */
    private fun scheduleNext() {
        val message = Message.obtain()
        message.what = REPORT
        sHandler.sendMessageDelayed(message, REPORT_INTERVAL)
    }

    /**
     * Delete succeed record in database.
     */
    private fun reportSucceed(reportCounts: Int) {
        TraceEventDao.deleteOldestEvents(reportCounts + skippedCount)
    }

    const val REPORT: Int = 1

    /**
     * Ten seconds, in milliseconds, between report runs.
     */
    internal const val REPORT_INTERVAL: Long = 10000

    /**
     * Signature method sent in the cms-signature header.
     */
    internal const val SIGNATURE_TYPE: String = "hmac-sha1"

    const val SECRET_KEY = "<HMAC_SECRET_KEY>"

    private fun sha1(data: String, key: String): String {
        var signature = ""
        try {
            val secretKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(secretKey)
            val digest = mac.doFinal(data.toByteArray())
            signature = byte2hex(digest)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return signature
    }

    private fun byte2hex(b: ByteArray?): String {
        val sb = StringBuilder()
        var tmp: String
        var i = 0
        while (b != null && i < b.size) {
            // Masking with 0xff keeps negative bytes from sign-extending. Single-digit values get
            // a leading zero, e.g. 0x0a becomes "0a", so every byte yields exactly two hex
            // characters.
            tmp = Integer.toHexString(b[i].toInt() and 0xff)
            if (tmp.length == 1) {
                sb.append("0")
            }
            sb.append(tmp)
            i++
        }
        return sb.toString().lowercase()
    }
}
