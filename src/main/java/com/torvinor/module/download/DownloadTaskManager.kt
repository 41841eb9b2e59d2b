/*
 * The downloads the game asks for. A task ({"identifier", "url", "path"}) is a file fetched over
 * HTTP into its path, a few tasks at a time; a paused or broken one resumes from the bytes already
 * on disk (HTTP Range). The game hears of each task through the download notifications
 * (download_notify_state_change, download_notify_progress, download_notify_over), and, where it
 * allows notices, the live service shows the download while it runs.
 */
package com.torvinor.module.download

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.download.entity.OverEntity
import com.torvinor.module.download.entity.StateChangeEntity
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Public entry points and the download threads all lock this object before touching tasks or
 * settings; only the byte copying in fetch runs outside the lock.
 */
internal object DownloadTaskManager {
    /**
     * Task states as the game receives them; only PAUSED or FAILED tasks can be restarted, and
     * only WAITING or DOWNLOADING ones paused.
     */
    const val STATE_WAITING = 0
    const val STATE_DOWNLOADING = 1
    const val STATE_PAUSED = 2
    const val STATE_FINISHED = 3
    const val STATE_FAILED = 4
    const val STATE_DELETED = 5

    const val ERROR_BAD_TASK = -1
    const val ERROR_HTTP = -2
    const val ERROR_IO = -3

    /**
     * Progress is reported at most every 500 ms while bytes arrive; completion sends one more
     * report regardless.
     */
    private const val PROGRESS_INTERVAL_MS = 500L

    private class Task(val identifier: String, val url: String, val path: String) {
        @Volatile
        var state = STATE_WAITING
        var downloaded = 0L
        var total = 0L
        var startTime = 0L
        var call: Call? = null
    }

    private val client = OkHttpClient()
    /**
     * Insertion-ordered, so schedule starts waiting tasks in creation order; re-creating an
     * identifier replaces the value but keeps the key's original position.
     */
    private val tasks = LinkedHashMap<String, Task>()
    private var maxConcurrent = 3
    private var cellularAllowed = true
    private var noticesAllowed = true
    private var downloadingContent: String? = null
    private var finishContent: String? = null
    private var liveShown = false

    @Synchronized
    fun create(tasksJson: String?) {
        for (json in objects(tasksJson)) {
            val identifier = json.optString("identifier")
            val url = json.optString("url")
            val path = json.optString("path")
            // An invalid task is reported as FAILED with ERROR_BAD_TASK but never stored, so it
            // cannot be restarted or listed.
            if (identifier.isEmpty() || url.toHttpUrlOrNull() == null || path.isEmpty()) {
                fail(Task(identifier, url, path), ERROR_BAD_TASK, "a task needs an identifier, an http(s) url and a path")
                continue
            }
            // A running task with the same identifier is kept; any other entry, finished or failed
            // included, is replaced by a fresh WAITING task.
            if (tasks[identifier]?.state == STATE_DOWNLOADING) continue
            tasks[identifier] = Task(identifier, url, file(path).absolutePath)
            stateChanged(tasks[identifier]!!)
        }
        schedule()
    }

    /**
     * No schedule follows a pause, so the freed slots stay unused until the next call that
     * schedules.
     */
    @Synchronized
    fun pause(identifiers: String?) = ids(identifiers).forEach { pause(tasks[it]) }

    @Synchronized
    fun pauseAll() = tasks.values.toList().forEach { pause(it) }

    @Synchronized
    fun restart(identifiers: String?) {
        // Only paused or failed tasks go back to WAITING; the schedule then starts them, and each
        // resumes from its .tmp file.
        ids(identifiers).forEach { restart(tasks[it]) }
        schedule()
    }

    @Synchronized
    fun restartAll() {
        tasks.values.toList().forEach { restart(it) }
        schedule()
    }

    @Synchronized
    fun delete(identifiers: String?) {
        for (id in ids(identifiers)) {
            // Because this runs under the lock, the cancelled fetch finds state DELETED once its
            // IOException handler gets the lock, and reports no failure.
            val task = tasks.remove(id) ?: continue
            task.call?.cancel()
            task.state = STATE_DELETED
            // Only the partial .tmp file is removed; a finished file at path stays on disk.
            File(task.path + ".tmp").delete()
            stateChanged(task)
        }
        schedule()
    }

    /**
     * The tasks not finished yet, as a JSON array.
     */
    @Synchronized
    fun unfinished(): String {
        val array = JSONArray()
        tasks.values.filter { it.state != STATE_FINISHED }.forEach {
            array.put(JSONObject().put("identifier", it.identifier).put("url", it.url).put("path", it.path)
                .put("state", it.state).put("progress", progress(it)))
        }
        return array.toString()
    }

