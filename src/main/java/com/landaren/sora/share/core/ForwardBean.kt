/*
 * Forward share payload that refers to a post or instant; its text is capped at 140 characters.
 */
package com.landaren.sora.share.core

open class ForwardBean(pkgName: String) : MysShareBean(pkgName, ShareType.FORWARD, 140) {

    var appId = ""
    var postId = ""
    var instantId = ""

}
