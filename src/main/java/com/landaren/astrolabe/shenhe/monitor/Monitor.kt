/*
 * Collects monitoring events in a local table through DBHelper and uploads them in batches to a
 * log endpoint. init creates the helper, picks the endpoint from the area, and starts the
 * Monitor-Looper thread with a report message that repeats every 10 s. monitor and
 * monitorException post save messages to that thread. Each report reads up to 10 HIGH-priority
 * rows, wraps them as {"data":[...]}, encrypts that string with CryptoUtils.RC4EncryptUnSafe, and
 * deletes the rows only after a successful request. A burst guard drops repeated db_save_exception
 * reports for one minute.
 */
package com.landaren.astrolabe.shenhe.monitor

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.network.ICallback
import com.landaren.astrolabe.network.RequestManager
import com.landaren.astrolabe.shenhe.DBEvent
import com.landaren.astrolabe.shenhe.DBHelper
import com.landaren.astrolabe.shenhe.Priority
import com.landaren.astrolabe.utils.Device
import org.json.JSONArray
import org.json.JSONObject

/**
 * Process-wide singleton reached through instance; saves and uploads run on one HandlerThread,
 * while the skip counters are guarded by the instance lock.
 */
class Monitor private constructor() {
    /**
     * Set only by init; until then it is null and reportReal sends nothing.
     */
    private var monitorUrl: String? = null
    private var monitorDbHelper: DBHelper? = null
    /**
     * Bound to the looper of handlerThread. While it is null, before init, monitor builds the JSON
     * but posts nothing, so the event is lost.
     */
    private var handler: Handler? = null
    private var mContext: Context? = null

    //用于记录单位时间内错误日志保存的异常次数
    private var errCount = 0

    //用于记录首次保存异常的时间
    private var firstTime: Long = SKIP_DEFAULT_TIME

    //是否开启跳过数据库保存模式
    private var skipMode = false

    /**
     * Returns early while the shared thread is alive, so a second call with another context or
     * area changes nothing.
     */
    fun init(context: Context, area: String) {
        if (handlerThread != null && handlerThread!!.isAlive) {
            return
        }

        mContext = context

        monitorDbHelper = DBHelper(
            context,
            "mihoyo-shenhe",
            TABLE_NAME, null, 1
        )
        monitorDbHelper!!.init()

        // Any area other than "os", including an empty string, selects the CN endpoint.
        val domain = if (area == "os")
            KIBANA_OS
        else
            KIBANA_CN
        monitorUrl = domain + PATH

        handlerThread = HandlerThread(THREAD_NAME)
        handlerThread!!.start()
        handler = Handler(handlerThread!!.looper, monitorHandler)
        // The first upload runs 10 s after init. Each later upload is scheduled by the previous
        // report message.
        handler!!.sendMessageDelayed(
            Message.obtain(
                handler,
                WHAT_MONITOR_REPORT,
                null
            ), monitorTimeInterval
        )
    }

    /**
     * The params are merged over the device fields from MonitorEntity and queued as a
     * HIGH-priority DBEvent. The save itself runs on the handler thread, in posting order.
     */
    fun monitor(params: Map<String, Any>) {
        val json = MonitorEntity().toJson(params)
        if (null != handler) {
            handler!!.sendMessage(
                Message.obtain(
                    handler, WHAT_MONITOR_SAVE,
                    DBEvent(json, Priority.HIGH)
                )
            )
        }
    }

    fun monitorException(reportTAG: String, throwable: Throwable? = null) {
        // Runs on the caller's thread, not the handler thread, so the skip counters are updated
        // under the instance lock.
        if (dbSaveErrorSkip(reportTAG)) {
            return
        }
        // The throttle check runs before this map is built, so skipped reports cost no JSON work.
        val params = hashMapOf<String, String>(
            REPORT_SDK_TAG to reportTAG
        )
        // Stack frames and throwable.toString() are added only when a throwable is passed;
        // otherwise only the tag is sent.
        throwable?.also {
            params["exception_stack"] = getStackTrace(it)
            params["exception_msg"] = it.toString()
        }
        appendParams(params)
        monitor(params)
    }

