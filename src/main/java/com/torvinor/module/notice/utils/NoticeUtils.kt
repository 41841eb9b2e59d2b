/*
 * Helpers for the notice module that build notice URLs and read role data from the account
 * channel. They also keep the URL in preferences and track which picture notices were handled
 * today. appendCommonQuery feeds region, package, platform and channel into replaceOrAddQuery,
 * which merges them into an existing query string. getTodaySet and updateTodaySet share one
 * preference entry, a JSON map keyed by today's dataFormat string; getPicShowValue builds the ids
 * that go into that set.
 */
package com.torvinor.module.notice.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.support.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashSet

object NoticeUtils {
    const val ANNOUNCE_URL = "announce_url"

    @JvmField
    val dataFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")

    fun appendCommonQuery(uri: String?): String? {
        val params: MutableMap<String, String> = mutableMapOf()
        // an empty value is skipped by replaceOrAddQuery just like a missing one
        params["region"] = getRegion() ?: ""
        params["bundle_id"] = ComboApplication.getContext().applicationInfo.packageName
        params["platform"] = "android"
        params["channel_id"] = SDKInfo.getChannelId().toString()
        // The map is local, so the entries that replaceOrAddQuery removes from it never reach the
        // caller.
        return replaceOrAddQuery(uri, params)
    }

    fun getAnnounceUrl(context: Context?): String? {
        return PreferenceTools.getString(context, ANNOUNCE_URL)
    }

    fun getLevel(): String? {
        return ComboInternal.accountChannelInternal().getRoleLevel()
    }

    fun getPicShowValue(id: Int): String {
        // Role id, server id and picture id joined by underscores, e.g. role "r", server "s", id 5
        // gives "r_s_5".
        return ComboInternal.accountChannelInternal().getRoleId() + "_" + ComboInternal.accountChannelInternal().getServerId() + "_" + id
    }

    fun getRegion(): String? {
        return ComboInternal.accountChannelInternal().getServerId()
    }


    fun getString(key: String): String? {
        return MultiLangManager.getString(key)
    }

    /**
     * Returns an empty set when nothing is stored or no entry matches today's key, so the stored
     * data is in effect per day only.
     */
    fun getTodaySet(context: Context): MutableSet<String> {
        val format = dataFormat.format(Date())
        val map = GsonUtils.toMaps(
            PreferenceTools.getString(
                context,
                "combo_sdk_pic_notice_no_interruptions",
                "no_interruptions")
        )
        if (map == null || map.isEmpty()) {
            return LinkedHashSet()
        }
        val list = map.get(format) as List<String>?
        return list?.toMutableSet() ?: LinkedHashSet()
    }

    fun getUid(): String? {
        return ComboInternal.accountChannelInternal().getRoleId()
    }

    /**
     * An empty or null uri yields "" instead of null; a missing parameter still yields null.
     */
    fun getUriQuery(uri: String?, key: String?): String? {
        if (TextUtils.isEmpty(uri)) {
            return ""
        }
        return Uri.parse(uri).getQueryParameter(key)
    }

    /**
     * Only one trailing "?" is stripped; any other ending returns the input unchanged.
     */
    fun removeLastChar(url: String?): String? {
        return if (url == null || !url.endsWith("?")) {
            url
        } else url.substring(0, url.length - 1)
    }

    /**
     * Returns "" for an empty uri. It also mutates params: keys already in the uri are removed
     * from it.
     */
    fun replaceOrAddQuery(uri: String?, params: MutableMap<String, String>?): String? {
        var value: String? = null
        if (TextUtils.isEmpty(uri)) {
            return ""
        }
        val parse = Uri.parse(uri)
        // The query is rebuilt from scratch, so a key repeated in the uri keeps only its first
        // value.
        val buildUpon = parse.buildUpon().clearQuery()
        val parameterNames = parse.queryParameterNames
        for (key in parameterNames) {
            value = if (params != null && params.containsKey(key)) {
                // An empty override keeps the uri's own value. For "a?x=1&y=2" with y=3 and z="",
                // the result is "a?x=1&y=3", and z is dropped below.
                if (TextUtils.isEmpty(params.get(key))) parse.getQueryParameter(key) else params.get(key)
            } else {
                parse.getQueryParameter(key)
            }
            buildUpon.appendQueryParameter(key, value)
            if (params != null) {
                params.remove(key)
            }
        }
        if (params != null) {
            for ((key, value1) in params) {
                if (!TextUtils.isEmpty(value1)) {
                    buildUpon.appendQueryParameter(key, value1)
                }
            }
        }
        return buildUpon.build().toString()
    }

    fun saveAnnounceUrl(context: Context?, url: String?) {
        PreferenceTools.saveString(context, ANNOUNCE_URL, url)
    }

    fun showToast(key: String) {
        ToastUtils.show(getString(key))
    }

    /**
     * Replaces the stored map with a single entry for today, discarding sets saved under earlier
     * dates.
     */
    fun updateTodaySet(context: Context, data: MutableSet<String>) {
        PreferenceTools.saveString(
            context,
            "combo_sdk_pic_notice_no_interruptions",
            "no_interruptions",
            GsonUtils.toString(
                mapOf(
                    dataFormat.format(
                        Date()
                    ) to data
                )
            )
        )
    }
}
