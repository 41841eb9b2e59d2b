/*
 * Module-internal storage contract: save one event, read up to a given count at a priority (NORMAL
 * by default), and delete a list of events.
 */
package com.landaren.astrolabe.shenhe

internal interface IStorage {
    /**
     * 存入数据库
     */
    fun saveData(event: DBEvent)

    /**
     * 从数据库拿数据
     */
    fun queryData(queryCount: Int, priority: Priority = Priority.NORMAL): List<DBEvent>?

    /**
     * 删除数据库中数据
     */
    fun delData(datas: List<DBEvent>)
}
