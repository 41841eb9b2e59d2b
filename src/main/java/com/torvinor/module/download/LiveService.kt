/*
 * Top-level helpers that send command intents to LiveService. start, showFinish and
 * updateServiceProgress pass a title and content, and the last one also passes a progress value.
 * stop passes only the "state" extra, which is what tells the commands apart. Each helper first
 * offers its arguments to m__m under its own index and returns early when redirected. On Android O
 * and later the intent goes through startForegroundService inside a try/catch; older versions call
 * startService with no catch, so its exceptions reach the caller.
 */
package com.torvinor.module.download

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.download.utils.kibanaReport
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.Serializable

/**
 * 通知
 *
 */

// Hotfix redirect hook, assigned by the hotfix runtime
@JvmField
var m__m: RuntimeDirector? = null

/**
 * Shared wake lock; releaseWakeLock is the only code here that touches it, and nothing here
 * assigns it.
 */
var wakeLock: PowerManager.WakeLock? = null

fun start(context: Context, title: String?, content: String?) {
    m__m?.let {
        if (it.isRedirect(1)) {
            it.invocationDispatch(1, null, context, title, content)
            return
        }
    }

    ComboLog.d(" start ")
    val intent = Intent(context, LiveService::class.java)
    intent.putExtra("notification_title", title)
    intent.putExtra("notification_content", content)
    intent.putExtra("state", Action.START_LIVE)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            // startForegroundService can throw when the platform refuses a foreground start, as
            // newer Android does from the background, so the error is printed and reported through
            // kibanaReport instead of reaching the caller.
            context.startForegroundService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            kibanaReport("start failed: $e")
        }
    } else {
        context.startService(intent)
    }
}

fun stop(context: Context) {
    m__m?.let {
        if (it.isRedirect(2)) {
            it.invocationDispatch(2, null, context)
            return
        }
    }

    val intent = Intent(context, LiveService::class.java)
    // Even a stop request goes through startForegroundService on O and later, so the same
    // foreground-start failure handling applies to it.
    intent.putExtra("state", Action.STOP_LIVE)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            context.startForegroundService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            kibanaReport("stop failed: $e")
        }
    } else {
        context.startService(intent)
    }
}

fun releaseWakeLock() {
    m__m?.let {
        if (it.isRedirect(0)) {
            it.invocationDispatch(0, null, *ArrayHelper.EMPTY)
            return
        }
    }

    // Releasing a wake lock that is no longer held throws, hence the isHeld check; setting the
    // field to null afterwards makes a second call do nothing.
    if (wakeLock != null && wakeLock!!.isHeld) {
        ComboLog.i("release wake")
        wakeLock?.release()
        wakeLock = null
    }
}

fun showFinish(context: Context, title: String?, content: String?) {
    m__m?.let {
        if (it.isRedirect(3)) {
            it.invocationDispatch(3, null, context, title, content)
            return
        }
    }

    ComboLog.d(" show finish")
    val intent = Intent(context, LiveService::class.java)
    intent.putExtra("notification_title", title)
    intent.putExtra("notification_content", content)
    intent.putExtra("state", Action.FINISH)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            context.startForegroundService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            kibanaReport("showFinish failed: $e")
        }
    } else {
        context.startService(intent)
    }
}

/**
 * 更新前台service进度
 */
fun updateServiceProgress(context: Context, title: String?, content: String?, progress: Double?) {
    m__m?.let {
        if (it.isRedirect(4)) {
            it.invocationDispatch(4, null, context, title, content, progress)
            return
        }
    }

    val intent = Intent(context, LiveService::class.java)
    intent.putExtra("notification_title", title)
    intent.putExtra("notification_content", content)
    // The cast selects the Serializable putExtra overload, so a progress of 0.5 is stored as a
    // boxed Double and a null progress is stored as a null extra.
    intent.putExtra("notification_progress", progress as Serializable?)
    intent.putExtra("state", Action.UPDATE_PROGRESS)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            context.startForegroundService(intent)
        } catch (e: Exception) {
            // Unlike the other helpers, a failed progress update is only logged with LogUtils.d
            // and is not sent to kibanaReport.
            LogUtils.d("download service update progress failed: $e")
        }
    } else {
        context.startService(intent)
    }
}
