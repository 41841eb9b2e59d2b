/*
 * Lists the tag strings that label monitoring events under Monitor.REPORT_SDK_TAG. Monitor
 * throttles on TAG_DB_SAVE_EXCEPTION and itself emits TAG_DB_SKIP_SAVE_MULTI_EXCEPTION.
 */
package com.landaren.astrolabe.shenhe.monitor

/**
 * Description: 注册监控的所有内容新增在此文件内
 */

object MonitorConstants {
    /**
     * 数据库相关监控
     */
    const val TAG_DB_SAVE_EXCEPTION = "db_save_exception"
    /**
     * Sent once by Monitor.dbSaveErrorSkip, outside the local table, when 10 db_save_exception
     * failures fall within one second.
     */
    const val TAG_DB_SKIP_SAVE_MULTI_EXCEPTION = "db_skip_save_multi_exception"
    const val TAG_DB_GET_COUNT_EXCEPTION = "db_get_count_exception"
    const val TAG_DB_QUERY_EXCEPTION = "db_query_exception"
    const val TAG_DB_INIT_SQL_EXCEPTION = "db_init_sql_exception"
    const val TAG_DB_COUNT_LIMIT = "db_count_limit"
    const val TAG_EXPIRED_STRATEGY = "expired_strategy"
    const val TAG_DB_GET_COUNT_PRIORITY_EXCEPTION = "db_get_count_priority_exception"

    /**
     * 多 sdk 交互相关监控
     */
    const val TAG_SHENHE_INIT = "shenhe_init"

    /**
     * Queue 相关
     */
    const val TAG_LIMIT_QUEUE_ADD_ALL_EXCEPTION = "limit_queue_add_all_exception"
    /**
     * These are plain strings, so a new tag only needs a unique value here. Monitor treats them
     * all alike, except the database save tag.
     */
    const val TAG_LIMIT_QUEUE_OFFER_EXCEPTION = "limit_queue_offer_exception"
    const val TAG_LIMIT_QUEUE_FILL_DATA_EXCEPTION = "limit_queue_fill_data_exception"
    const val TAG_LIMIT_DEL_DATA_EXCEPTION = "limit_queue_del_data_exception"

    /**
     * 其他
     */
    const val TAG_LOOPER_EXCEPTION = "shenhe_looper_exception"
}
