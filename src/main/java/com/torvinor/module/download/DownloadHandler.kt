/*
 * Holds the download module's single handler and turns JSON-string requests into notification,
 * toast and progress calls on the application context. Every public member first asks the
 * companion's m__m whether its own index is redirected. If it is, invocationDispatch receives the
 * call and the local body is skipped. The enable flag gates onAppForward and the live, progress
 * and notice methods. isAppForeground is flipped by onAppForward and onAppBackground.
 * lastProgressTime ties updateProgress to stopLive, throttling the progress report within each
 * start-to-stop span.
 */
package com.torvinor.module.download

import android.app.NotificationManager
import android.content.Context
import android.widget.Toast
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.download.utils.kibanaReport
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.language.MultiLangManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor leaves instance, built through DownloadHandlerHolder, as the only way to
 * get a handler.
 */
class DownloadHandler private constructor() {

    companion object {

        /**
         * Throttle window in milliseconds for the report in updateProgress: 1000 * 60 * 1 = 60000,
         * one minute.
         */
        const val UPDATE_PROGRESS = 1000 * 60 * 1

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Resolved once, when the companion is initialized, from getHolder. Being a var, it can be
         * reassigned later, and DownloadModule reads it anew on every call.
         */
        var instance: DownloadHandler = DownloadHandlerHolder.getHolder()

        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    /**
     * The handler is built eagerly with this object. Its own m__m shadows the companion's inside
     * getHolder, so redirecting getHolder is controlled apart from the handler's members, even
     * though both use index 0.
     */
    private object DownloadHandlerHolder {

        private val holder = DownloadHandler()

        fun getHolder(): DownloadHandler {
            val runtimeDirector = m__m
            // A redirected result is cast to DownloadHandler, so any other returned type throws
            // ClassCastException.
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    *ArrayHelper.EMPTY
                ) as DownloadHandler
            } else {
                holder
            }
        }

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Master switch set from DownloadModule.enable. When it is false, onAppForward, startLive,
     * stopLive, updateProgress and both notice methods log and return early. The task methods
     * never read it.
     */
    var enable = true
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    *ArrayHelper.EMPTY
                ) as Boolean
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            // The getter uses index 0 and the setter index 1. A redirected setter leaves the
            // backing field unchanged.
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector!!.invocationDispatch(
                    1,
                    this,
                    value!!
                )
            } else {
                field = value
            }
        }

    /**
     * Set false by onAppBackground and true by onAppForward. Because onAppForward returns early
     * while enable is false, the flag can stay false after the app comes back to the foreground in
     * that state.
     */
    var isAppForeground = true
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector!!.invocationDispatch(3, this, value!!)
            } else {
                field = value
            }
        }

    /**
     * Without a redirect at index 4, this returns without doing anything.
     */
    fun init() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector!!.invocationDispatch(
                4,
                this,
                *ArrayHelper.EMPTY
            )
            return
        }
    }

    /**
     * Called from the application foreground callback that DownloadModule registers.
     */
    fun onAppForward() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector!!.invocationDispatch(
                5,
                this,
                *ArrayHelper.EMPTY
            )
            return
        }
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        isAppForeground = true
        try {
            val nm =
                ComboApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
            // Cancels the notification with id 3. Any exception, including a failed cast of the
            // system service, is logged instead of thrown.
            nm.cancel(3)
        } catch (e: Exception) {
            ComboLog.e("cancel notification error", e)
        }
    }

    fun onAppBackground() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector!!.invocationDispatch(
                6,
                this,
                *ArrayHelper.EMPTY
            )
            return
        }
        // Does not check enable, so backgrounding is recorded whenever the call is not redirected.
        isAppForeground = false
    }

    /**
     * The task methods below hand the game's tasks and switches to DownloadTaskManager, unless a
     * redirect at their index (7 to 18) takes the call.
     */
    fun createDownloadTasks(tasks: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector!!.invocationDispatch(
                7,
                this,
                tasks
            )
            return
        }
        DownloadTaskManager.create(tasks)
    }


    fun pauseAllDownloadTask() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector!!.invocationDispatch(
                8,
                this,
                *ArrayHelper.EMPTY
            )
            return
        }
        DownloadTaskManager.pauseAll()
    }

    fun restartAllDownloadTask() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector!!.invocationDispatch(
                9,
                this,
                *ArrayHelper.EMPTY
            )
            return
        }
        DownloadTaskManager.restartAll()
    }

    fun pauseDownloadTasks(tasks: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector!!.invocationDispatch(
                10,
                this,
                tasks
            )
            return
        }
        DownloadTaskManager.pause(tasks)
    }

    fun restartDownloadTasks(tasks: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector!!.invocationDispatch(
                11,
                this,
                tasks
            )
            return
        }
        DownloadTaskManager.restart(tasks)
    }

    fun deleteDownloadTasks(tasks: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector!!.invocationDispatch(
                12,
                this,
                tasks
            )
            return
        }
        DownloadTaskManager.delete(tasks)
    }

    /**
     * Returns the redirected result cast to String, or the unfinished tasks as a JSON array.
     */
    fun getUnfinishedTasks(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(
                13,
                this,
                *ArrayHelper.EMPTY
            ) as String
        } else {
            DownloadTaskManager.unfinished()
        }
    }

    fun setMaxConcurrentCount(maxCount: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector!!.invocationDispatch(
                14,
                this,
                maxCount
            )
            return
        }
        DownloadTaskManager.setMaxConcurrent(maxCount)
    }

    fun allowCellularDownload(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector!!.invocationDispatch(
                15,
                this,
                params
            )
            return
        }
        DownloadTaskManager.allowCellular(params)
    }

    fun allowNotification(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector!!.invocationDispatch(
                16,
                this,
                params
            )
            return
        }
        DownloadTaskManager.allowNotices(params)
    }

    fun setFinishNoticeContent(content: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector!!.invocationDispatch(
                17,
                this,
                content
            )
            return
        }
        DownloadTaskManager.setFinishContent(content)
    }

    fun setDownloadingNoticeContent(content: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector!!.invocationDispatch(
                18,
                this,
                content
            )
            return
        }
        DownloadTaskManager.setDownloadingContent(content)
    }

    fun startLive(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector!!.invocationDispatch(
                19,
                this,
                params
            )
            return
        }
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        var title: String
        // Falls back to the localized default text when no content is given
        var content = MultiLangManager.getString("combo_download_downloading")
        // If params is not valid JSON, title becomes empty and content keeps the localized
        // default. On success, both come from optString: an absent title key yields an empty
        // string, and an absent content key keeps the localized default.
        try {
            val obj = JSONObject(params)
            title = obj.optString("title")
            try {
                content = obj.optString("content", content)
            } catch (e: JSONException) {
                ComboLog.d("start live params empty", e)
            }
        } catch (e: JSONException) {
            title = ""
            ComboLog.d("start live params empty", e)
        }
        val context = ComboApplication.getContext()
        // start receives the application context plus the parsed title and content, and afterwards
        // the start is reported under download_start_live.
        start(context, title, content)
        kibanaReport("download_start_live")
    }

    fun stopLive() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            runtimeDirector!!.invocationDispatch(
                20,
                this,
                *ArrayHelper.EMPTY
            )
            return
        }
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        val context = ComboApplication.getContext()
        stop(context)
        kibanaReport("download_stop_live")
        // Resetting lastProgressTime to 0 makes the first updateProgress after the next start
        // report at once.
        lastProgressTime = 0
    }

    /**
     * Wall-clock time in milliseconds of the last progress report. 0 means none since creation or
     * since the last stopLive.
     */
    private var lastProgressTime: Long = 0
    fun updateProgress(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            runtimeDirector!!.invocationDispatch(
                21,
                this,
                params
            )
            return
        }
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        try {
            val obj = JSONObject(params)
            val title = obj.optString("title")
            var content = obj.optString("content")
            // optDouble yields NaN when progress is absent or not numeric, and that value goes
            // unchanged to updateServiceProgress.
            val progress = obj.optDouble("progress")
            val context = ComboApplication.getContext()
            // The notification update runs on every call; only the report below is limited by
            // time.
            updateServiceProgress(
                context,
                title,
                content,
                progress
            )
            // Report progress at most once per UPDATE_PROGRESS interval
            if (System.currentTimeMillis() - lastProgressTime >= UPDATE_PROGRESS){
                // Example: with lastProgressTime at 0, the first call reports. A call 30000 ms
                // later sees a gap below 60000 and skips. A call 60000 ms after the report fires
                // again and moves lastProgressTime forward.
                kibanaReport("download_update_progress")
                lastProgressTime = System.currentTimeMillis()
            }

        } catch (e: JSONException) {
            // A parse failure skips both the notification update and the report, leaving
            // lastProgressTime as it was.
            ComboLog.e("update progress error", e)
        }
    }

    fun showDownloadStartNotice(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            runtimeDirector.invocationDispatch(22, this, params)
            return
        }
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        try {
            val obj = JSONObject(params)
            val content = obj.optString("content")
            // Shows the JSON content as a long toast on the application context. An absent content
            // key gives an empty toast.
            val toast =
                Toast.makeText(ComboApplication.getContext(), content, Toast.LENGTH_LONG)
            toast.show()
        } catch (e: JSONException) {
            ComboLog.e("showDownloadStartNotice error", e)
        }
    }

    fun showDownloadFinishNotice(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            runtimeDirector.invocationDispatch(23, this, params)
            return
        }
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        try {
            val obj = JSONObject(params)
            val title = obj.optString("title")
            val content = obj.optString("content")
            val context = ComboApplication.getContext()
            // showFinish gets the parsed title and content. A parse failure is logged, and nothing
            // is shown.
            showFinish(context, title, content)
        } catch (e: JSONException) {
            ComboLog.e("update progress error", e)
        }
    }
}
