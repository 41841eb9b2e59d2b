/*
 * Does the notice board's work for NoticeModule. It keeps the board's address (given by the game
 * and kept in preferences) and opens the board in a NoticeDialog, the address completed with the
 * common, game, role and language queries and, for a known role, the role's auth key from the game
 * server (kept per role and region for an hour). dialogCache holds the boards open now, each with
 * whether it should be showing; closing one tells the registered announcement listeners and the
 * game (uniwebview://close). hasPopNotice asks the server whether a notice should pop up for the
 * role, and showPopNotice opens the board at that notice, once.
 */
package com.torvinor.module.notice

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.entity.CheckEntity
import com.torvinor.module.notice.entity.GetAuthKeyEntity
import com.torvinor.module.notice.utils.NoticeUtils

class NoticeHandler private constructor() {

    companion object {
        private const val AUTH_KEY_LIFETIME = 60 * 60 * 1000L

        val instance = NoticeHandler()

        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    val mMainHandler = Handler(Looper.getMainLooper())

    internal val dialogCache = LinkedHashMap<NoticeDialog, Boolean>()

    private val cacheAuthKeyMap = HashMap<String, GetAuthKeyEntity>()

    private var context: Context? = null
    private var game: String? = null
    private var gameBiz: String? = null
    private var noticeUrl: String? = null
    private var popNotice: CheckEntity? = null

    fun attachBaseContext(context: Context) {
        this.context = context
        noticeUrl = NoticeUtils.getAnnounceUrl(context)
    }

    fun getCacheAuthKeyMap(): MutableMap<String, GetAuthKeyEntity> = cacheAuthKeyMap

    fun clearAuthKey() {
        cacheAuthKeyMap.clear()
    }

    fun setGameConfig(game: String, gameBiz: String) {
        this.game = game
        this.gameBiz = gameBiz
    }

    /**
     * A notice that was to pop up on the former server does not pop up on the new one.
     */
    fun setServerId() {
        popNotice = null
    }

    /**
     * Keeps params as the board's address. With initUrl the address only fills the gap: one the
     * game has set already stays.
     */
    fun initUrl(params: String?, initUrl: Boolean = true) {
        if (params.isNullOrEmpty() || (initUrl && !noticeUrl.isNullOrEmpty())) {
            return
        }
        noticeUrl = NoticeUtils.removeLastChar(params)
        NoticeUtils.saveAnnounceUrl(context, noticeUrl)
    }

    /**
     * False when the game has given no address, so nothing can open.
     */
    fun open(): Boolean = show(emptyMap())

    fun showAnnouncementWithSpecificParams(params: Map<String, String>): Boolean = show(params)

    fun hasPopNotice() {
        ComboNetClient.default().requestWithUrlId("noticeCheck").withRequestConfig {
            it.queries(*roleQueries().toList().toTypedArray())
            ComboNetClient.fullCommonHeader(it)
        }.enqueue(object : ComboResponseCallback<CheckEntity>() {
            override fun onSuccess(response: CheckEntity?) {
                popNotice = response?.takeIf { it.alert }
            }

            override fun onFailure(errCode: Int, t: Throwable) {
                ComboLog.w("notice check failed: $errCode ${t.message}")
            }
        })
    }

    fun showPopNotice(): Boolean {
        val notice = popNotice ?: return false
        popNotice = null
        return show(mapOf("alert_id" to notice.alertId))
    }

    fun closeNotice() {
        mMainHandler.post {
            dialogCache.keys.toList().forEach { it.dismiss() }
        }
    }

    /**
     * Told by a board once it is gone; a board already let go of tells nobody.
     */
    internal fun onNoticeClosed(dialog: NoticeDialog) {
        if (dialogCache.remove(dialog) == null) {
            return
        }
        NoticeModule.onAnnouncementEvents.forEach { it.onClose() }
        InvokeNotify.notify("uniwebview", "uniwebview://close")
    }

    private fun roleQueries(): Map<String, String> = mapOf(
        "game" to (game ?: SDKInfo.game()),
        "game_biz" to (gameBiz ?: SDKInfo.gameBiz()),
        "lang" to NoticeModule.language,
        "uid" to NoticeUtils.getUid().orEmpty(),
        "level" to NoticeUtils.getLevel().orEmpty()
    )

    private fun show(params: Map<String, String>): Boolean {
        val url = noticeUrl
        if (url.isNullOrEmpty()) {
            ComboLog.w("notice url is not set")
            return false
        }
        val queries = roleQueries()
        withAuthKey(queries.getValue("uid")) { authKey ->
            val all = HashMap(queries)
            all.putAll(params)
            authKey?.let {
                all["authkey"] = it.authKey
                all["authkey_ver"] = it.authKeyVer.toString()
                all["sign_type"] = it.signType.toString()
            }
            val page = NoticeUtils.replaceOrAddQuery(NoticeUtils.appendCommonQuery(url), all).orEmpty()
            mMainHandler.post { showDialog(page) }
        }
        return true
    }

    /**
     * A board open already gives way to the new one without telling anybody.
     */
    private fun showDialog(url: String) {
        dialogCache.keys.toList().forEach {
            dialogCache.remove(it)
            it.dismiss()
        }
        val dialog = NoticeDialog(SDKConfig.instance.activity!!, url)
        dialogCache[dialog] = true
        dialog.show()
        NoticeModule.onAnnouncementEvents.forEach { it.onShow() }
    }

    private fun withAuthKey(uid: String, block: (GetAuthKeyEntity?) -> Unit) {
        if (uid.isEmpty()) {
            block(null)
            return
        }
        val region = NoticeUtils.getRegion().orEmpty()
        val key = "${uid}_$region"
        val cached = cacheAuthKeyMap[key]
        if (cached != null && System.currentTimeMillis() - cached.cacheAuthKeyTime < AUTH_KEY_LIFETIME) {
            block(cached)
            return
        }
        ComboNetClient.default().requestWithUrlId("noticeAuthKey").withRequestConfig {
            it.queries("game_biz" to (gameBiz ?: SDKInfo.gameBiz()), "region" to region, "uid" to uid)
            ComboNetClient.fullCommonHeader(it)
        }.enqueue(object : ComboResponseCallback<GetAuthKeyEntity>() {
            override fun onSuccess(response: GetAuthKeyEntity?) {
                val authKey = response?.takeIf { it.isValid }
                authKey?.let {
                    it.cacheAuthKeyTime = System.currentTimeMillis()
                    cacheAuthKeyMap[key] = it
                }
                block(authKey)
            }

            override fun onFailure(errCode: Int, t: Throwable) {
                ComboLog.w("notice auth key failed: $errCode ${t.message}")
                block(null)
            }
        })
    }
}
