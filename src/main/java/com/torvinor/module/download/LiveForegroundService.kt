/*
 * The foreground service that keeps the game's download alive while the game is in the
 * background. LiveService.kt's helpers send it one command each, told apart by the "state"
 * extra: START_LIVE shows the ongoing notice and takes the wake lock, UPDATE_PROGRESS refreshes
 * the notice with a progress bar, FINISH replaces it with the finish notice (id 3, which
 * DownloadHandler.onAppForward cancels) and STOP_LIVE takes it away; both end the service and
 * release the wake lock. Every command first puts the service in the foreground, since each one
 * comes through startForegroundService. A tap on a notice goes to ReceiveClickService.
 */
package com.torvinor.module.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.download.utils.getSmallIconId

/**
 * The commands of LiveService, sent as its "state" extra.
 */
object Action {
    const val START_LIVE = 1
    const val STOP_LIVE = 2
    const val FINISH = 3
    const val UPDATE_PROGRESS = 4
}

class LiveService : Service() {

    private var title: String? = null
    private var content: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val state = intent?.getIntExtra("state", Action.STOP_LIVE) ?: Action.STOP_LIVE
        ComboLog.d("live service state:$state")
        if (state != Action.STOP_LIVE) {
            title = intent?.getStringExtra("notification_title")
            content = intent?.getStringExtra("notification_content")
        }
        val progress = intent?.getSerializableExtra("notification_progress") as Double?
        startForeground(LIVE_NOTICE_ID, notice(progress, true))
        when (state) {
            Action.START_LIVE -> if (wakeLock == null) {
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "combo:download_live")
                wakeLock?.acquire()
            }
            Action.UPDATE_PROGRESS -> {}
            else -> {
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                if (state == Action.FINISH) {
                    val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    nm.notify(FINISH_NOTICE_ID, notice(null, false))
                }
                releaseWakeLock()
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    private fun notice(progress: Double?, ongoing: Boolean): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val label = applicationInfo.loadLabel(packageManager).toString()
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW))
        }
        val tap = PendingIntent.getService(
            this, 0, Intent(this, ReceiveClickService::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(getSmallIconId(this))
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(tap)
            .setOngoing(ongoing)
            .setAutoCancel(!ongoing)
        // The game gives progress as a fraction of 1; none, or not a number, shows no bar.
        if (progress != null && !progress.isNaN()) {
            builder.setProgress(100, (progress * 100).toInt().coerceIn(0, 100), false)
        }
        return builder.build()
    }

    companion object {
        const val CHANNEL_ID = "combo_download"
        const val LIVE_NOTICE_ID = 2
        const val FINISH_NOTICE_ID = 3
    }
}