    @Synchronized
    fun setMaxConcurrent(count: String?) {
        // Non-numeric or non-positive counts such as "0" or "abc" keep the current limit; a lower
        // limit holds back new starts but stops no running download.
        maxConcurrent = count?.toIntOrNull()?.takeIf { it > 0 } ?: maxConcurrent
        schedule()
    }

    @Synchronized
    fun allowCellular(params: String?) {
        // Anything but exactly "true" disallows cellular; downloads already running are not
        // stopped.
        cellularAllowed = params == "true"
        schedule()
    }

    @Synchronized
    fun allowNotices(params: String?) {
        noticesAllowed = params == "true"
    }

    @Synchronized
    fun setDownloadingContent(content: String?) {
        downloadingContent = content
    }

    @Synchronized
    fun setFinishContent(content: String?) {
        finishContent = content
    }

    private fun pause(task: Task?) {
        // Cancelling the call makes fetch end with an IOException that, seeing PAUSED, reports
        // nothing; the .tmp file stays for resuming.
        if (task == null || (task.state != STATE_DOWNLOADING && task.state != STATE_WAITING)) return
        task.state = STATE_PAUSED
        task.call?.cancel()
        stateChanged(task)
    }

    private fun restart(task: Task?) {
        if (task == null || (task.state != STATE_PAUSED && task.state != STATE_FAILED)) return
        task.state = STATE_WAITING
        stateChanged(task)
    }

    private fun schedule() {
        // On cellular with cellular disallowed, nothing starts and updateLive is skipped, so tasks
        // stay WAITING until a later schedule.
        val onCellular = DeviceUtils.getNetworkType(ComboApplication.getContext()) == "mobile"
        if (onCellular && !cellularAllowed) return
        // running includes tasks already downloading; e.g. with a limit of 3 and 2 running, only
        // the first WAITING task in map order starts.
        var running = tasks.values.count { it.state == STATE_DOWNLOADING }
        for (task in tasks.values) {
            if (running >= maxConcurrent) break
            if (task.state == STATE_WAITING) {
                running++
                start(task)
            }
        }
        updateLive()
    }

    private fun start(task: Task) {
        task.state = STATE_DOWNLOADING
        task.startTime = System.currentTimeMillis()
        stateChanged(task)
        val tmp = File(task.path + ".tmp")
        val request = Request.Builder().url(task.url)
            .apply { if (tmp.exists()) header("Range", "bytes=${tmp.length()}-") }.build()
        val call = client.newCall(request)
        task.call = call
        Thread({ fetch(task, call, tmp) }, "combo-download-${task.identifier}").start()
    }

