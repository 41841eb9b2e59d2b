/*
 * Keeps the SDK's localized text table in memory and keeps it in step with a server copy cached on
 * disk. setLanguage installs the cached or bundled table right away and hands it to the callback,
 * while a version request runs. When the server version differs from the saved one, languageUpdate
 * downloads the table, saves the version and data files, replaces langStrings and calls the
 * callback again. getString reads the table and lazily loads a default language when nothing is
 * loaded. init must run first, because that lazy load reads the lateinit context.
 */
package com.landaren.combo.language

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.torvinor.support.base.H
import com.torvinor.support.base.VersionEntity
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PathUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.utils.JSONHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

internal object MultiLangManager {

  /**
   * Keys for network status texts; passed to getString, each yields its translation or, when
   * absent, the key itself.
   */
  @Suppress("MemberVisibilityCanBePrivate")
  const val HTTP_BUSY_4xx = "status_code_4xx"

  @Suppress("MemberVisibilityCanBePrivate")
  const val HTTP_BUSY_429 = "status_code_429"

  @Suppress("MemberVisibilityCanBePrivate")
  const val HTTP_BUSY_5xx = "status_code_5xx"
  const val HTTP_TIME_OUT = "http_time_out"
  const val HTTP_NO_CONNECTED = "network_no_connection"
  const val HTTP_UNKNOWN_HOST = "http_unknow_host"
  const val HTTP_LOADING = "phone_message_request"


  /**
   * Language codes that can be set; getSupportLanguages returns this same array instance.
   */
  private val supportLanguages = arrayOf("zh-cn", "zh-tw", "en", "fr", "de", "es", "pt", "ru", "ja", "ko","th","vi","id","it","tr")

  /**
   *
   * @param context Context
   */
  fun init(context: Context) {
    // Keeps only the application context, which outlives any Activity; until this runs, the lazy
    // load in getString fails on the uninitialized context.
    MultiLangManager.context = context.applicationContext
  }

  @SuppressLint("StaticFieldLeak")
  private lateinit var context: Context

  fun getSupportLanguages(): Array<String> {
    return supportLanguages
  }

  /**
   * 获取s里的文案
   * @param key String
   * @return String 找不到时返回key
   */
  fun getString(key: String): String {
    // An empty table means nothing is loaded yet, so the first lookup loads en on oversea configs
    // and zh-cn otherwise; if every source stays empty, each later call retries the load.
    if (langStrings.isEmpty()) {
      val lang = if (ConfigCenter.currentConfig().isOversea) "en" else "zh-cn"
      setLanguageByCache(lang)
    }
    return langStrings[key] ?: key
  }

  /**
   * The text of key, or defaultValue when the table has none (or key is null).
   */
  fun getStringOrDefault(key: String?, defaultValue: String?): String? {
    if (key == null) return defaultValue
    val text = getString(key)
    return if (text == key && !langStrings.containsKey(key)) defaultValue else text
  }

  /**
   *
   * @param lang String 语言
   * @param defaultLang String 使用的默认值
   * @return Unit
   */
  private fun setLanguageByCache(
    lang: String,
    defaultLang: String= ""
  ) {
    // lang wins over defaultLang; only when both are empty does loading stop, and the current
    // table is left unchanged.
    if (TextUtils.isEmpty(lang) && TextUtils.isEmpty(defaultLang)) {
      LogUtils.e("set language by cache but the param is null!")
      return
    }
    val language = if (TextUtils.isEmpty(lang)) {
      defaultLang
    } else {
      lang
    }

    val versionPath = getSPath(context, language)
    val map = parseS(context, versionPath, "")
    // The four-argument checkLanguage is used here, so an empty cache falls back to the lang asset
    // and then to the defaultLang asset.
    checkLanguage(context, map, language, defaultLang)
  }

