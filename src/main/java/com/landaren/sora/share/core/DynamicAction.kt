package com.landaren.sora.share.core

/**
 * 入口标识
 */
open class DynamicAction : BiliShareAction(BiliShareType.MIX) {

    /**
     * 话题
     */
    var topic = ""

    /**
     * 图片地址集合 fileProvider
     */
    var imgList = mutableListOf<String>()

}
