/*
 * Holds one stored event: its content, a random UUID id, the creation time in milliseconds as a
 * string, a sensitivity flag and a numeric priority.
 */
package com.landaren.astrolabe.shenhe

import java.util.UUID

class DBEvent(
    var content: String = "",
    priority_: Priority = Priority.NORMAL,
) {
    // 内容 ID
    var id: String = UUID.randomUUID().toString()

    // 记录创建时间
    var createTime: String = System.currentTimeMillis().toString()

    var isSensitive: Int = 0

    var priority: Int = priority_.value

    /**
     * Equality depends on id alone, so two events with the same content but different ids are not
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is DBEvent) {
            id == other.id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    fun isHighPriority(): Boolean {
        return priority == Priority.HIGH.value
    }

    override fun toString(): String {
        return " id='$id, createTime='$createTime;"
    }
}
