/*
 * Maps function names from the engine bridge to DownloadModule calls. invoke handles calls that
 * answer later or not at all, and forwards the params string untouched. invokeReturn handles the
 * one call that answers synchronously. An unknown name gets error code -10, through a callback
 * from invoke when it has an index, or as a JSON string from invokeReturn.
 */
package com.torvinor.module.download

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback

/**
 * Routes bridge calls to DownloadModule by function name; params go on as they are.
 */
object `DownloadModule$Dispatcher` : IComboDispatcher {
    /**
     * Calls without params (pause_all_download_task, restart_all_download_task, stop_live) ignore
     * them; index is read only for unknown names.
     */
    override fun invoke(functionName: String, params: String?, index: Int) {
        when (functionName) {
            "enable" -> DownloadModule.enable(params)
            "create_download_tasks" -> DownloadModule.createDownloadTasks(params)
            "pause_download_tasks" -> DownloadModule.pauseDownloadTasks(params)
            "restart_download_tasks" -> DownloadModule.restartDownloadTasks(params)
            "delete_download_tasks" -> DownloadModule.deleteDownloadTasks(params)
            "pause_all_download_task" -> DownloadModule.pauseAllDownloadTask()
            "restart_all_download_task" -> DownloadModule.restartAllDownloadTask()
            "set_max_concurrent_count" -> DownloadModule.setMaxConcurrentCount(params)
            "allow_cellular_download" -> DownloadModule.allowCellularDownload(params)
            "allow_notification" -> DownloadModule.allowNotification(params)
            "set_finish_notice_content" -> DownloadModule.setFinishNoticeContent(params)
            "set_downloading_notice_content" -> DownloadModule.setDownloadingNoticeContent(params)
            "start_live" -> DownloadModule.startLive(params)
            "stop_live" -> DownloadModule.stopLive()
            "update_progress" -> DownloadModule.updateProgress(params)
            "show_download_start_notice" -> DownloadModule.showDownloadStartNotice(params)
            "show_download_finish_notice" -> DownloadModule.showDownloadFinishNotice(params)
            else -> {
                // Unknown functions answer -10 only when a callback index is given.
                if (index >= 0) {
                    DefaultInvokeCallback(index, "", "")
                        .callback(-10, "no such method: $functionName found in combo.")
                }
            }
        }
    }

    override fun invokeReturn(functionName: String, params: String?): String {
        // Here ret is the string "-10" and msg names this class, while invoke's unknown case
        // passes -10 as a number and says combo.
        return when (functionName) {
            "get_unfinished_tasks" -> DownloadModule.getUnfinishedTasks()
            else -> "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
        }
    }
}
