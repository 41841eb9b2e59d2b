/*
 * Adds posting fields to the share bean: the title setter trims and then keeps at most 30
 * characters, and addTopic ignores new ids once three are held.
 */
package com.landaren.sora.share.core

/**
 * 发帖分享新增如下
 */
open class PostBean(
    pkgName: String,
    shareType: MysShareBean.ShareType,
    textLimit: Int
) :
    MysShareBean(pkgName, shareType, textLimit) {
    var title: String = ""
        set(value) {
            // Trimming comes before the length check, so surrounding spaces never count toward the
            // 30.
            field = if (value.trim().length > 30) {
                value.trim().substring(0, 30)
            } else {
                value.trim()
            }
        }
    var forumId: String = ""
    var gameId: String = ""
    var appId: String = ""
    var topicIds: MutableList<String> = mutableListOf()
    fun addTopic(topicId: String) {
        if (topicIds.size >= 3) return
        topicIds.add(topicId)
    }
}
