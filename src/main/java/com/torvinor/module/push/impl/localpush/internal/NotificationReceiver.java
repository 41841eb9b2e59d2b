/*
 * Receives the tap on a local notification (the one-shot broadcast that ReceiverAlarmService puts
 * on it). With the launcher activity alive, the entity goes to the callback as a tap in front and
 * the app's task comes forward; otherwise the launcher activity starts with the entity as its
 * "entity" extra, which LocalPushManager.init reads back as a tap that brought the app back.
 */
package com.torvinor.module.push.impl.localpush.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.push.PushUtils;
import com.torvinor.module.push.impl.localpush.LocalPushManager;
import com.torvinor.support.base.utils.ActivityUtils;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        MessageEntity entity = bundle == null ? null : (MessageEntity) bundle.getSerializable("entity");
        if (entity == null) {
            ComboLog.w("local push tapped without entity");
            return;
        }
        LocalCallback callback = LocalPushManager.getInstance().getCallback();
        if (callback != null && PushUtils.isMainActivityAlive(context)) {
            callback.onReceiveForwardApp(entity.toJson());
            PushUtils.setTopApp(context);
            return;
        }
        Class<?> launcher = ActivityUtils.INSTANCE.getLauncherActivity(context);
        if (launcher != null) {
            Intent start = new Intent(context, launcher);
            start.putExtra("entity", entity);
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        }
    }
}
