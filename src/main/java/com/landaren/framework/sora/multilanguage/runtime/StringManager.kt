/*
 * Holds localized strings for one language code and serves them by key from in-memory maps, filled
 * from a JSON file in a local archive directory or from the app assets. init must run first: it
 * records the paths and URLs, picks the source, loads that source's map and, when updates are
 * enabled, starts an asynchronous chain of two requests. The first fetches a remote version
 * number; if the combined version differs from the stored one, the second downloads a new string
 * map. That map replaces the archive cache in memory and is written to both the language file and
 * the shared version file, while get reads the archive map first and falls back to the asset map,
 * loading it on demand.
 */
package com.landaren.framework.sora.multilanguage.runtime

import android.content.Context
import com.landaren.framework.sora.multilanguage.base.MultiLanguageFileUtils
import com.landaren.gson.Gson
import com.landaren.gson.reflect.TypeToken
import com.landaren.sora.log.SoraLog
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

class StringManager {
    enum class Source {
        SDCARD,
        ASSET
    }

    /**
     * Set only by init; if get needs the assets before init, the resulting exception is caught
     * there and the default string is returned.
     */
    private lateinit var context: Context
    private var enableUpdate = false
    /**
     * Strings read from the archive directory or downloaded; get checks this map before AssetRes,
     * so an entry here overrides the asset entry for the same key.
     */
    private var SDCardRes: Map<String, String> = mapOf()
    /**
     * Fallback strings from assets; init loads them only when assets are the chosen source,
     * otherwise get loads them lazily.
     */
    private var AssetRes = mapOf<String, String>()
    private var assetFilePrefix = ""
    private var languageCode = ""
    private var appVersion = ""
    private var languageUrl = ""
    private var versionUrl = ""
    private var archiveDir = ""
    private val okHttpClient = OkHttpClient()

    fun init(
        context: Context,
        assetFilePrefix: String,
        languageCode: String,
        appVersion: String,
        languageUrl: String,
        versionUrl: String,
        archiveDir: String,
        enableUpdate: Boolean,
    ) {
        this.context = context
        this.assetFilePrefix = assetFilePrefix
        this.languageCode = languageCode
        this.appVersion = appVersion
        this.languageUrl = languageUrl
        this.versionUrl = versionUrl
        this.archiveDir = archiveDir
        this.enableUpdate = enableUpdate
        // Both caches are cleared so that calling init again for another language keeps no strings
        // from the previous one.
        SDCardRes = mapOf()
        AssetRes = mapOf()

        // With updates off, the archive directory is ignored entirely and only the asset map is
        // loaded.
        if (!enableUpdate) {
            SoraLog.i("不允许更新，直接从asset获取${languageCode}对应资源")
            loadLocalResToCache(Source.ASSET)
            return
        }

        //sdcard中资源文件和版本文件都存在时使用sdcard，否则使用asset
        val source = getLanguageFileSource()
        SoraLog.i("找到${languageCode}对应资源，来源：${source}")
        //拿到本地的版本
        val version = getLocalLanguageVersion(source)
        // An empty version means the chosen source has no entry for this language or its version
        // file could not be read; nothing is loaded and no update starts here, though get can
        // still load assets lazily.
        if (version.isEmpty()) {
            SoraLog.e("未找到${languageCode}语言版本，不支持当前语言")
            return
        }
        SoraLog.i("${languageCode}本地资源版本：${version}")
        loadLocalResToCache(source)
        SoraLog.i("${languageCode}资源加载成功")
        tryUpdateCurrentLanguage(version)
    }

    /**
     * The archive is chosen only when both the language file and the version file exist; a
     * language file without a version file falls back to assets.
     */
    private fun getLanguageFileSource(): Source {
        return when {
            getSDCardResFile(archiveDir, languageCode).exists()
                    && getSDCardVersionFile(archiveDir).exists() -> {
                Source.SDCARD
            }
            else -> Source.ASSET
        }
    }