    private fun appendParams(params: Map<String, String>) {

    }

    /**
     * Runs on the handler thread. The checks run in this order: any data, a query of at most 10
     * rows, then the network. If any check fails, the rows stay in the table for the next 10 s
     * cycle.
     */
    private fun reportEvent() {
        if (null != monitorDbHelper) {
            if (!monitorDbHelper!!.hasData()) {
                return
            }
            val readyDatas = monitorDbHelper!!.queryData(
                queryCount,
                Priority.HIGH
            )
            if (null == readyDatas || readyDatas.isEmpty()) {
                return
            }
            if (!Device.isNetworkAvailable()) {
                return
            }
            reportReal(readyDatas)
        }
    }

    /**
     * Called from the handler thread for table rows, and also from dbSaveErrorSkip on the caller's
     * thread for a single event that was never stored.
     */
    private fun reportReal(readyDatas: List<DBEvent>) {
        monitorUrl?.also { url ->
            val json = JSONArray()
            var jsonObject: JSONObject
            for (dbEvent in readyDatas) {
                try {
                    // Rows whose content is empty or is not valid JSON are left out of the batch.
                    // They are still in readyDatas, so they are deleted with the rest on success.
                    if (dbEvent.content.isNotEmpty()) {
                        jsonObject = JSONObject(dbEvent.content)
                        json.put(jsonObject)
                    }
                } catch (e: Exception) {
                    log.w(TAG, "shenhe jsonobject error: $e")
                }
            }

            val parent = JSONObject()
            parent.put("data", json)

            val contentJson = JSONObject()
            // If encryption throws, contentJson has no "data" key and the request is still sent.
            try {
                contentJson.put(
                    "data",
                    CryptoUtils.RC4EncryptUnSafe(
                        parent.toString()
                    )
                )
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            val requestManager: RequestManager = RequestManager.instance

            requestManager.buildInternalCallV3(
                url, contentJson,
                object : ICallback {
                    // Deletion happens only here. On failure the rows remain and are queried again
                    // on the next cycle.
                    override fun onSuccess(response: String) {
                        log.i(TAG, "shenhe monitor report success: $response")
                        if (null != monitorDbHelper) {
                            monitorDbHelper!!.delData(readyDatas)
                        }
                    }

                    override fun onFail(url: String, e: Exception?) {
                        log.e(TAG, "shenhe monitor report fail: $url, $e")
                    }
                }
            )
        }
    }

    /**
     * Holds the one Monitor. The constructor is private, so the companion's instance is the only
     * way to get one.
     */
    private object MonitorHolder {
        val holder = Monitor()
    }

    /**
     * Handles every message on Monitor-Looper and always returns true, which marks the message as
     * handled.
     */
    private val monitorHandler = Handler.Callback {
        when (it.what) {
            WHAT_MONITOR_SAVE -> {
                val obj = it.obj
                // Objects other than DBEvent are ignored rather than saved.
                if (obj !is DBEvent) {
                    return@Callback true
                }
                monitorDbHelper?.saveData(obj)
            }
            WHAT_MONITOR_REPORT -> {
                try {
                    reportEvent()
                } catch (e: Exception) {
                    log.e(TAG, "monitorHandler failed", e)
                }
                // The next report is scheduled even when reportEvent threw, so the 10 s loop never
                // stops.
                handler?.sendMessageDelayed(
                    Message.obtain(
                        handler, WHAT_MONITOR_REPORT,
                        null
                    ),
                    monitorTimeInterval
                )
            }
            WHAT_MONITOR_SAVA_ERROR_RESET -> {
                // Taken under the instance lock because dbSaveErrorSkip updates these same fields
                // from caller threads.
                synchronized(this@Monitor) {
                    firstTime = SKIP_DEFAULT_TIME
                    errCount = 0
                    skipMode = false
                }
                log.i(TAG, "do WHAT_MONITOR_SAVA_ERROR_RESET")
            }
        }
        return@Callback true
    }

    /**
     * Writes only the frames, one per line. The message goes separately into exception_msg.
     */
    private fun getStackTrace(throwable: Throwable): String {
        val result = StringBuilder()
        val stackTraceElements = throwable.stackTrace
        for (traceElement in stackTraceElements) {
            result.append(traceElement.toString())
            result.append("\n")
        }
        return result.toString()
    }

    /**
     * 解决高频 db_save_exception 异常
     * 首次保存失败后 1 秒内累计失败 10 次及以上，启动跳过数据库保存模式，一分钟后重置
     * @return true 表示跳过保存
     */
    @Synchronized
    private fun dbSaveErrorSkip(reportTAG: String): Boolean {
        // Only db_save_exception is throttled; any other tag is always reported.
        if (reportTAG != MonitorConstants.TAG_DB_SAVE_EXCEPTION) {
            return false
        }
        // Counted before every other check, including while skip mode is on.
        errCount++

        if (firstTime == SKIP_DEFAULT_TIME) {
            // The first failure opens the 1 s window and is reported.
            firstTime = SystemClock.elapsedRealtime()
            return false
        }

        // While skip mode is on, every db_save_exception is dropped until the reset message clears
        // it 60 s later.
        if (skipMode) {
            return true
        }

        // Once 1 second has passed since the window began, a new window starts with this failure.
        if (SystemClock.elapsedRealtime() - firstTime >= SKIP_TIME_RANGE) {
            firstTime = SystemClock.elapsedRealtime()
            errCount = 1
            return false
        }

        // Example: the 1st failure at t=0 sets errCount to 1. Failures 2 to 9 within the second
        // are reported. The 10th, at say 600 ms, makes errCount 10, so skip mode starts and that
        // failure and the later ones are dropped.
        if (errCount >= SKIP_LIMIT_COUNT &&
            SystemClock.elapsedRealtime() - firstTime < SKIP_TIME_RANGE
        ) {
            log.e(
                TAG,
                "dbSaveErrorSkip, try to report it immediately."
            )
            skipMode = true
            val skipMonitorJson = MonitorEntity().toJson(
                hashMapOf(
                    REPORT_SDK_TAG to MonitorConstants.TAG_DB_SKIP_SAVE_MULTI_EXCEPTION
                )
            )
            // Sent at once on this thread, without going through the local table.
            reportReal(
                listOf(
                    DBEvent(skipMonitorJson)
                )
            )
            // The reset runs on Monitor-Looper and clears the window, the count and skip mode
            // together.
            handler?.sendEmptyMessageDelayed(
                WHAT_MONITOR_SAVA_ERROR_RESET,
                SKIP_RESET_DALAY_TIME
            )
            return true
        }
        return false
    }

    companion object {
        val instance = MonitorHolder.holder
        private const val TAG = "Monitor"

        private const val WHAT_MONITOR_SAVE = 1
        private const val WHAT_MONITOR_REPORT = 2
        private const val WHAT_MONITOR_SAVA_ERROR_RESET = 101
        private const val THREAD_NAME = "Monitor-Looper"
        private const val TABLE_NAME = "shenhe_local_monitor"
        private const val KIBANA_CN = "https://log-api.cn.example/"
        private const val KIBANA_OS = "https://log-api.global.example/"
        private const val KIBANA_DEV = "https://log-api.dev.example/"
        private const val PATH = "common/h5log/log/batch?topic=plat_crash_sdk"
        private const val monitorTimeInterval: Long = 10 * 1000
        private const val queryCount = 10

        /**
         * Kept in the companion, so one thread serves the whole process; its isAlive state is what
         * guards init.
         */
        private var handlerThread: HandlerThread? = null

        private const val SKIP_LIMIT_COUNT = 10
        /**
         * Marks that no window is open. elapsedRealtime is never negative, so this value cannot
         * collide with a real start time.
         */
        private const val SKIP_DEFAULT_TIME: Long = -1
        private const val SKIP_TIME_RANGE: Long = 1000
        private const val SKIP_RESET_DALAY_TIME: Long = 60 * 1000

        /**
         * The key under which every event carries its MonitorConstants tag.
         */
        const val REPORT_SDK_TAG: String = "report_sdk_tag"
    }
}
