/*
 * Converts between short language codes and region-qualified codes using one lookup table. It also
 * turns a code or a two-letter font file name into a font file name ending in .ttf. Each method
 * first asks m__m, when it is set, whether its own call index is redirected, and if so returns the
 * dispatched result. Otherwise it uses the table, so input the table does not know passes through
 * unchanged.
 */
package com.landaRen.support.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 语言代号转换成对应字体资源名字的工具类
 */
object FontNameUtils {
    /**
     * 热修复运行时注入的调用重定向器
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 短语言名字到国际服标准名字的映射表
     */
    @JvmField
    val nameMap: Map<String, String> = mapOf(
        "zh-cn" to "zh-cn",
        "zh-tw" to "zh-tw",
        "en" to "en-us",
        "fr" to "fr-fr",
        "de" to "de-de",
        "es" to "es-es",
        "pt" to "pt-pt",
        "ru" to "ru-ru",
        "ja" to "ja-jp",
        "ko" to "ko-kr",
        "th" to "th-th",
        "vi" to "vi-vn",
        "id" to "id-id",
        "it" to "it-it",
        "tr" to "tr-tr",
    )

    /**
     * Exact, case-sensitive set of two-letter font file names checked by isFontNameInvalid; a name
     * such as "ja-jp.ttf" is not in it.
     */
    @JvmField
    val invalidNames: Set<String> = setOf(
        "en.ttf",
        "fr.ttf",
        "de.ttf",
        "es.ttf",
        "pt.ttf",
        "ru.ttf",
        "ja.ttf",
        "ko.ttf",
        "th.ttf",
        "vi.ttf",
        "id.ttf",
    )

    const val FONT_SUFFIX = ".ttf"

    /**
     * 转译国际标准名到短语言名
     */
    fun getInternalLangName(name: String): String {
        // Each method checks its own index from 0 to 4 with isRedirect, and only a true answer
        // skips the local logic below.
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                return runtime.invocationDispatch(
                    1,
                    this,
                    name
                ) as String
            }
        }

        // Reverse lookup over the entries in insertion order; the values are unique, so "ja-jp"
        // gives "ja" and "zh-cn" gives itself.
        nameMap.forEach { (key, value) ->
            if (value == name) {
                return key
            }
        }

        // A value missing from the table, such as "pt-br", comes back unchanged.
        return name
    }

    /**
     * 转译短语言名到国际标准名
     */
    fun getNewLangName(name: String): String {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                return runtime.invocationDispatch(
                    2,
                    this,
                    name
                ) as String
            }
        }

        return nameMap[name] ?: name
    }

    /**
     * 旧字体名是否不可用
     */
    fun isFontNameInvalid(name: String): Boolean {
        m__m?.let { runtime ->
            if (runtime.isRedirect(4)) {
                return runtime.invocationDispatch(
                    4,
                    this,
                    name
                ) as Boolean
            }
        }

        return invalidNames.contains(name)
    }

    /**
     * 语言短代码转对应字体资源名字
     */
    fun languageToFontName(lang: String): String {
        m__m?.let { runtime ->
            if (runtime.isRedirect(3)) {
                return runtime.invocationDispatch(
                    3,
                    this,
                    lang
                ) as String
            }
        }

        // For example, "ko" gives "ko-kr.ttf", while an unmapped "xx" gives "xx.ttf".
        return "${nameMap[lang] ?: lang}$FONT_SUFFIX"
    }

    /**
     * 二位字体名转系统用字体名
     */
    fun shortToNormalFontName(twoDigitFontName: String): String {
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                return runtime.invocationDispatch(
                    0,
                    this,
                    twoDigitFontName
                ) as String
            }
        }

        // Only a trailing ".ttf" is removed, so "ja.ttf" and "ja" both become "ja-jp.ttf", and
        // "ja-jp.ttf" stays as it is because "ja-jp" is not a key.
        return languageToFontName(twoDigitFontName.removeSuffix(FONT_SUFFIX))
    }
}
