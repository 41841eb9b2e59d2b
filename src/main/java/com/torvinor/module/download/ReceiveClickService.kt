/*
 * Handles a tap on the download notification. The service starts, brings the app's launcher
 * activity forward when the app is not in the foreground, and stops itself straight away. It
 * cannot be bound, since onBind returns null. Every lifecycle method and both lastCreateTime
 * accessors first offer the call to m__m under their own index.
 */
package com.torvinor.module.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.download.utils.kibanaReport
import com.torvinor.support.base.utils.ActivityUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 点击通知栏的消息处理
 *
 */
class ReceiveClickService : Service() {

    /**
     * Wall-clock time in milliseconds of the latest onCreate, kept only to be sent with the
     * null-intent report; it stays 0 until onCreate sets it.
     */
    var lastCreateTime = 0L
        get() {
            m__m?.let {
                if (it.isRedirect(0)) return it.invocationDispatch(0, this@ReceiveClickService, *ArrayHelper.EMPTY) as Long
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(1, this@ReceiveClickService, value)
                    return
                }
            }

            field = value
        }

    override fun onBind(intent: Intent): IBinder? {
        m__m?.let {
            if (it.isRedirect(3)) return it.invocationDispatch(3, this@ReceiveClickService, intent) as IBinder?
        }

        return null
    }

    override fun onCreate() {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this@ReceiveClickService, *ArrayHelper.EMPTY)
                return
            }
        }

        super.onCreate()
        lastCreateTime = System.currentTimeMillis()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        m__m?.let {
            if (it.isRedirect(4)) return it.invocationDispatch(4, this@ReceiveClickService, intent, flags, startId) as Int
        }

        ComboLog.d("onStartCommand:" + intent)
        // With no intent there is nothing to act on, so the null is reported together with
        // lastCreateTime and the service stops without asking to be restarted.
        intent ?: run {
            kibanaReport("onStartCommand intent is null", hashMapOf("last onCreate time is" to lastCreateTime))
            stopSelf()
            return START_NOT_STICKY
        }
        val handler = DownloadHandler.getInstance()
        if (!handler.isAppForeground) {
            ComboLog.d("app is not foreground")
            val activityClass = ActivityUtils.getLauncherActivity(this)
            if (activityClass != null) {
                val intent = Intent(this, activityClass)
                // NEW_TASK is needed because the activity is started from a service rather than an
                // activity; CLEAR_TOP with SINGLE_TOP brings back an existing launcher instance
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        }
        // Every non-redirected path ends with stopSelf and START_NOT_STICKY, so the service never
        // stays running after handling one tap.
        stopSelf()
        return START_NOT_STICKY
    }

    companion object {
        // Hotfix redirect hook, assigned by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