  /**
   * 设置语言
   * @param context Context
   * @param lang String
   * @param update 语言更新的回调
   */
  fun setLanguage(
    context: Context,
    lang: String,
    downloadFont: Boolean = true,
    update: (String, Map<String, String>?) -> Unit
  ) {
    if (TextUtils.isEmpty(lang)) {
      LogUtils.e("set language but the param is null!")
      return
    }
    val versionPath: String = getSPath(context, lang)
    NetClient.Builder().build()
      .url(ConfigCenter.currentConfig().url("languageVersionAndroid"))
      .enqueue(object : CommonCallback<String>() {
        override fun onFailure(t: Throwable) {
          LogUtils.e("setLanguage failed")
        }

        @SuppressLint("StaticFieldLeak")
        override fun onResponse(text: String?) {
          // This client reads replies as text only (NetClient's fallback converter).
          val response = GsonUtils.toBean(text, VersionEntity::class.java) ?: return
          // getSVersion gives 0 when no version file exists. Example: saved 3 and server 4
          // triggers languageUpdate, while saved 4 and server 4 does nothing.
          if (response.version == getSVersion(context, lang)) {//本地已是该版本
          } else {
            languageUpdate(context, lang, response.version, versionPath, update)
          }
        }

      })
    // Does not wait for the version check: the callback gets the cached table here and may get a
    // second call from languageUpdate once a new version is downloaded.
    update(lang, checkLanguage(context, parseS(context, versionPath, ""), lang))
    if (downloadFont) {
      ComboFontManager.downloadFont(context, SDKInfo.envInfo.appId.toString())
    }
  }

  /**
   * 检测解析s信息并加入 字典
   * @param s Map<String, String>
   * @return Map<String, String>? 传入的s
   */
  private fun checkLanguage(context: Context, s: Map<String, String>?, lang: String, defaultLang: String): Map<String, String>? {
    // A non-empty map is installed as it is; null or empty falls through to the bundled assets,
    // first for lang, then for defaultLang, then to an empty map.
    s?.let {
      if (it.isNotEmpty()) {
        langStrings = s
        return s
      }
    }
    val map = parseS(context, "", "sdk/s/$lang.json")
    langStrings = if (map != null && map.isNotEmpty()) {
      map.toMutableMap()
    } else {
      parseS(context, "", "sdk/s/$defaultLang.json") ?: LinkedHashMap()
    }
    // Returns the map passed in, not the table installed, so the caller sees null or empty
    // whenever an asset fallback was used.
    return s
  }
  /**
   * 检测解析s信息并加入 字典
   * @param s Map<String, String>
   * @return Map<String, String>? 传入的s
   */
  private fun checkLanguage(context: Context, s: Map<String, String>?, lang: String): Map<String, String>? {
    // Same as the overload above, except that the last fallback is the bundled zh-cn asset.
    s?.let {
      if (it.isNotEmpty()) {
        langStrings = s
        return s
      }
    }
    val map = parseS(context, "", "sdk/s/$lang.json")
    langStrings = if (map != null && map.isNotEmpty()) {
      map.toMutableMap()
    } else {
      parseS(context, "", "sdk/s/zh-cn.json") ?: LinkedHashMap()
    }
    return s
  }


  /**
   * 语言resource更新
   */
  private fun languageUpdate(
    context: Context,
    lang: String,
    version: Int,
    dataPath: String,
    update: (String, Map<String, String>?) -> Unit
  ) {
    // String.format puts lang into the download URL template taken from the current config.
    val languageApi: String = String.format(ConfigCenter.currentConfig().url("languageDownloadAndroid"), lang)
    NetClient.Builder().build().url(languageApi).enqueue(object : CommonCallback<String>() {
      override fun onFailure(t: Throwable) {
        LogUtils.e("languageUpdate failed")
      }

      override fun onResponse(response: String?) {
        response ?: return

        val dataJson = response.toString()
        if (TextUtils.isEmpty(dataJson)) {
          return
        }
        // The saved version, the cache file read by setLanguage and setLanguageByCache, and
        // langStrings are all refreshed from this one response; the version is saved only once
        // the cache file is written.
        // Unicode escapes are converted to characters before both saving and parsing, so the cache
        // holds readable text.
        val str = Tools.unicodeToCn(dataJson)
        if (saveSData(str, dataPath)) {
          saveVersion(context, lang, version)
        }
        val s = GsonUtils.toMaps(str) as Map<String, String>?
        update(lang, checkLanguage(context, s, lang))
      }
    })
  }

