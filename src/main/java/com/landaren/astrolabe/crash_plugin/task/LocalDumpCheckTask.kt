/*
 * Scans the tombstone files left from earlier runs, trims them, and queues uploads for the ones
 * that remain. startLocalDumpCheckTask schedules the task on a shared executor after a delay, and
 * run then calls uploadLatest. uploadLatest first caps the file count, then drops oversized files,
 * reverses the survivors and prunes the crash_record preferences. It finally submits one
 * CrashUploadTask per file to the single executor, native crashes before Java ones. Each deletion
 * goes through TombstoneManager and is also reported to CrashTrackManager, and any throwable
 * escaping the pass is caught in run and reported rather than rethrown.
 */
package com.landaren.astrolabe.crash_plugin.task

import com.landaren.astrolabe.core.common.getExecutor
import com.landaren.astrolabe.core.common.getSingleExecutor
import com.landaren.astrolabe.crash_plugin.CrashPlugin
import com.landaren.astrolabe.crash_plugin.CrashType
import com.landaren.astrolabe.crash_plugin.track.CrashTrackManager
import com.landaren.astrolabe.log.getLog
import com.landaren.astrolabe.utils.BaseUtils
import java.io.File
import java.util.concurrent.TimeUnit
import xcrash.TombstoneManager

internal class LocalDumpCheckTask(private val plugin: CrashPlugin) : Runnable {

    companion object {
        private const val TAG = "LocalDumpCheckTask"

        /**
         * 延迟 time 毫秒后检查本地 dump 文件
         */
        fun startLocalDumpCheckTask(plugin: CrashPlugin, time: Long) {
            // time is in milliseconds; each call schedules a new task instance, so two calls run
            // two independent passes.
            getExecutor().schedule(LocalDumpCheckTask(plugin), time, TimeUnit.MILLISECONDS)
        }

        /**
         * 单个文件大小限制，单位：字节
         */
        private const val FILE_MAXIMUM_SIZE = 10 * 1048576 // 10M
        /**
         * 队列中最老文件个数限制
         */
        private const val OLDER_LIMIT_SIZE = 10
    }

    /**
     * 如果文件个数超过10个，删除最旧的多余日志文件
     * @param initFiles 队列中的所有 tombstones 文件
     */
    private fun deleteOlderFileIfNeed(initFiles: Array<File>): List<File> {
        // Works on a mutable copy, so the caller's array is never changed; the trimmed copy is
        // what comes back.
        val initFileList = initFiles.toMutableList()
        getLog().d(TAG, "Tombstone file size = ${initFiles.size}")

        if (initFiles.size > OLDER_LIMIT_SIZE) {
            CrashTrackManager.instance.report("err_file_count_out_of_limit")
            // Deletes from the front of the array: with 13 files, delNum is 3, so the first three
            // entries are deleted on disk and dropped from the list, leaving 10.
            var delNum = initFiles.size - OLDER_LIMIT_SIZE
            //从最旧的开始删除超出个数的日志文件
            val iterator = initFileList.listIterator()
            while (delNum > 0 && iterator.hasNext()) {
                TombstoneManager.deleteTombstone(iterator.next())
                iterator.remove()
                delNum--
            }
        }
        return initFileList
    }

    /**
     * 如果文件太大，直接删除掉
     * @param initFiles 待检查的 tombstones 文件
     */
    private fun deleteOverLimitSizeFile(initFiles: List<File>): MutableList<File> {
        val iterable = initFiles.toMutableList()
        val iterator = iterable.listIterator()
        while (iterator.hasNext()) {
            val file = iterator.next()
            try {
                val fileSize = file.length()
                // Directories and files of at most FILE_MAXIMUM_SIZE bytes stay in the list; a
                // SecurityException below also leaves the file in place.
                if (file.isFile and (fileSize > FILE_MAXIMUM_SIZE)) {
                    getLog().w(TAG, "find over size file，delete it : size: $fileSize, path: ${file.absolutePath}")
                    //删除文件
                    TombstoneManager.deleteTombstone(file)
                    CrashTrackManager.instance.report("err_file_size_out_of_limit")
                    //移除列表中项
                    iterator.remove()
                }
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
        return iterable
    }

    private fun updateCrashRecord() {
        if (!plugin.crashConfig.enableUnityDoubleUploadLogic) {
            return
        }
        try {
            // A null preference store ends the pruning without error.
            val crashRecordSp = BaseUtils.getCustomSPImpl("crash_record") ?: return
            if (crashRecordSp.all.size > OLDER_LIMIT_SIZE) {
                val list = arrayListOf<Pair<String, Long>>()
                crashRecordSp.all.entries.forEach {
                    // Values that do not parse as Long are skipped, so their keys are never
                    // removed here.
                    kotlin.runCatching {
                        list.add(Pair(it.key, it.value.toString().toLong()))
                    }
                }
                if (list.size > 1) {
                    // Sorting values in descending order keeps the OLDER_LIMIT_SIZE largest; with
                    // 12 parsable entries, the two smallest keys are removed.
                    list.sortByDescending {
                        it.second
                    }
                }
                list.subList(OLDER_LIMIT_SIZE, list.size).apply {
                    forEach {
                        getLog().i(TAG, "updateCrashRecord remove: $it")
                        crashRecordSp.edit().remove(it.first).apply()
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上传检查后保留下来的 tombstones 文件
     */
    private fun uploadLatest() {
        val initFiles = TombstoneManager.getAllTombstones()
        when {
            initFiles.isEmpty() -> getLog().i(TAG, "local tombstones file is empty, skip task")
            else -> {
                // Count trimming runs before the size check, so the final list can hold fewer than
                // OLDER_LIMIT_SIZE files; the surviving order is then reversed before uploading.
                val checkedFileList = deleteOverLimitSizeFile(deleteOlderFileIfNeed(initFiles)).also { it.reverse() }.also {
                    updateCrashRecord()
                }

                // Two passes over the same list submit every native crash before any Java crash;
                // files matching neither check are not uploaded.
                checkedFileList.forEach {
                    if (TombstoneManager.isNativeCrash(it)) {
                        getSingleExecutor().submit(CrashUploadTask(plugin, it.absolutePath, null, CrashType.NATIVE, true, null))
                    }
                }

                checkedFileList.forEach {
                    if (TombstoneManager.isJavaCrash(it)) {
                        getSingleExecutor().submit(CrashUploadTask(plugin, it.absolutePath, null, CrashType.JAVA, true, null))
                    }
                }
            }
        }
    }

    override fun run() {
        getLog().i(TAG, "DumpCheckTask start,  running on thread: [${Thread.currentThread().name}]")
        // runCatching catches any Throwable, so a failure is printed and tracked instead of
        // escaping the scheduled task.
        runCatching {
            uploadLatest()
        }.onFailure {
            it.printStackTrace()
            CrashTrackManager.instance.report("err_local_dump_check_root_task", it)
        }
    }
}
