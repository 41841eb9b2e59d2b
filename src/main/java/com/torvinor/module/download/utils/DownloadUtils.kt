/*
 * Holds helpers for the download module: checking whether this app's task is in front, choosing a
 * notification small icon, and sending download tracking events. Each function first asks the
 * RuntimeDirector held in m__m whether its index is redirected. If it is, the function returns the
 * dispatched result and skips its own body.
 */
package com.torvinor.module.download.utils

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@JvmField
var m__m: RuntimeDirector? = null

/**
 * Scans up to 20 running tasks. It returns 1 when the first task's top activity belongs to this
 * package, 2 when a later task's top activity does, and 0 otherwise. For example, another app in
 * front with ours second in the list gives 2.
 */
internal fun isAppAlive(context: Context): Int {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
        return (runtimeDirector.invocationDispatch(2, null, context) as Int)
    }
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val taskArray = am.getRunningTasks(20)
    val first = taskArray.firstOrNull() ?: return 0
    if (first.topActivity!!.packageName == context.applicationInfo.packageName) {
        return 1
    }
    for (task in taskArray) {
        if (task.topActivity!!.packageName == context.applicationInfo.packageName) {
            return 2
        }
    }
    return 0
}

/**
 *  系统小图标
 */
internal fun getSmallIconId(context: Context): Int {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
        return (runtimeDirector.invocationDispatch(1, null, context) as Int)
    }
    return try {
        val smallIcon = context.resources.getIdentifier(
            "combo_download_icon",
            "drawable",
            context.applicationInfo.packageName
        )

        // getIdentifier returns 0 when no drawable of that name exists, so the app's launcher icon
        // is used in that case, the same as when the lookup throws.
        if (smallIcon == 0) {
            context.applicationInfo.icon
        } else {
            smallIcon
        }
    } catch (exp: Exception) {
        ComboLog.w("getSmallIconId error", exp)
        context.applicationInfo.icon
    }
}

internal fun kibanaReport(type: String, ext: Map<String, Any>? = null) {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
        runtimeDirector.invocationDispatch(0, null, type, ext)
        return
    } else {
        val params = mutableMapOf<String, Any?>().apply {
            this["model"] = "download_live"
            this["type"] = type
        }
        //额外参数
        ext?.let {
            params.putAll(it)
        }
        //账号与角色信息
        ComboInternal.accountChannelInternal().run {
            var str = this.loginData?.openId.orEmpty()
            if (!TextUtils.isEmpty(str)) {
                params["open_id"] = str
            }
            str = this.roleId.orEmpty()
            if (!TextUtils.isEmpty(str)) {
                params["uid"] = str
            }
            str = this.serverId.orEmpty()
            if (!TextUtils.isEmpty(str)) {
                params["region"] = str
            }
        }

        KibanaDataReport.getInstance().report(params)
    }
}
