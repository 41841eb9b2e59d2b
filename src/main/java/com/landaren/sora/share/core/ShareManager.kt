/*
 * Routes share requests to whichever Platform reports a matching identity, and relays that
 * platform's progress back to the caller's ShareCallback on the main thread. Platforms come from
 * two sources: those registered with Excalibur (through injectPlatformAndInit or init) and those
 * created by class name in initReflective and kept in mPlatforms. One of these setup paths must
 * run before any share, or the lookup finds nothing. Each public share method checks its input,
 * packs it into a ShareData with a fixed type code and calls share. share records the callback and
 * target that the dispatch methods later read when a platform reports its result.
 */
package com.landaren.sora.share.core

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.landaren.android.excalibur.Excalibur
import java.net.MalformedURLException
import kotlin.jvm.JvmStatic

/**
 * 分享管理器
 */
object ShareManager {

    /**
     * Created on first access, which happens only when runOnUiThread is called off the main
     * thread.
     */
    private val mMainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Callback and target of the latest share that found a platform. A later share replaces both,
     * so dispatches reach only the latest caller, and nothing here clears them afterwards.
     */
    private var mShareCallback: ShareCallback? = null
    private var mShareTo = ""
    /**
     * Holds only the platforms created by initReflective; share searches this list after the
     * Excalibur ones.
     */
    private val mPlatforms = ArrayList<Platform>()

    @JvmStatic
    fun injectPlatformAndInit(context: Context, platforms: List<Platform>) {
        // Registering makes the platform visible to share's Excalibur lookup. The loop stops at
        // the first platform whose init throws, leaving later ones unregistered.
        for (platform in platforms) {
            Excalibur.injectService(Platform::class.java, platform)
            platform.init(context)
        }
    }

    @JvmStatic
    fun init(context: Context) {
        // The platforms are initialised but not copied into mPlatforms, because share queries
        // Excalibur again on every call.
        val platforms = Excalibur.loadAll(Platform::class.java)
        while (platforms.hasNext()) {
            platforms.next().init(context)
        }
    }

    /**
     * 通过反射初始化
     */
    @JvmStatic
    fun initReflective(context: Context) {
        // A class that is missing, cannot be instantiated, is not a Platform or whose init throws
        // is skipped. Only initialised instances are added, so calling this twice adds each one
        // twice.
        for (platform in ShareConstants.PLATFORMS) {
            try {
                val clazz = Class.forName(platform).newInstance()
                if (clazz != null) {
                    (clazz as? Platform)?.let {
                        it.init(context)
                        mPlatforms.add(it)
                    }
                }
            } catch (_: Exception) {
                // 吞下这个异常是有原因的！
                // 如果当前 apk 并没有引入第三方库的依赖，反射的时候会抛出 ClassNotFoundException 异常
                // 我们只需要使用到那些用户引入了依赖的那些 SDK 的功能即可。
            }
        }
    }

    /**
     * Identities of the platforms a share can reach, the Excalibur ones first, each once.
     */
    @JvmStatic
    fun platforms(): List<String> =
        (Excalibur.loadAll(Platform::class.java).asSequence() + mPlatforms.asSequence())
            .map { it.identity() }.distinct().toList()

    /**
     * 文字分享
     *
     * @param activity activity
     * @param platform 目标类型
     * @param callback 分享回调
     * @param content  分享文本
     */
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun shareText(activity: Activity, platform: String, callback: ShareCallback, content: String) {
        // Empty text fails at once with code -2 and never reaches a platform, so the stored
        // callback and target keep the previous share's values.
        if (TextUtils.isEmpty(content)) {
            callback.onShareFailure(platform, -2, "内容为空，请检查分享参数!")
            return
        }
        val shareData = ShareData(content = content)
        share(activity, "1", platform, callback, shareData)
    }

    /**
     * 图片分享
     * @param activity activity
     * @param platform 目标类型
     * @param callback 分享回调
     * @param imageEntity [ImageEntity] 由于图片来源不知，所以直接传抽象类型
     * @param description 图片描述
     */
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun shareImage(
        activity: Activity,
        platform: String,
        callback: ShareCallback,
        imageEntity: ImageEntity,
        description: String? = ""
    ) {
        // A null description becomes an empty string, so the platform always receives non-null
        // text.
        val shareData = ShareData(content = description ?: "", img = imageEntity)
        share(activity, "2", platform, callback, shareData)
    }

    /**
     * webpage分享
     * @param activity activity
     * @param platform 目标类型
     * @param callback 分享回调
     * @param title    分享标题
     * @param content  分享内容
     * @param icon     [ImageEntity] 由于图片来源不知，所以直接传抽象类型
     * @param link     分享链接
     */
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun shareWebPage(
        activity: Activity,
        platform: String,
        callback: ShareCallback,
        title: String?,
        content: String?,
        icon: ImageEntity?,
        link: String
    ) {
        // Only an empty link is rejected; title and content may be null and default to empty
        // strings, and icon stays nullable.
        if (link.isEmpty()) {
            callback.onShareFailure(platform, -2, "link can't be empty")
            return
        }
        val shareData = ShareData(
            title = title ?: "",
            content = content ?: "",
            img = icon,
            link = link
        )
        share(activity, "3", platform, callback, shareData)
    }

