package com.landaren.combo.interf

/**
 * The background download module: tasks given as JSON texts, their notices and the live service
 * that keeps the download going.
 */
interface IDownloadModule : IComboModuleInterfaceRoot {
    fun enable(params: String?)

    fun createDownloadTasks(tasks: String?)

    fun pauseDownloadTasks(tasks: String?)

    fun restartDownloadTasks(tasks: String?)

    fun deleteDownloadTasks(tasks: String?)

    fun pauseAllDownloadTask()

    fun restartAllDownloadTask()

    fun getUnfinishedTasks(): String

    fun setMaxConcurrentCount(maxCount: String?)

    fun allowCellularDownload(params: String?)

    fun allowNotification(params: String?)

    fun setDownloadingNoticeContent(content: String?)

    fun setFinishNoticeContent(content: String?)

    fun showDownloadStartNotice(params: String?)

    fun showDownloadFinishNotice(params: String?)

    fun startLive(params: String?)

    fun stopLive()

    fun updateProgress(params: String?)
}
