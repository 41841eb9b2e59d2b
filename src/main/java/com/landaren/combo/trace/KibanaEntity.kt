/*
 * Defines the stored row for trace log records: an integer id, a data string and an is_aes flag,
 * each mapped to a column of its table.
 */
package com.landaren.combo.trace

import com.torvinor.support.base.annotations.AESFiled
import com.landaRen.support.db.annotation.Column
import com.landaRen.support.db.annotation.Id
import com.landaRen.support.db.annotation.Table
import com.landaRen.support.db.annotation.Unique

/**
 * kibana log bean
 */
@Table(name = "mihoyo_kibana")
class KibanaEntity {

    companion object {
        /**
         * Builds a new map on every read, pairing each column name with one of the type codes
         * below, for example "data" with TYPE_STRING (1).
         */
        val col : Map<String, Int> get() {
            val col : MutableMap<String, Int> = HashMap()
            col["id"] = TYPE_INT
            col["data"] = TYPE_STRING
            col["is_aes"] = TYPE_BOOLEAN
            return col
        }
        const val TYPE_INT = 0
        const val TYPE_STRING = 1
        const val TYPE_LONG = 2
        const val TYPE_BOOLEAN = 3
    }

    @field:Column(column = "id")
    @field:Id
    @field:Unique
    var id: Int = 0
    @field:Column(column = "data")
    @field:AESFiled
    var data: String? = ""
    @field:Column(column = "is_aes")
    var isAes = false
}
