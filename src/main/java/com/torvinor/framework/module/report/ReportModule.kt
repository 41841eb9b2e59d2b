/*
 * Plugs reporting into the combo module interface: init prepares the event DAO, then the
 * persistence worker, then the report worker. setInfo and reportEvents pass JSON strings on to the
 * ReportHandler singleton, and environment and language changes are ignored.
 */
package com.torvinor.framework.module.report

import android.app.Application
import com.torvinor.framework.module.report.db.ReportEventDao
import com.landaren.combo.interf.IComboModuleInterfaceRoot

/**
 * 日志上报通道模块
 * 支持日志的上报
 */
object ReportModule: IComboModuleInterfaceRoot {

    override fun init(context: Application) {
        ReportEventDao.init(context)
        PersistenceWorker.init()
        ReportWorker.init()
    }

    override fun setEnvironment(env: Int) {
    }

    override fun setLanguage(lang: String) {
    }

    val moduleVersion: String
        get() {
            return "1.0.0"
        }

    /**
     * 设置数据
     */
    fun setInfo(params: String?) {
        ReportHandler.instance.setInfo(params)
    }

    /**
     * 上报事件
     */
    fun reportEvents(params: String?) {
        ReportHandler.instance.reportEvent(params)
    }

}