    /**
     * 多张图片分享
     */
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun shareMultiImages(
        activity: Activity,
        platform: String,
        callback: ShareCallback,
        images: List<ImageEntity>,
        autoDegrade: Boolean = false,
        description: String? = "",
    ) {
        // autoDegrade is only carried inside ShareData; the platform decides how to act on it.
        val shareData = ShareData(content = description ?: "", images = images, autoDegrade = autoDegrade)
        share(activity, "5", platform, callback, shareData)
    }

    /**
     * 官方bbs分享
     *
     * @param activity    activity
     * @param callback 分享回调
     * @param mysShareBean 分享信息
     */
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun hyperionShare(activity: Activity, callback: ShareCallback, mysShareBean: MysShareBean) {
        val shareData = ShareData(mysShareBean = mysShareBean)
        // Both the type code and the platform identity are fixed, so the caller cannot choose the
        // target; the same holds for hoyolabShare and biliShare.
        share(activity, "4", "12", callback, shareData)
    }

    /**
     * hoyolab分享
     *
     * @param activity activity
     * @param callback 分享回调
     * @param mysShareBean 分享信息
     */
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun hoyolabShare(activity: Activity, callback: ShareCallback, mysShareBean: MysShareBean) {
        val shareData = ShareData(mysShareBean = mysShareBean)
        share(activity, "4", "14", callback, shareData)
    }

    /**
     * 分享
     * @param activity activity
     * @param shareType 分享类型
     * @param platform    目标类型
     * @param callback 分享回调
     * @param shareData 分享数据
     */
    @Throws(MalformedURLException::class)
    private fun share(activity: Activity, shareType: String, platform: String, callback: ShareCallback, shareData: ShareData) {
        // 先从由Excalibur插装的遍寻，如果没找到，就看看反射的。
        val instance: Platform? =
            Excalibur.loadAll(Platform::class.java).asSequence().firstOrNull { it.identity() == platform }
                ?: mPlatforms.firstOrNull { it.identity() == platform }
        // Excalibur platforms win over reflective ones with the same identity, because the Elvis
        // fallback searches mPlatforms only when no Excalibur platform matched.
        if (instance != null) {
            // The callback and target are stored before instance.share runs, so a platform that
            // dispatches synchronously from inside share already finds them.
            mShareCallback = callback
            mShareTo = platform
            instance.share(activity, shareType, shareData)
        } else {
            // An unmatched identity is reported straight to this caller's callback, and the stored
            // state is left unchanged.
            callback.onShareUnSupported(
                platform,
                shareType,
                "Haven't found this SharePlatform, please check your dependencies."
            )
        }
    }

    /**
     * bili分享
     *
     * @param activity    activity
     * @param callback 分享回调
     * @param biliShareAction 分享信息
     */
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun biliShare(activity: Activity, callback: ShareCallback, biliShareAction: BiliShareAction) {
        val shareData = ShareData(biliShareAction = biliShareAction)
        share(activity, "6", "15", callback, shareData)
    }

    /**
     * 分享成功
     */
    @JvmStatic
    fun dispatchShareSuccess() {
        // If no share has found a platform yet, mShareCallback is null and nothing is delivered.
        runOnUiThread { mShareCallback?.onShareSuccess(mShareTo) }
    }

    /**
     * 分享失败
     */
    @JvmStatic
    fun dispatchShareFailure(code: Int, msg: String) {
        // code and msg are passed through unchanged from the platform; only the target comes from
        // the stored state.
        runOnUiThread { mShareCallback?.onShareFailure(mShareTo, code, msg) }
    }

    /**
     * 分享开始
     */
    @JvmStatic
    fun dispatchShareStart() {
        runOnUiThread { mShareCallback?.onShareStart(mShareTo) }
    }

    /**
     * 分享取消
     */
    @JvmStatic
    fun dispatchShareCancel() {
        runOnUiThread { mShareCallback?.onShareCancel(mShareTo) }
    }

    /**
     * 目标平台未安装
     */
    @JvmStatic
    fun dispatchUninstalled() {
        runOnUiThread { mShareCallback?.onPlatformNotInstall(mShareTo) }
    }

    /**
     * 不支持这种类型的分享
     */
    @JvmStatic
    fun dispatchUnSupport(shareType: String, msg: String) {
        // Unlike the other dispatches, the share type here is supplied by the platform rather than
        // taken from the stored state.
        runOnUiThread { mShareCallback?.onShareUnSupported(mShareTo, shareType, msg) }
    }

    /**
     * Runs block inline when already on the main looper, and otherwise posts it. Because the
     * callback is read inside block, a posted dispatch uses the state at the time it runs. For
     * example, if a worker thread dispatches success and a new share starts before the post
     * executes, onShareSuccess goes to the new callback and target.
     */
    private inline fun runOnUiThread(crossinline block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mMainHandler.post { block() }
        }
    }
}