    /**
     * The version file is a JSON object keyed by language code, such as {"en":"3.1|20"}; the
     * result is an empty string when the file is missing, unparsable, JSON null or lacks this
     * code.
     */
    private fun getLocalLanguageVersion(source: Source): String {
        try {
            val versionReader = if (source == Source.SDCARD) {
                InputStreamReader(
                    getSDCardVersionFile(archiveDir).inputStream(),
                    Charsets.UTF_8
                )
            } else {
                InputStreamReader(getAssetVersionInputStream(), Charsets.UTF_8)
            }
            val type = object : TypeToken<Map<String, String>>() {}.type
            val gson = Gson()
            return versionReader.use { gson.fromJson<Map<String, String>>(it, type) }?.get(languageCode) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Reads the whole language JSON object into a map and stores it in the cache matching the
     * source; any failure, including an absent file or JSON null, leaves that cache as an empty
     * map instead of throwing.
     */
    private fun loadLocalResToCache(source: Source) {
        val map = try {
            val langReader = if (source == Source.SDCARD) {
                InputStreamReader(
                    getSDCardResFile(archiveDir, languageCode).inputStream(),
                    Charsets.UTF_8
                )
            } else {
                InputStreamReader(
                    getAssetResInputStream(languageCode),
                    Charsets.UTF_8
                )
            }
            val type = object : TypeToken<Map<String, String>>() {}.type
            val gson = Gson()
            langReader.use { gson.fromJson<Map<String, String>>(it, type) } ?: mapOf()
        } catch (e: Exception) {
            e.printStackTrace()
            mapOf<String, String>()
        }
        if (source == Source.SDCARD) {
            SDCardRes = map
        } else {
            AssetRes = map
        }
    }

    private fun tryUpdateCurrentLanguage(localVersion: String) {
        val request = Request.Builder().apply {
            url(versionUrl)
        }.build()
        // Captured because languageCode is a mutable field that is read again when the response
        // arrives, which lets the callback detect that init switched language in between.
        val requestLanguage = languageCode
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            // Runs on an OkHttp background thread, not on the thread that called init.
            override fun onResponse(call: Call, response: okhttp3.Response) {
                //请求失败直接返回
                if (!response.isSuccessful) {
                    SoraLog.i("${languageCode}获取版本失败，httpCode:${response.code}")
                    response.close()
                    return
                }
                val version = try {
                    //请求成功，解析版本，期望的版本格式为{"version":20}
                    Gson().fromJson<Map<String, Int>>(
                        response.body!!.string(),
                        object : TypeToken<Map<String, Int>>() {}.type
                    )["version"] ?: throw Exception("未获取到当前语言版本")
                } catch (e: Exception) {
                    e.printStackTrace()
                    SoraLog.i("${languageCode}版本解析失败")
                    return
                }
                //获取最新版本成功，判断版本是否相同，相同则直接返回
                val newestVersion = appVersion + "|" + version
                if (localVersion == newestVersion) {
                    SoraLog.i("${languageCode}最新版本：${newestVersion}，等于本地版本，不进行更新")
                    return
                }
                //版本不相同，尝试拉去最新字符串资源文件，将数据保存在sdcard中，并更新版本文件
                SoraLog.i("${languageCode}本地版本：${localVersion}，不等于：${newestVersion}，开始更新")
                // If init has since switched to another language, this response belongs to the old
                // one and the download is skipped.
                if (requestLanguage != languageCode) return
                updateCurrentLanguage(newestVersion)
            }
        })
    }

    /**
     * Downloads the full string map from languageUrl, then stores it together with the version
     * string it was given.
     */
    private fun updateCurrentLanguage(newestVersion: String) {
        val request = Request.Builder().apply {
            url(languageUrl)
        }.build()
        val requestLanguage = languageCode
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                //请求失败直接返回
                if (!response.isSuccessful) {
                    SoraLog.i("${languageCode}获取字符串资源失败，httpCode:${response.code}")
                    response.close()
                    return
                }
                val language = try {
                    //请求成功，解析资源
                    Gson().fromJson<Map<String, String>>(
                        response.body!!.string(),
                        object : TypeToken<Map<String, String>>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    SoraLog.i("${languageCode}字符串资源解析失败")
                    return
                }
                SoraLog.i("拉取到了${languageCode}最新资源")
                try {
                    //更新缓存中最新的语言国际化关系
                    if (requestLanguage == languageCode) SDCardRes = language
                    SoraLog.i("替换内存缓存成功")
                    val langFile = getSDCardResFile(archiveDir, requestLanguage)
                    val json = Gson().toJson(language)
                    //更新本地资源文件
                    langFile.writeText(json, Charsets.UTF_8)
                    SoraLog.i("更新本地资源文件成功")
                    val versionFile = getSDCardVersionFile(archiveDir)

                    // The version file holds entries for every language sharing the prefix, so it
                    // is read and merged rather than replaced, keeping the other languages'
                    // versions.
                    val map = if (versionFile.exists()) {
                        Gson().fromJson<MutableMap<String, String>>(
                            versionFile.readText(Charsets.UTF_8),
                            object : TypeToken<MutableMap<String, String>>() {}.type
                        )
                    } else {
                        mutableMapOf()
                    }
                    // The version is written after the language file, so if writing the language
                    // file throws, the old version stays on disk and the next init downloads
                    // again.
                    map[requestLanguage] = newestVersion
                    //更新本地版本文件
                    val json2 = Gson().toJson(map)
                    versionFile.writeText(json2)
                    SoraLog.i("更新当前语言版本成功")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Uses the same file name as the asset version file, so the archive directory mirrors the
     * asset layout.
     */
    private fun getSDCardVersionFile(parentPath: String): File {
        return File(
            parentPath,
            MultiLanguageFileUtils.getVersionFileName(assetFilePrefix)
        )
    }

    private fun getSDCardResFile(parentPath: String, language: String): File {
        return File(
            parentPath,
            MultiLanguageFileUtils.getLanguageJsonFileName(assetFilePrefix, language)
        )
    }

    private fun getAssetVersionInputStream(): InputStream {
        return context.assets.open(MultiLanguageFileUtils.getVersionFileName(assetFilePrefix))
    }

    private fun getAssetResInputStream(language: String): InputStream {
        return context.assets.open(
            MultiLanguageFileUtils.getLanguageJsonFileName(
                assetFilePrefix,
                language
            )
        )
    }

    /**
     * Lookup order is archive map, then asset map, then defString; while the asset map is empty,
     * every archive miss retries the asset load, and any exception yields defString.
     */
    fun get(key: String, defString: String): String {
        return try {
            SDCardRes[key] ?: run {
                if (AssetRes.isEmpty()) {
                    loadLocalResToCache(Source.ASSET)
                }
                AssetRes[key] ?: defString
            }
        } catch (e: Exception) {
            defString
        }
    }
}
