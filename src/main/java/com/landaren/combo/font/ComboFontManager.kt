/*
 * The game's fonts: the server lists the fonts of the game (URL id getFont), each is downloaded
 * into the SDK's font folder, and the SDK's screens use the font of the current language when it is
 * there, the system font otherwise.
 */
package com.landaren.combo.font

import android.content.Context
import android.graphics.Typeface
import android.view.View
import com.landaRen.support.utils.FontNameUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PathUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import com.torvinor.support.base.entity.FontsEntity
import java.io.File

object ComboFontManager {

    @JvmStatic
    fun getFontParentPath(context: Context): String = PathUtils.getDataFilePath(context) + "fonts" + File.separator

    @JvmStatic
    @JvmOverloads
    fun getFontEntirePath(context: Context, lang: String = SDKInfo.callerInfo.language): String =
        getFontParentPath(context) + FontNameUtils.languageToFontName(lang)

    @JvmStatic
    fun createTypeface(context: Context): Typeface {
        val file = File(getFontEntirePath(context))
        return if (file.exists()) Typeface.createFromFile(file) else Typeface.DEFAULT
    }

    @JvmStatic
    fun applyFont(view: View?, fontPath: String?, typeface: Typeface?) {
        Tools.applyFont(view, fontPath, typeface)
    }

    /**
     * The same, leaving out the views whose ids are listed.
     */
    @JvmStatic
    fun applyFont(view: View?, fontPath: String?, typeface: Typeface?, excludedIds: List<Int>) {
        if (view == null || view.id in excludedIds) {
            return
        }
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                applyFont(view.getChildAt(i), fontPath, typeface, excludedIds)
            }
        } else {
            Tools.applyFont(view, fontPath, typeface)
        }
    }

    /**
     * Downloads each font of the game that the folder does not hold yet.
     */
    fun downloadFont(context: Context, appId: String) {
        ComboNetClient.default().requestWithUrlId("getFont")
            .withRequestConfig { it.queries("app_id" to appId) }
            .enqueue(object : ComboResponseCallback<List<FontsEntity>>() {
                override fun onSuccess(response: List<FontsEntity>?) {
                    response?.forEach { font ->
                        val path = getFontParentPath(context) + font.name
                        if (!File(path).exists()) {
                            DownloadHelper.instance.start(font.url, path, font.md5) { success, _ ->
                                LogUtils.d("ComboFontManager: ${font.name} downloaded: $success")
                            }
                        }
                    }
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    LogUtils.w("ComboFontManager: font list failed: $errCode ${t.message}")
                }
            })
    }
}
