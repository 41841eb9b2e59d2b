/*
 * Holds a share payload: text, up to three image strings and links. Each subclass sets its own
 * share type and text limit, and the companion factories create the subclass for each kind of
 * share. The limits are enforced only by addLocalImage, addRemoteImage and setText, so assigning
 * content or its lists directly bypasses them.
 */
package com.landaren.sora.share.core

import android.content.Context
import android.net.Uri
import java.io.File

open class MysShareBean(
        private val packageName: String,
        val shareType: ShareType,
        private val textLimit: Int
) {

    /**
     *　游戏展示名
     */
    var disPlayName: String = packageName

    /**
     * 分享内容
     */
    var content: ContentBean = ContentBean()

    /**
     * 上传本地图片到接口 最多分享3个
     */
    fun addLocalImage(context: Context, filepath: String) {
        // Local and remote images share one list, so three images of either kind fill it. Local
        // paths are stored as file URI strings.
        if (content.img.size >= 3) {
            return
        }
        content.img.add(Uri.fromFile(File(filepath)).toString())
    }

    /**
     * 增加远程图片地址到iamge里面去
     */
    fun addRemoteImage(url: String) {
        if (content.img.size >= 3) {
            return
        }
        content.img.add(url)
    }


    /**
     * 设置文字内容 文字内容有限制，分享前请选择好渠道
     */
    fun setText(text: String) {
        // Length is measured after trimming, and only over-long text is stored trimmed and cut.
        // For example, with a limit of 140, a 150-character trimmed text keeps its first 140
        // characters. Shorter text is stored unchanged, surrounding spaces included.
        if (text.trim().length > textLimit) {
            content.text = text.trim().substring(0, textLimit)
        } else {
            content.text = text
        }
    }

    /**
     * 分享的类型
     */
    enum class ShareType {
        MIX, PIC, COMMENT, INSTANT, FORWARD
    }


    class ContentBean {
            /**
             * 文字内容
             */
            var text: String = ""

            /**
             * 图片链接
             */
            var img: MutableList<String> = mutableListOf()

            /**
             * 跳转链接
             */
            var linkBean: List<LinkBean> = mutableListOf()
    }

    class LinkBean(
            /**
             * 跳轉
             */
            link: String,

            /**
             * 标题
             */
            desc: String
    ) {
        /**
         * The URL is cut to 1000 characters. When desc is blank, the display text falls back to
         * the full, uncut link; otherwise desc is cut to 15 characters.
         */
        val linkUrl = if (link.length > 1000) {
            link.substring(0, 1000)
        } else {
            link
        }

        val linkContent = if (desc.isBlank()) {
            link
        } else {
            if (desc.length > 15) {
                desc.substring(0, 15)
            } else {
                desc
            }
        }
    }


    /**
     * Each factory returns a fresh subclass instance. That instance fixes the share type and text
     * limit, for example 140 for forward and 1000 for comment and instant.
     */
    companion object {

        /**
         * @param pkgName 游戏包名
         */
        fun comment(pkgName: String, postId: String): CommentBean {
            return CommentBean(pkgName, postId)
        }

        /**
         * @param pkgName 游戏包名
         */
        fun instant(pkgName: String): InstantBean {
            return InstantBean(pkgName)
        }

        /**
         * @param pkgName 游戏包名
         */
        fun post(pkgName: String): MixPostBean {
            return MixPostBean(pkgName)
        }

        /**
         * @param pkgName 游戏包名
         */
        fun imgPost(pkgName: String): ImagePostBean {
            return ImagePostBean(pkgName)
        }

        /**
         * 引用即时贴
         */
        fun forward(pkgName: String): ForwardBean {
            return ForwardBean(pkgName)
        }
    }
}
