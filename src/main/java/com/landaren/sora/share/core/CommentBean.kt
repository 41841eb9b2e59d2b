/*
 * Comment share payload for postId; its text is capped at 1000 characters.
 */
package com.landaren.sora.share.core

/**
 *## 评论接口的实体类
 */
open class CommentBean(pkgName: String, val postId: String) : MysShareBean(
    pkgName, ShareType.COMMENT, 1000
) {
    var appId = ""
}
