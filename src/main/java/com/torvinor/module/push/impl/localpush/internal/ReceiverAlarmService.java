/*
 * Service started by the alarm PendingIntent when a local notification is due. onStartCommand
 * passes the work to a new thread. That thread reads the MessageEntity back from the "bundle"
 * extra and removes its id from the stored list. If the app is in front, it reports the entity
 * through the callback, then posts a notification whose tap intent is a one-shot broadcast to
 * NotificationReceiver.
 */
package com.torvinor.module.push.impl.localpush.internal;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.push.NotifyUtils;
import com.torvinor.module.push.PushUtils;
import com.torvinor.module.push.impl.localpush.LocalPushManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ReceiverAlarmService extends Service {

    public static RuntimeDirector m__m;

    /**
     * Returns null, so the service cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (m__m != null && m__m.isRedirect(0)) {
            return (IBinder) m__m.invocationDispatch(0, this, intent);
        }
        return null;
    }

    private PendingIntent getPendingIntent(MessageEntity entity) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (PendingIntent) m__m.invocationDispatch(2, this, entity);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        intent.putExtra("bundle", bundle);
        intent.setClass(getApplicationContext(), NotificationReceiver.class);
        // The action is built from the package name, e.g. package a.b gives a.b.localpush, and
        // setPackage keeps the broadcast inside this app.
        intent.setAction(getPackageName() + ".localpush");

        intent.setPackage(getPackageName());
        // FLAG_ONE_SHOT lets the tap intent be sent once, and API 23 and above also make it
        // immutable. The request code is the narrowed id, the same value passed to
        // NotifyUtils.show as the notification id.
        int flag = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            flag = PendingIntent.FLAG_IMMUTABLE
                    | PendingIntent.FLAG_ONE_SHOT;
        } else {
            flag = PendingIntent.FLAG_ONE_SHOT;

        }
        return PendingIntent.getBroadcast(this, (int) entity.getId(), intent, flag);
    }


    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (m__m != null && m__m.isRedirect(1)) {
            return (Integer) m__m.invocationDispatch(1, this, intent, flags, startId);
        }
        // The system passes a null intent when it restarts a sticky service with nothing pending,
        // so there is nothing to deliver.
        if (intent == null)
            return Service.START_STICKY;
        new Thread(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }
                // Expects the intent built by LocalAlarmManager; a missing bundle or entity would
                // throw on this worker thread.
                Bundle bundle = intent.getBundleExtra("bundle");
                MessageEntity entity = (MessageEntity) bundle.getSerializable("entity");
                ComboLog.d("receiver onStartCommand:" + entity.toString());
                ComboLog.d("del id " + entity.getId());
                LocalAlarmManager.getInstance(getApplicationContext()).delIds(entity.getId());
                ComboLog.d("还剩的id:" + DiskCache.getInner(ReceiverAlarmService.this));

                if (PushUtils.isMainActivityAlive(ReceiverAlarmService.this)
                        && PushUtils.isAppForeground(ReceiverAlarmService.this)) {
                    // getCallback must be non-null here, which holds only after
                    // LocalPushManager.init. The notification below is still posted whether or not
                    // this branch runs.
                    LocalPushManager.getInstance().getCallback().onReceiveForwardTime(entity.toJson());
                }

                PendingIntent pendingIntent = getPendingIntent(entity);
                if (pendingIntent != null) {
                    try {
                        NotifyUtils.show(getApplicationContext(), (int) entity.getId(), entity.getTitle(), entity.getContent(), true, entity.getSoundName(), entity.getSmallIconPath(), entity.getLargeIconPath(),pendingIntent);
                    } catch (Exception e) {
                        ComboLog.e("show notification error", e);
                    }
                }
            }
        }).start();
        return Service.START_STICKY;
    }
}
