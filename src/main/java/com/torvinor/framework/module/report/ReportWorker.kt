/*
 * Uploads queued report events in the background on a timer. A handler bound to its own
 * "report-thread" receives REPORT messages. Each one runs report, which loads a batch of stored
 * events, decrypts and parses each into a ReportEntity and writes the current device details into
 * it. reportInternal then posts the batch as JSON with HMAC-SHA1 signed headers, and deletes that
 * many oldest events when the server answers code 0. After a send the next round is queued 10
 * seconds later; an empty queue or any exception stops the cycle until start is called again.
 */
package com.torvinor.framework.module.report

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.report.db.ReportEventDao
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.utils.AESUtils
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.NetClient
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONException
import org.json.JSONObject

/**
 * 上报worker,负责数据的组装和网络传输
 */
internal object ReportWorker {
    /**
     * Message code that the handler reacts to; start also checks for it to see whether a round is
     * already pending.
     */
    const val REPORT = 1
    const val SECRET_KEY = "YOUR_SECRET_KEY"
    @JvmField
    val sHandler: Handler
    @JvmField
    var m__m: RuntimeDirector? = null


    /**
     * Renders bytes as two lowercase hex digits each: the 0xFF mask turns -1 into 255 ("ff"), and
     * 10 becomes "a", padded to "0a"; a null array gives "".
     */
    private fun byte2hex(b: ByteArray?): String {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(7)) {
            return m__m.invocationDispatch(7, this, b) as String
        }
        val sb = StringBuilder()
        var stmp = ""
        var img = 0
        while (b != null && img < b.size) {
            stmp = Integer.toHexString(b[img].toInt() and 0xFF)
            if (stmp.length == 1) {
                sb.append('0')
            }
            sb.append(stmp)
            img++
        }
        return sb.toString().lowercase(Locale.getDefault())
    }

     fun report() {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }
        // Asks the DAO for a batch with a count of 100; an empty result returns before
        // scheduleNext, so the timer stops here.
        val ecs = ReportEventDao.queryCountEvents(100)
        if (ecs.isEmpty())
            return

        // Device values are read once per batch and copied into every entity below.
        val activity = SDKConfig.instance.activity!!

        val did = SDKInfo.deviceId()
        val clientType: Int = SDKInfo.getClientType()
        val deviceName = DeviceUtils.getUserName(activity)
        val deviceModel = DeviceUtils.getDeviceModel()
        val bundleId = activity.applicationInfo.packageName
        val os = DeviceUtils.getDeviceVersion()
        // Total RAM in bytes divided by 1048576 gives MiB, e.g. 4294967296 becomes 4096.
        val ramCapacity: Long = DeviceUtils.getTotalRamSpace(activity) / (1024 * 1024).toLong()
        val fp = DeviceFPProxy.getInstance()?.obtain() ?: ""
        val sciX: Int = DeviceUtils.getScreenResolutionX(activity)
        val sciY: Int = DeviceUtils.getScreenResolutionY(activity)
        val processorCount: Int = DeviceUtils.getCpuCores()
        val processorType: String = DeviceUtils.getCpuModel(DeviceUtils.getCPU_NAME()) ?: ""

        try {
            val cs = ecs.asSequence().map { ec -> runCatching {
                val e = AESUtils.decrypt(ec)
                val re = GsonUtils.toBean(e, ReportEntity::class.java)
                re?.uploadContent
                // A null entity or uploadContent fails this cast, and the batch ends just before
                // that event.
                val uploadContent = re?.uploadContent as UploadContent
                // Device fields are only stamped when the stored event already carries a
                // deviceInfo object; otherwise it is sent as stored.
                uploadContent.deviceInfo?.let {
                    it.deviceId = did
                    it.plat = clientType.toString()
                    it.deviceName = deviceName
                    it.deviceModel = deviceModel
                    it.bundleId = bundleId
                    it.os = os
                    it.ramCapacity = ramCapacity
                    it.deviceFp = fp
                    it.deviceSciX = sciX
                    it.deviceSciY = sciY
                    it.processorCount = processorCount
                    it.processorType = processorType
                }

                uploadContent.deviceInfo?.channelSubid = SDKInfo.subChannelId()

                if (uploadContent.logInfo != null) {
                    uploadContent.logInfo!!.actionId = uploadContent.logInfo!!.actionId
                }
                re
            }.getOrNull() }.takeWhile { it != null }.filterNotNull().toList()
            if (cs.isEmpty()) {
                // The oldest stored event cannot be read, so it is dropped.
                reportSucceed(1)
                scheduleNext()
                return
            }
            // The send is synchronous, so the next round is queued only after this batch has
            // finished.
            reportInternal(cs)
            scheduleNext()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun reportInternal(ecs: List<ReportEntity>) {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, ecs)
            return
        }
        // Taken before sending so that a success deletes exactly as many events as were sent.
        val size = ecs.size
        val dataStr = JSONHelper.toJSONString(ecs)
        val md5 = MD5Utils.toMD5(dataStr)
        val headers = mutableMapOf("cms-signature" to "hmac-sha1")
        headers["CONTENT-TYPE"] = "application/json; charset=utf-8"
        headers["CONTENT-MD5"] = md5
        // Unix time in seconds.
        headers["DATE"] = (System.currentTimeMillis() / 1000).toString()
        // The signed text is five lines joined by newlines: POST, the MD5, the content type, the
        // date and "hmac-sha1"; any change to these headers changes the signature.
        val stringToSign = (("POST" + "\n" + headers["CONTENT-MD5"] + "\n" + headers["CONTENT-TYPE"] + "\n"
                + headers["DATE"]) + "\n" + headers["cms-signature"])
        // Hex HMAC of that text; it is "" if sha1 fails.
        headers["Authorization"] = sha1(stringToSign,SECRET_KEY)

        // Target URL is the "trackingUrl" entry of the current config, and every header built
        // above is attached.
        val result = NetClient.Builder()
                .build()
                .url(ConfigCenter.currentConfig().url("trackingUrl"))
                .withRequestConfig {
                    for ((key, value) in headers) {
                        it.header(key, value)
                    }
                    it.post(dataStr)
                }.execute(String::class.java)
        ComboLog.d("reporter worker http result:" + result.body)
        // A null body becomes "", which fails to parse; a parse failure or a missing code is
        // swallowed, and the events stay stored for the next round.
        try {
            val jo = JSONObject(result.body ?: "")
            if (jo.getInt("code") == 0) {
                reportSucceed(size)
            }
        } catch (e: JSONException) {
        }

    }

    /**
     * Deletes the oldest events, relying on them being the same ones just sent.
     */
    private fun reportSucceed(size: Int) {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, size)
            return
        }
        ReportEventDao.deleteOldestEvents(size)
    }

    fun start() {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }
        // Queues a round only when none is pending, so repeated calls never stack timers.
        if (!sHandler.hasMessages(REPORT)) {
            scheduleNext()
        }
    }

    private fun scheduleNext() {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }
        // Message.obtain reuses a pooled message; it arrives after 10 seconds.
        val message = Message.obtain()
        message.what = REPORT
        sHandler.sendMessageDelayed(message, 10 * 1000)
    }

    /**
     * HMAC-SHA1 keyed with the key's bytes in the platform default charset, returned as 40 hex
     * characters for the 20-byte MAC, or "" if the algorithm or key is rejected.
     */
    private fun sha1(data: String, key: String): String {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(6)) {
            return m__m.invocationDispatch(6, this, data, key) as String
        }
        //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        val signinKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
        try {
            //生成一个指定 Mac 算法 的 Mac 对象
            val mac: Mac = Mac.getInstance("HmacSHA1")
            //用给定密钥初始化 Mac 对象
            mac.init(signinKey)
            //完成 Mac 操作
            val rawHmac: ByteArray = mac.doFinal(data.toByteArray())
            return byte2hex(rawHmac)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 初始化工作
     */
     fun init() {
        // Beyond the redirect check the body is empty, but calling it loads the object, which runs
        // the init block and starts report-thread.
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
    }

    /**
     * Runs once when the object is first used; the thread is started and never stopped.
     */
    init {
        val handlerThread = HandlerThread("report-thread")
        handlerThread.start()
        // 在上报线程中处理定时上报消息
        sHandler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what == REPORT) {
                    report()
                }
            }
        }
    }


}
