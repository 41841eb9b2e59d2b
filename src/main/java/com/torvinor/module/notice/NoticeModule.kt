/*
 * Implements the notice module's entry points as a single object that mostly forwards calls to the
 * NoticeHandler and NoticePicHandler singletons. It keeps only three pieces of state itself: the
 * language, the registered announcement listeners, and the show-without-animator flag. Every
 * method and getter first checks the RuntimeDirector in m__m for its own index and, when that
 * index is redirected, dispatches there and skips the body. The init block runs once, on first
 * access to the object, and registers application and activity lifecycle observers, so background
 * handling starts as soon as any member is touched. On game entry, the popup check runs either at
 * once or after the picture download, depending on the picture switch.
 */
package com.torvinor.module.notice

import android.app.Application
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.basewebview.WebViewVolume
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INoticeInternal
import com.landaren.combo.interf.INoticeModule
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

object NoticeModule : INoticeInternal {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * A separate director for the anonymous lifecycle callback below. It uses index 0 for
     * onBackground and 1 for onForeground, independent of the indexes used with m__m.
     */
    private var applicationCallbackDirector: RuntimeDirector? = null

    /**
     * Defaults to zh-cn until setLanguage is called, and the private setter means only code in
     * this object can change it.
     */
    internal var language: String = "zh-cn"
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return (runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String)
            }
            return field
        }
        private set

    @Suppress("UNCHECKED_CAST")
    internal val onAnnouncementEvents: ArrayList<INoticeModule.IOnAnnouncementEvent> = ArrayList()
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return (runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as ArrayList<INoticeModule.IOnAnnouncementEvent>)
            }
            return field
        }

    /**
     * Written by showNotice and showAnnouncementWithSpecificParams just before they hand off to
     * NoticeHandler, so it always holds the setting of the most recent show request.
     */
    internal var announcementShowWithoutAnimator: Boolean = true
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return (runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean)
            }
            return field
        }
        private set

    init {
        LifecycleObservable.registerApplicationObserver(object : LifecycleObservable.ApplicationLifecycleCallback {
            override fun onBackground() {
                val runtimeDirector = applicationCallbackDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                    return
                }
                ComboLog.d("onAppBackground")
                // Hides only the cached dialogs whose flag is true and leaves the others alone,
                // then lets the picture handler react to the app going to the background.
                for ((key, value) in NoticeHandler.getInstance().dialogCache) {
                    ComboLog.d("onAppBackground:" + key.isShowing + ", " + value)
                    if (value) {
                        ComboLog.d("dialog hide:$key")
                        key.hide()
                    }
                }
                NoticePicHandler.getInstance().onAppBackground()

            }

            override fun onForeground() {
                val runtimeDirector = applicationCallbackDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                    return
                }
                // Only logs; this callback does not reshow the dialogs that were hidden on
                // background.
                ComboLog.d("onAppForward")
            }
        })
        LifecycleManager.registerActivityObserver(NoticeActivityObserver)
    }

    /**
     * params is not used, and closing is left entirely to NoticeHandler.
     */
    override fun closeNotice(params: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, params)
            return
        }
        NoticeHandler.getInstance().closeNotice()
    }

    /**
     * Hands the Application to NoticeHandler as its base context.
     */
    override fun init(context: Application) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, context)
            return
        }
        NoticeHandler.getInstance().attachBaseContext(context)
    }

    /**
     * Ignores params and only clears the auth key held by NoticeHandler.
     */
    override fun levelUp(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, params)
            return
        }
        NoticeHandler.getInstance().clearAuthKey()
    }

    /**
     * Empties the cached auth key map directly, whereas levelUp goes through clearAuthKey instead.
     */
    override fun logout() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, this, *ArrayHelper.EMPTY)
            return
        }
        NoticeHandler.getInstance().getCacheAuthKeyMap().clear()
    }

    /**
     * userId and region are not used, because the game config comes from SDKInfo. When the picture
     * switch is on, hasPopNotice runs only from the downloadPic callback, so popup notices are
     * checked after the pictures are handled. When the switch is off, hasPopNotice runs at once.
     */
    override fun onGameEnter(userId: String, region: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            runtimeDirector.invocationDispatch(22, this, userId, region)
            return
        }
        NoticeHandler.getInstance().setGameConfig(SDKInfo.game(), SDKInfo.gameBiz())

        //开启图片公告时先下载图片再检查弹窗公告，否则直接检查弹窗公告
        if (NoticePicHandler.getInstance().isOpen()) {
            NoticePicHandler.getInstance().downloadPic {
                NoticeHandler.getInstance().hasPopNotice()
            }
        } else {
            NoticeHandler.getInstance().hasPopNotice()
        }
    }

    /**
     * Does nothing unless redirected, and the same holds for onGameInit and setEnvironment.
     */
    override fun onGameExit() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            runtimeDirector.invocationDispatch(23, this, *ArrayHelper.EMPTY)
            return
        }
    }

    override fun onGameInit() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            runtimeDirector.invocationDispatch(21, this, *ArrayHelper.EMPTY)
            return
        }
    }

    override fun registerOnAnnouncementEvent(event: INoticeModule.IOnAnnouncementEvent) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, event)
            return
        }
        this.onAnnouncementEvents.add(event)
    }

    override fun setEnvironment(env: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, env)
            return
        }
    }

    /**
     * Stores lang unchanged, and the language getter returns this value from then on.
     */
    override fun setLanguage(lang: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            runtimeDirector.invocationDispatch(20, this, lang)
            return
        }
        this.language = lang
    }

    /**
     * Makes the same handler call as setUrls, but passes false as the second argument, while
     * setUrls relies on the default value of initUrl.
     */
    override fun setNoticeUrl(params: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, params)
            return
        }
        NoticeHandler.getInstance().initUrl(params, false)
    }

    /**
     * String.toBoolean is true only for "true" in any letter case, and a null params becomes
     * false. So "TRUE" turns pictures on, but "1" does not.
     */
    override fun setPicSwitch(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, this, params)
            return
        }
        NoticePicHandler.getInstance().setOpen(params?.toBoolean() ?: false)
    }

    /**
     * params is not used, because NoticeHandler.setServerId takes no argument.
     */
    override fun setServerID(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, params)
            return
        }
        NoticeHandler.getInstance().setServerId()
    }

    override fun setUrls(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, params)
            return
        }
        NoticeHandler.getInstance().initUrl(params)
    }

    /**
     * params is converted with toIntSafely before it reaches the WebView volume setting.
     */
    override fun setVolume(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector.invocationDispatch(18, this, params)
            return
        }
        WebViewVolume.setWebViewVolume(params.toIntSafely())
    }

    /**
     * The flag is stored first, and then params are passed to NoticeHandler unchanged.
     */
    override fun showAnnouncementWithSpecificParams(showWithoutAnimator: Boolean, params: HashMap<String, String>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, showWithoutAnimator, params)
            return
        }
        this.announcementShowWithoutAnimator = showWithoutAnimator
        NoticeHandler.getInstance().showAnnouncementWithSpecificParams(params)
    }

    override fun showNotice(showWithoutAnimator: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, showWithoutAnimator)
            return
        }
        this.announcementShowWithoutAnimator = showWithoutAnimator
        NoticeHandler.getInstance().open()
    }

    /**
     * The game's show_notice. params, a JSON object, holds the board's extra queries (none when it
     * is empty or no object). The callback answers at once: 0 when the board opens, -1 when the
     * game has set no notice address.
     */
    fun showNoticeForInvoke(params: String, callback: IInvokeCallback) {
        val extra = HashMap<String, String>()
        try {
            val json = JSONObject(params)
            json.keys().forEach { extra[it] = json.optString(it) }
        } catch (e: JSONException) {
            ComboLog.d("show_notice without extra params")
        }
        this.announcementShowWithoutAnimator = true
        val opened = if (extra.isEmpty()) NoticeHandler.getInstance().open()
        else NoticeHandler.getInstance().showAnnouncementWithSpecificParams(extra)
        if (opened) {
            callback.callbackSuccess("show notice success")
        } else {
            callback.callback(-1, "notice url is not set", "")
        }
    }

    /**
     * Unlike setPicSwitch, this method compares params with "true" exactly, so "TRUE" counts as
     * false. The handler's result is returned in its string form.
     */
    override fun showPopImage(params: String): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return (runtimeDirector.invocationDispatch(6, this, params) as String)
        }
        return NoticePicHandler.getInstance().showPopImage("true" == params).toString()
    }

    /**
     * Makes the same call as showPopImage but discards the result.
     */
    override fun showPopImageWithoutReturn(params: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, params)
            return
        }
        NoticePicHandler.getInstance().showPopImage("true" == params)
    }

    /**
     * Returns the result of NoticeHandler.showPopNotice converted to a string.
     */
    override fun showPopNotice(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String)
        }
        return NoticeHandler.getInstance().showPopNotice().toString()
    }

    /**
     * Removes the first matching listener, and removing a listener that was never registered
     * leaves the list unchanged.
     */
    override fun unregisterOnAnnouncementEvent(event: INoticeModule.IOnAnnouncementEvent) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, event)
            return
        }
        this.onAnnouncementEvents.remove(event)
    }
}
