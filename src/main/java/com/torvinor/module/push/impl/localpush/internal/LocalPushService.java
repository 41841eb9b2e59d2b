/*
 * Runs as a foreground service for local push: onCreate posts a persistent notification under
 * NOTICE_ID through startForeground, first creating a silent channel on API 26 and above, and
 * onStartCommand reads a serialized entry from the start intent and asks to be restarted if
 * killed. Binding yields no binder unless redirected. Each lifecycle method first checks the
 * static m__m and hands the call to invocationDispatch when isRedirect reports its index.
 */
package com.torvinor.module.push.impl.localpush.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class LocalPushService extends Service {

    /**
     * Id of the foreground notification; posting another notification with this id would replace
     * it.
     */
    public static final int NOTICE_ID = 10;


    public static RuntimeDirector m__m;
    


    /**
     * Returning null gives binding clients no binder, so the service is only usable by starting
     * it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(0) ?
                (IBinder) director.invocationDispatch(0, this, intent) : null;
    }

    @Override
    public void onCreate() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, ArrayHelper.EMPTY);
        } else {
            super.onCreate();
            ComboLog.d("start local push service");
            if (Build.VERSION.SDK_INT >= 26) {
                // The channel must exist before startForeground posts to it, because on API 26 and
                // above a notification for a missing channel is rejected.
                initChannel();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getChannel());
                NotificationManager notificationManager = (NotificationManager) this.getSystemService("notification");
                if (notificationManager == null) {
                    ComboLog.e("NotificationManager is null");
                } else {
                    builder.setContentTitle("消息");
                    builder.setContentText("您设置了一个定时任务");
                    builder.setSmallIcon(getApplicationInfo().icon);
                    // Both branches post the foreground notification under the same id.
                    startForeground(NOTICE_ID, builder.build());
                }
            } else {
                Notification.Builder builder = new Notification.Builder(this);
                builder.setContentTitle(getApplicationInfo().name);
                startForeground(NOTICE_ID, builder.build());
            }

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Integer) director.invocationDispatch(2, this, new Object[]{intent, flags, startId});
        } else {
            // START_STICKY lets the system recreate the service after it is killed and call this
            // again with a null intent, so the null check is required.
            if (null != intent) {
                // Expects the starter to put a Bundle under "bundle" that holds a MessageEntity
                // under "entity".
                Bundle bundle = intent.getBundleExtra("bundle");
                MessageEntity msgEntity = (MessageEntity) bundle.getSerializable("entity");

            }

            return Service.START_STICKY;
        }
    }

    private void initChannel() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, ArrayHelper.EMPTY);
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                // The same string serves as channel id and name, and sound is turned off, so the
                // foreground notification posts silently.
                NotificationChannel channel = new NotificationChannel(getChannel(), getChannel(), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                NotificationManager notificationMmanager = (NotificationManager) this.getSystemService(NotificationManager.class);
                notificationMmanager.createNotificationChannel(channel);
            }

        }
    }

    @Override
    public void onDestroy() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, ArrayHelper.EMPTY);
        } else {
            super.onDestroy();
            ComboLog.d("onDestroy");
        }
    }

    private String getChannel() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(5) ? (String) director.invocationDispatch(5, this, ArrayHelper.EMPTY) : "local push";
    }
}
