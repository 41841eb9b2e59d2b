/*
 * Gathers one share request with its text, link, images and platform-specific parameters. Every
 * field is a read-only val with a default, so callers pass only what a platform needs, and
 * autoDegrade stays false unless set.
 */
package com.landaren.sora.share.core

data class ShareData(
    /**
     * 分享的标题
     */
    val title: String = "",

    /**
     * 分享的正文
     */
    val content: String = "",

    /**
     * 使用图片分享时需要用到
     */
    val img: ImageEntity? = null,

    /**
     * 点击跳转的网页链接
     */
    val link: String = "",

    /**
     * 米游社的分享参数
     */
    val mysShareBean: MysShareBean? = null,

    /**
     * bilibili分享参数
     */
    val biliShareAction: BiliShareAction? = null,

    /**
     * 预留
     */
    val images: List<ImageEntity>? = null,

    /**
     * 标明是否打开分享失败后的最终降级保底方案
     */
    val autoDegrade: Boolean = false
)
