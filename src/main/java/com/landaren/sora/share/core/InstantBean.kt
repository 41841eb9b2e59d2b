/*
 * Instant share payload with text capped at 1000 characters; addTopic silently drops any topic
 * after the third and does not filter duplicates.
 */
package com.landaren.sora.share.core

open class InstantBean(pkgName: String) : MysShareBean(pkgName, ShareType.INSTANT, 1000) {
    var appId = ""
    var topicIds = mutableListOf<String>()

    // 最多添加3个话题
    fun addTopic(topicId: String) {
        if (topicIds.size >= 3) {
            return
        }
        topicIds.add(topicId)
    }
}
