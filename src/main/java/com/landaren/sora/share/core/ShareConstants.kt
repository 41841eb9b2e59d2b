/*
 * Holds fixed identifiers for the share layer: fully qualified class names of the platform
 * implementations, string codes for platforms and share types, integer error codes and
 * per-platform byte limits. Every value is a compile-time constant or an immutable list, so the
 * object has no mutable state. The thumbnail limit after FileLimit uses 1000, not 1024, which
 * gives 32,000 bytes.
 */
package com.landaren.sora.share.core

object ShareConstants {

    const val META_KEY_FILE_PROVIDER = "ShareFileProvider"

    /**
     * 分享平台列表
     */
    val PLATFORMS = listOf(
        "com.landaren.sora.share.weibo.WeiboPlatform",
        "com.landaren.sora.share.qq.QQPlatform",
        "com.landaren.sora.share.weixin.WeixinFriendPlatform",
        "com.landaren.sora.share.twitter.TwitterPlatform",
        "com.landaren.sora.share.kakao.KakaoStoryPlatform",
        "com.landaren.sora.share.qq.QZonePlatform",
        "com.landaren.sora.share.weixin.WeixinTimelinePlatform",
        "com.landaren.sora.share.facebook.FacebookPlatform",
        "com.landaren.sora.share.instagram.InstagramPlatform",
        "com.landaren.sora.share.whatsapp.WhatsAppPlatform",
        "com.landaren.sora.share.facebook.MessengerPlatform",
        "com.landaren.sora.share.hyperion.HyperionPlatform",
        "com.landaren.sora.share.reddit.RedditPlatform",
        "com.landaren.sora.share.hoyolab.HoyolabPlatform",
        "com.landaren.sora.share.bilibili.BiliSharePlatform",
        "com.landaren.sora.share.weixin.bypass.WeiXinBypassFriendPlatform",
        "com.landaren.sora.share.weixin.bypass.WeiXinBypassTimelinePlatform",
        "com.landaren.sora.share.qq.bypass.QQByPassPlatform",
        "com.landaren.sora.share.qq.bypass.QZoneByPassPlatform",
        "com.landaren.sora.share.douyin.DouyinPlatform",
        "com.landaren.sora.share.douyin.DouyinIMPlatform",
        "com.landaren.sora.share.douyin.DouyinIntentPlatform",
        "com.landaren.sora.share.tiktok.TikTokPlatform",
        "com.landaren.sora.share.facebook.intent.FacebookIntentPlatform"
    )

    /**
     * Platform codes are decimal strings running from 1 to 24, and PLATFORMS lists its classes in
     * the same order. For example, its 15th entry, the bilibili class, lines up with BILIBILI =
     * "15", so adding a platform means extending both in step.
     */
    object SharePlatformConst {
        const val SINA_WEIBO = "1"
        const val QQ_FRIENDS = "2"
        const val WECHAT_FRIENDS = "3"
        const val TWITTER = "4"
        const val KAKAO_STORY = "5"
        const val QQ_ZONE = "6"
        const val WECHAT_TIMELINE = "7"
        const val FACEBOOK = "8"
        const val INSTAGRAM = "9"
        const val WHATSAPP = "10"
        const val MESSENGER = "11"
        const val HYPERION = "12"
        const val REDDIT = "13"
        const val HOYOLAB = "14"
        const val BILIBILI = "15"
        const val WECHAT_FRIENDS_BYPASS = "16"
        const val WECHAT_TIMELINE_BYPASS = "17"
        const val QQ_FRIENDS_BYPASS = "18"
        const val QQ_ZONE_BYPASS = "19"
        const val DOUYIN = "20"
        const val DOUYIN_IM = "21"
        const val DOUYIN_INTENT = "22"
        const val TIKTOK = "23"
        const val FACEBOOK_INTENT = "24"
    }

    /**
     * Share type codes form their own set of values, so the type HYPERION "4" is unrelated to the
     * platform HYPERION "12".
     */
    object ShareTypeConst {
        const val TEXT = "1"
        const val IMAGE = "2"
        const val WEB_PAGE = "3"
        const val HYPERION = "4"
        const val MULTI_IMAGES = "5"
        const val BILI_BILI = "6"
    }

    /**
     * Error codes are negative integers counting down from -1.
     */
    object ShareError {
        const val ERROR_UNKNOWN = -1
        const val ERROR_ARGUMENT = -2
        const val ERROR_CALL_INIT_FIRST = -3
        const val ERROR_QQ_CANNOT_SHARE_TEXT = -4
    }

    /**
     * 每个平台对于文件大小的限制
     */
    object FileLimit {
        /**
         * Sizes are byte counts held as Long. For example, 5 * 1024 * 1024L is 5,242,880 bytes,
         * and the final L makes the product a Long.
         */
        const val QQ = 5 * 1024 * 1024L
        const val WeChat = 10 * 1024 * 1024L
        const val WeChatMoments = 10 * 1024 * 1024L
        const val SinaWeibo = 2 * 1024 * 1024L
        const val MiHoYoPIC = 2 * 1024 * 1024L
        const val MiHoYoMIX = 2 * 1024 * 1024L
        const val MiHoYoComment = 2 * 1024 * 1024L
        const val HoYoLabPIC = 10 * 1024 * 1024L
        const val TWITTER = 3 * 1024 * 1024L
    }

    /**
     * 本身限制只有32k
     */
    const val MAX_SIZE_OF_THUMB = 32 * 1000L
}