    private fun fetch(task: Task, call: Call, tmp: File) {
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    // A non-2xx status fails the task and leaves the .tmp file as it is.
                    synchronized(this) { fail(task, ERROR_HTTP, "HTTP ${response.code}") }
                    return
                }
                // Only a 206 appends to the .tmp file; any other success means the whole file
                // came, so writing starts from an empty file.
                val resumed = response.code == 206
                tmp.parentFile?.mkdirs()
                val out = RandomAccessFile(tmp, "rw")
                out.use {
                    if (resumed) it.seek(tmp.length()) else it.setLength(0)
                    // downloaded starts at the bytes already on disk and total adds the body
                    // length; e.g. 4096 on disk plus a 6000-byte body gives 10096.
                    task.downloaded = it.filePointer
                    task.total = task.downloaded + response.body!!.contentLength()
                    val input = response.body!!.byteStream()
                    val buffer = ByteArray(8192)
                    var lastReport = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        it.write(buffer, 0, read)
                        task.downloaded += read
                        val now = System.currentTimeMillis()
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now
                            progressed(task)
                        }
                    }
                }
                synchronized(this) {
                    if (task.state != STATE_DOWNLOADING) return
                    val target = File(task.path)
                    // The rename replaces any file at path; a failed rename lands in the catch
                    // below and fails the task with ERROR_IO.
                    target.delete()
                    if (!tmp.renameTo(target)) throw IOException("cannot move the file to ${task.path}")
                    task.state = STATE_FINISHED
                    progressed(task)
                    stateChanged(task)
                    // Completion sends progress, state_change and over with code 0 in that order,
                    // then schedule fills the freed slot.
                    over(task, 0, "")
                    schedule()
                }
            }
        } catch (e: IOException) {
            // Comparing call keeps an old cancelled call from failing a task that a restart has
            // since given a new call.
            synchronized(this) {
                // A pause or delete cancels the call, which ends the read with an exception.
                if (task.state == STATE_DOWNLOADING && task.call == call) fail(task, ERROR_IO, e.message ?: e.toString())
            }
        }
    }

    private fun fail(task: Task, code: Int, message: String) {
        ComboLog.w("download ${task.identifier} failed: $message")
        task.state = STATE_FAILED
        stateChanged(task, code, message)
        over(task, code, message)
        if (tasks.containsKey(task.identifier)) schedule()
    }

    private fun updateLive() {
        // With notices off, a hidden live service is never started, but one already shown is still
        // stopped when the downloads end.
        if (!noticesAllowed && !liveShown) return
        val context = ComboApplication.getContext()
        val running = tasks.values.any { it.state == STATE_DOWNLOADING || it.state == STATE_WAITING }
        if (running && !liveShown) {
            liveShown = true
            start(context, "", downloadingContent)
        } else if (!running && liveShown) {
            liveShown = false
            stop(context)
            // The finish notice needs every remaining task FINISHED; one failed or paused task
            // suppresses it.
            if (noticesAllowed && tasks.values.isNotEmpty() && tasks.values.all { it.state == STATE_FINISHED }) {
                showFinish(context, "", finishContent)
            }
        }
    }

    private fun progress(task: Task): Float =
        if (task.total > 0) task.downloaded.toFloat() / task.total else 0f

    private fun stateChanged(task: Task, code: Int = 0, message: String = "") {
        val entity = StateChangeEntity().apply {
            state = task.state
            identifier = task.identifier
            url = task.url
            path = task.path
            errorCode = code
            errorMessage = message
        }
        notify("state_change", entity.toMap())
    }

    private fun progressed(task: Task) {
        notify("progress", mapOf("identifier" to task.identifier, "progress" to progress(task),
            "tmpFileSize" to task.downloaded, "totalFileSize" to task.total))
    }

    private fun over(task: Task, code: Int, message: String) {
        val time = if (task.startTime > 0) System.currentTimeMillis() - task.startTime else 0
        val entity = OverEntity().apply {
            identifier = task.identifier
            url = task.url
            path = task.path
            state = task.state
            tmpFileSize = task.downloaded
            totalFileSize = task.total
            progress = progress(task)
            downloadTime = time
            // Bytes per second over all bytes on disk, resumed ones included; e.g. 10096 bytes in
            // 2000 ms give 5048.
            speed = if (time > 0) task.downloaded * 1000 / time else 0
            errorCode = code
            errorMessage = message
        }
        notify("over", mapOf("identifier" to entity.identifier, "url" to entity.url, "path" to entity.path,
            "state" to entity.state, "progress" to entity.progress, "tmpFileSize" to entity.tmpFileSize,
            "totalFileSize" to entity.totalFileSize, "downloadTime" to entity.downloadTime,
            "speed" to entity.speed, "errorCode" to entity.errorCode, "errorMessage" to entity.errorMessage))
    }

    private fun notify(event: String, data: Map<String, Any?>) {
        val result = JSONObject().put("ret", 0).put("msg", "").put("data", JSONObject(data))
        // Every event, failures included, reaches the game as download_notify_<event> with ret 0;
        // any error code sits inside data.
        SDKConfig.instance.callback("download_notify_$event", result.toString())
    }

    /**
     * A relative path is under the app's files folder.
     */
    private fun file(path: String): File {
        val file = File(path)
        return if (file.isAbsolute) file else File(ComboApplication.getContext().filesDir, path)
    }

    private fun objects(json: String?): List<JSONObject> {
        val text = json?.trim().orEmpty()
        return try {
            // Input is one task object or an array of them; array entries that are not objects are
            // dropped.
            if (text.startsWith("[")) {
                val array = JSONArray(text)
                (0 until array.length()).mapNotNull { array.optJSONObject(it) }
            } else {
                listOf(JSONObject(text))
            }
        } catch (e: Exception) {
            // Unparseable, empty or null input is reported once as a bad task with no identifier,
            // and nothing is created.
            fail(Task("", "", ""), ERROR_BAD_TASK, "tasks are no JSON: $json")
            emptyList()
        }
    }

    /**
     * The identifiers a call names: a JSON array of identifiers or of tasks, or one identifier.
     */
    private fun ids(json: String?): List<String> {
        val text = json?.trim().orEmpty()
        // A non-array string is one identifier, e.g. "t1" gives [t1]; an empty one gives none.
        if (!text.startsWith("[")) return listOf(text).filter { it.isNotEmpty() }
        val array = try {
            JSONArray(text)
        } catch (e: Exception) {
            return emptyList()
        }
        return (0 until array.length()).map { array.optJSONObject(it)?.optString("identifier") ?: array.optString(it) }
    }
}
