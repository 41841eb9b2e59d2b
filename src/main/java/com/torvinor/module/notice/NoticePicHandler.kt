/*
 * Manages the queue of picture-notice dialogs. downloadPic asks the server for pop images and
 * builds a NoticePicDialog for each eligible item. showPopImage then copies the ready dialogs into
 * readyDialogs, and showNextImage shows them one at a time: each dialog's close listener removes
 * it and chains to the next. readyDialogs maps each dialog to whether it has been displayed, and
 * onAppBackground and onResume use that flag. downloadPic must complete before showPopImage has
 * anything to show.
 */
package com.torvinor.module.notice

import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.entity.PicRootEntity
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * The private constructor means the only instance is the one PicHolder builds.
 */
class NoticePicHandler private constructor() {
    /**
     * Written by both setOpen and setPicSwitch, and read only through isOpen() in this class.
     */
    private var isOpen: Boolean = false
    fun isOpen(): Boolean {
        // Inside instance methods, runtimeDirector resolves to the companion's field. When it
        // reports a redirect for this method's index, the dispatcher's result replaces the local
        // body.
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector?.invocationDispatch(0, this@NoticePicHandler, *ArrayHelper.EMPTY) as Boolean
        }
        return isOpen
    }

    fun setOpen(open: Boolean) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this@NoticePicHandler, open)
            return
        }
        isOpen = open
    }

    /**
     * Reloaded from NoticeUtils.getTodaySet at the start of every downloadPic. It is consulted
     * only to skip mode-3 items already shown today.
     */
    private var todayPicShow: Set<String> = LinkedHashSet()
    fun getTodayPicShow(): Set<String> {
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(2, this@NoticePicHandler, *ArrayHelper.EMPTY) as Set<String>
        }
        return todayPicShow
    }

    fun setTodayPicShow(todayPicShow: Set<String>) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this@NoticePicHandler, todayPicShow)
            return
        }
        this.todayPicShow = todayPicShow
    }

    @Volatile
    var dialogs = ArrayList<NoticePicDialog>()
    /**
     * Insertion order is preserved, so dialogs are shown in download order. The value false means
     * queued and true means displayed.
     */
    val readyDialogs = LinkedHashMap<NoticePicDialog, Boolean>()

    /**
     * The first dialog queued, in download order; the map must not be empty.
     */
    private fun getHead(dialogs: LinkedHashMap<NoticePicDialog, Boolean>): NoticePicDialog = dialogs.keys.first()

    internal fun showNextImage() {
        if (runtimeDirector?.isRedirect(10) == true) {
            runtimeDirector?.invocationDispatch(10, this@NoticePicHandler, *ArrayHelper.EMPTY)
            return
        }
        // Reached when the queue starts empty or when the last dialog has closed. It sends the
        // same close notification as showPopImage's empty case.
        if (readyDialogs.size == 0) {
            ComboLog.i("展示完毕")
            InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
            return
        }
        val head = getHead(readyDialogs)
        try {
            // Removal happens only while the map is non-empty. The listener's Boolean argument
            // decides whether closing this dialog moves on to the next one.
            head.setCloseListener {
                if (readyDialogs.size != 0) {
                    readyDialogs.remove(head)
                    dialogs.remove(head)
                }
                ComboLog.d("dialog size:${dialogs.size}, ready dialog size:${readyDialogs.size}")
                if (it) {
                    showNextImage()
                }
            }
            // Marked as displayed before show, so a later onAppBackground or onResume treats this
            // dialog as visible.
            readyDialogs[head] = true
            val regJson = JSONObject().apply {
                put("mode", head.mode)
                put("id", head.id)
                put("img", head.url)

            }.toString()
            // Announces the head's mode, id and url as JSON before the dialog appears.
            InvokeNotify.notify("notice_pop_image", regJson)
            head.show(true)
        }catch (err : Exception){
            ComboLog.e("show next image error", err)
        }
    }

    fun setPicSwitch(isOpen: Boolean) {
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector?.invocationDispatch(5, this@NoticePicHandler, isOpen)
            return
        }
        this.isOpen = isOpen
    }

    /**
     * Returns true whenever dialogs is non-empty, even if none are ready, because the real work is
     * posted to the main handler. Example: 3 dialogs with 2 ready give readyDialogs two false
     * entries, and showNextImage then flips the first to true.
     */
    fun showPopImage(withAnimate: Boolean = false): Boolean {
        if (runtimeDirector?.isRedirect(6) == true) {
            return runtimeDirector?.invocationDispatch(6, this@NoticePicHandler, withAnimate) as Boolean
        }
        if (dialogs.isNotEmpty()) {
            NoticeHandler.instance.mMainHandler.post {
                // The queue is rebuilt from scratch, so leftover entries from an earlier run are
                // dropped.
                readyDialogs.clear()
                for (dialog in dialogs) {
                    if (dialog.isReady) {
                        readyDialogs[dialog] = false
                    }
                }
                showNextImage()
                if (withAnimate && readyDialogs.isNotEmpty()) {
                    (getHead(readyDialogs)).showWithAnimator()
                }
            }
        } else {
            InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")

            return false
        }
        return true
    }

    /**
     * Tells the server, without waiting, that the picture with this id was consumed. The outcome
     * is only logged.
     */
    fun consumeAlertPic(id: Int) {
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector?.invocationDispatch(7, this@NoticePicHandler, id)
            return
        }
        // Sends the same identifying queries as checkPopImages, plus pic_id.
        ComboNetClient.default().requestWithUrlId("consumePopImage").withRequestConfig {
            it.queries(
                "game" to SDKInfo.game(),
                "game_biz" to SDKInfo.gameBiz(),
                "region" to ComboInternal.accountChannelInternal().serverId,
                "platform" to "android",
                "bundle_id" to ComboApplication.getContext().applicationInfo.packageName,
                "lang" to NoticeModule.language,
                "pic_id" to id.toString(),
                "uid" to NoticeUtils.getUid().orEmpty(),
                "level" to NoticeUtils.getLevel().orEmpty()
            )
            ComboNetClient.fullCommonHeader(it)
        }.enqueue(object : ComboResponseCallback<Any>() {
            override fun onSuccess(data: Any?) {
                ComboLog.i("picture announcement consume id $id success")
            }

            override fun onFailure(errCode: Int, throwable: Throwable) {
                ComboLog.w("request picture announcement error with:" + errCode + " " + throwable.message)
            }

        })
    }

    /**
     * The callback runs exactly once per request, after either success or failure, so callers can
     * continue either way.
     */
    fun downloadPic(callback: () -> Unit) {
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(4, this@NoticePicHandler, callback)
            return
        }
        // Loaded before the request so the mode-3 filter in onSuccess sees the current day's shown
        // set.
        todayPicShow = NoticeUtils.getTodaySet(ComboApplication.getContext())
        ComboNetClient.default().requestWithUrlId("checkPopImages").withRequestConfig {
            it.queries(
                "game" to SDKInfo.game(),
                "game_biz" to SDKInfo.gameBiz(),
                "region" to ComboInternal.accountChannelInternal().serverId,
                "platform" to "android",
                "bundle_id" to ComboApplication.getContext().applicationInfo.packageName,
                "lang" to NoticeModule.language,
                "uid" to NoticeUtils.getUid().orEmpty(),
                "level" to NoticeUtils.getLevel().orEmpty()
            )
            ComboNetClient.fullCommonHeader(it)
        }.enqueue(object : ComboResponseCallback<PicRootEntity>() {
            override fun onSuccess(data: PicRootEntity?) {
                dialogs.clear()
                data?.list?.let { result ->
                    for (item in result) {
                        // Skip mode-3 pictures already shown today and entries without an image
                        if (item.mode == 3 && getTodayPicShow().contains(
                                NoticeUtils.getPicShowValue(item.id)
                            ) || TextUtils.isEmpty(item.img)
                        ) {
                            // Because && binds tighter than ||, an item with an empty img is
                            // skipped whatever its mode. A mode-3 item is skipped only when its
                            // show value is already in todayPicShow.
                            continue
                        }
                        // Each dialog is bound to the activity held by SDKConfig when the response
                        // arrives, with an empty second listener.
                        val dialog =
                            NoticePicDialog(
                                SDKConfig.instance.activity,
                                item.img,
                                item.url,
                                item.id,
                                item.mode
                            ) { _, _ ->
                            }
                        dialogs.add(dialog)
                    }
                }
                // Called only after dialogs is fully rebuilt, so the callback can safely call
                // showPopImage.
                callback()
            }

            override fun onFailure(errCode: Int, throwable: Throwable) {
                ComboLog.w("request picture announcement " + errCode + " , " + throwable.message)
                callback()
            }

        })
    }

    /**
     * Hides only the dialogs already displayed; queued ones stay untouched.
     */
    fun onAppBackground() {
        if (runtimeDirector?.isRedirect(8) == true) {
            runtimeDirector?.invocationDispatch(8, this@NoticePicHandler, *ArrayHelper.EMPTY)
            return
        }
        for (entry in readyDialogs.entries) {
            if (entry.value) {
                ComboLog.d("hide:$entry")
                entry.key.hide()
            }
        }
    }

    /**
     * Re-shows each displayed dialog through the main handler without animation. The isShowing log
     * records the state before that post runs.
     */
    fun onResume() {
        if (runtimeDirector?.isRedirect(9) == true) {
            runtimeDirector?.invocationDispatch(9, this@NoticePicHandler, *ArrayHelper.EMPTY)
            return
        }
        for (entry in readyDialogs.entries) {
            ComboLog.d("is showing : ${entry.key.isShowing}")
            if (entry.value) {
                ComboLog.d("show:$entry")
                NoticeHandler.instance.mMainHandler.post {
                    entry.key.show(false)
                }
            }
        }
    }

    /**
     * Builds the single NoticePicHandler when this object is first initialised.
     */
    object PicHolder {
        // Hot-patch dispatcher; when set, calls are redirected to the patch
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        private val holder: NoticePicHandler = NoticePicHandler()
        fun getHolder(): NoticePicHandler {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(0, this@PicHolder, *ArrayHelper.EMPTY) as NoticePicHandler
            }
            return holder
        }
    }

    companion object {
        // Hot-patch dispatcher; when set, calls are redirected to the patch
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        /**
         * Taken from PicHolder when the companion initialises, so getInstance and getHolder return
         * the same object unless a redirect is active.
         */
        private val instance: NoticePicHandler = PicHolder.getHolder()
        fun getInstance(): NoticePicHandler {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(0, this@Companion, *ArrayHelper.EMPTY) as NoticePicHandler
            }
            return instance
        }
    }

}
