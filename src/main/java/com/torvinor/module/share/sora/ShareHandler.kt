/*
 * Does the share module's work. init sets up, once, the share platforms of ShareConstants whose
 * classes are present. share reads a request given as JSON ("platform": a code of
 * SharePlatformConst; "type": "1" text, "2" image, "3" web page; "title", "content", "link";
 * "image": a local path or an http(s) URL), hands it to ShareManager on the game activity's main
 * thread and answers it once through the IShareCallback: 0 on success, else one of ShareResult's
 * codes with the platform's message. The start of a share gets no answer. usableShareChannels
 * lists the identities of the platforms found, as a JSON array.
 */
package com.torvinor.module.share.sora

import android.content.Context
import com.landaren.combo.interf.IShareModule
import com.landaren.sora.share.core.FileImage
import com.landaren.sora.share.core.ImageEntity
import com.landaren.sora.share.core.ShareCallback
import com.landaren.sora.share.core.ShareConstants
import com.landaren.sora.share.core.ShareConstants.ShareTypeConst
import com.landaren.sora.share.core.ShareManager
import com.landaren.sora.share.core.UrlImage
import com.torvinor.framework.base.SDKConfig
import com.torvinor.openapi.ComboApplication
import org.json.JSONArray
import org.json.JSONObject

class ShareHandler private constructor() {

    companion object {
        private val instance = ShareHandler()

        @JvmStatic
        fun getInstance() = instance
    }

    private var initialized = false

    /**
     * Only the first call sets the platforms up; a share or a platform query before onGameInit
     * does it with the application context.
     */
    @Synchronized
    fun init(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        ShareManager.initReflective(context)
    }

    fun usableShareChannels(): String {
        init(ComboApplication.getContext())
        return JSONArray(ShareManager.platforms()).toString()
    }

    fun share(params: String, callback: IShareModule.IShareCallback) {
        init(ComboApplication.getContext())
        val request = try {
            JSONObject(params)
        } catch (e: Exception) {
            callback.onShareResult(ShareResult.getSHARE_SHARE_FAILED(), "share params is not json: $params")
            return
        }
        val platform = request.optString("platform")
        val type = request.optString("type", ShareTypeConst.TEXT)
        val content = request.optString("content")
        val image = request.optString("image")
        val shareCallback = ResultCallback(callback)
        val activity = SDKConfig.instance.activity!!
        activity.runOnUiThread {
            try {
                when (type) {
                    ShareTypeConst.TEXT -> ShareManager.shareText(activity, platform, shareCallback, content)
                    ShareTypeConst.IMAGE ->
                        ShareManager.shareImage(activity, platform, shareCallback, imageOf(image), content)
                    ShareTypeConst.WEB_PAGE -> ShareManager.shareWebPage(
                        activity, platform, shareCallback, request.optString("title"), content,
                        if (image.isEmpty()) null else imageOf(image), request.optString("link")
                    )
                    else -> shareCallback.onShareUnSupported(platform, type, "unknown share type: $type")
                }
            } catch (e: Exception) {
                // A platform that throws (e.g. on a malformed link) ends the share as failed.
                shareCallback.onShareFailure(platform, ShareConstants.ShareError.ERROR_UNKNOWN, e.toString())
            }
        }
    }

    private fun imageOf(source: String): ImageEntity =
        if (source.startsWith("http://") || source.startsWith("https://")) UrlImage(source) else FileImage(source)

    /**
     * Turns ShareManager's events into the one answer of a share.
     */
    private class ResultCallback(private val callback: IShareModule.IShareCallback) : ShareCallback {

        override fun onShareStart(platform: String) {
        }

        override fun onShareSuccess(platform: String) {
            callback.onShareResult(0, "share success", "platform" to platform)
        }

        override fun onShareFailure(platform: String, code: Int, msg: String) {
            callback.onShareResult(ShareResult.getSHARE_SHARE_FAILED(), msg, "platform" to platform)
        }

        override fun onShareCancel(platform: String) {
            callback.onShareResult(ShareResult.getSHARE_SHARE_CANCEL(), "share cancel", "platform" to platform)
        }

        override fun onPlatformNotInstall(platform: String) {
            callback.onShareResult(ShareResult.getSHARE_SHARE_NOT_INSTALLED(), "platform not installed", "platform" to platform)
        }

        override fun onShareUnSupported(platform: String, shareType: String, msg: String) {
            callback.onShareResult(ShareResult.getSHARE_SHARE_FAILED(), msg, "platform" to platform)
        }
    }
}