  /**
   * 版本信息存储
   * @param context Context
   * @param lang String
   * @param version Int
   */
  private fun saveVersion(context: Context, lang: String, version: Int) {
    val versionEntity = VersionEntity(version)
    val jsonData = JSONHelper.toJSONString(versionEntity)
    // Example: lang en on an oversea, non-dev config writes <data
    // dir>mihoyo_sdk/s/version/s_os/version_v2_en.json.
    val pathString = "${getDataFilePath(context, "version")}version_v2_${lang}.json"
    var fos: FileOutputStream? = null
    try {
      val file = File(pathString)
      if (!file.parentFile.exists()) {
        file.parentFile.mkdirs()
      }
      if (!file.exists()) {
        file.createNewFile()
      }
      // FileOutputStream truncates the file, so each save replaces the whole content; I/O errors
      // are printed and dropped.
      fos = FileOutputStream(file)
      fos.write(jsonData.toByteArray())
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
    } catch (e: IOException) {
      e.printStackTrace()
    } finally {
      try {
        fos?.close()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
  }

  /**
   * 储存语言s信息
   * @param data String
   * @param path String
   */
  private fun saveSData(data: String, path: String): Boolean {
    LogUtils.d("save data :$data")
    var fos: FileOutputStream? = null
    try {
      val file = File(path)
      // parentFile is null when the path has no directory part, hence the extra check.
      if (file.parentFile != null && !file.parentFile.exists()) {//判断文件夹是否存在
        file.parentFile.mkdirs()
      }
      if (!file.exists()) {//判断文件是否存在
        file.createNewFile()
      }
      fos = FileOutputStream(file)
      fos.write(data.toByteArray())
      return true
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
    } catch (e: IOException) {
      e.printStackTrace()
    } finally {
      try {
        fos?.close()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
    return false
  }

  /**
   * 获取语言版本
   * @param context Context
   * @param lang String
   * @return Int
   */
  private fun getSVersion(context: Context, lang: String): Int {
    val path = "${getDataFilePath(context, "version")}version_v2_${lang}.json"
    val f = File(path)
    // A missing file, a null parse result or an IOException all count as version 0.
    if (!f.exists()) {
      return 0
    }
    try {
      val str: String = Tools.readByIs(FileInputStream(f))
      val versionEntity: VersionEntity? = GsonUtils.toBean(str, VersionEntity::class.java)
      return versionEntity?.version ?: 0
    } catch (e: IOException) {
      e.printStackTrace()
    }
    return 0
  }

  /**
   * 解析
   * @param context Context?
   * @param path String
   * @param defaultAssetsPath String
   * @return Map<String, String>
   */
  private fun parseS(
    context: Context?,
    path: String,
    defaultAssetsPath: String
  ): Map<String, String>? {
    // A null context gives null, which checkLanguage treats like an empty cache.
    if (context == null) {
      return null
    }
    try {
      val file = File(path)
      // With no file at path, the bundled asset at defaultAssetsPath is read instead; an
      // IOException from either source is logged and yields an empty map.
      if (!file.exists()) {
        return GsonUtils.toMaps(Tools.unicodeToCn(Tools.readByIs(context.assets.open(defaultAssetsPath)))) as Map<String, String>?
      }
      val str = Tools.readByIs(FileInputStream(file))
      return GsonUtils.toMaps(Tools.unicodeToCn(str)) as Map<String, String>?
    } catch (io: IOException) {
      LogUtils.w("load resource failed", io)
    }
    return HashMap()
  }


  /**
   * The active table, only ever replaced whole; an empty map marks it as not loaded.
   */
  private var langStrings: Map<String, String> = LinkedHashMap()


  /**
   * 获取s文件存储路径
   * @param context Context?
   * @param lang String
   * @return String
   */
  private fun getSPath(context: Context?, lang: String): String {
    // Example: fr on a domestic, non-dev config gives <data dir>mihoyo_sdk/s/data/s/fr.json.
    return getDataFilePath(context, "data") + lang + ".json"
  }

  /**
   * 获取文件路径
   * @param context Context?
   * @param folderName String
   * @return String
   */
  private fun getDataFilePath(context: Context?, folderName: String): String {
    // Suffixes keep caches apart: _os for oversea configs and _dev when H.isDev is true, so
    // oversea dev data lands in mihoyo_sdk/s/data/s_os_dev/. The trailing separator lets callers
    // append a file name directly.
    var path = PathUtils.getDataFilePath(context) + "mihoyo_sdk/s/$folderName/s"
    if (ConfigCenter.currentConfig().isOversea) {
      path += "_os"
    }
    if (H.isDev) {
      path += "_dev"
    }
    path += File.separator
    return path
  }
}
