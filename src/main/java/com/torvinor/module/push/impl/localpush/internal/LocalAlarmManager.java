/*
 * Schedules and cancels wall-clock alarms that start ReceiverAlarmService for a MessageEntity. It
 * keeps the scheduled ids in DiskCache as a string such as "3|7|", so that all of them can be
 * cancelled later. startAlarm builds a service PendingIntent keyed by the entity id, and setAlarm
 * schedules it only if its time is still ahead. Because PendingIntent matching ignores extras,
 * cancelAlarmByEntity can rebuild an equal PendingIntent from the id alone. deleteAllAlarm cancels
 * every stored id, empties the store and reports through the LocalPushManager callback.
 */
package com.torvinor.module.push.impl.localpush.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.push.impl.localpush.LocalPushManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Arrays;

public class LocalAlarmManager {
    public static RuntimeDirector m__m;
    public Context mContext;
    public static LocalAlarmManager instance;


    /**
     * Created lazily under the class lock; the context from the first call is kept and later
     * contexts are ignored.
     */
    public static LocalAlarmManager getInstance(Context context) {
        synchronized (LocalAlarmManager.class) {
            if (m__m != null && m__m.isRedirect(0)) {
                return (LocalAlarmManager) m__m.invocationDispatch(0, null, context);
            }
            return instance == null ? (instance = new LocalAlarmManager(context)) : instance;
        }
    }


    private LocalAlarmManager(Context context) {
        // Prefers the application context, so the singleton does not retain an Activity when one
        // exists.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }


    public void startAlarm(MessageEntity entity) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, entity);
            return;
        }
        ComboLog.d("startAlarm,entity is " + entity.toString());
        setAlarm(entity.getId(), getAlarmPendingIntent(entity), entity.getShowTime());

    }

    /**
     * 获取闹钟PendingIntent
     */
    private PendingIntent getAlarmPendingIntent(MessageEntity entity) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (PendingIntent) m__m.invocationDispatch(2, this, entity);
        }
        Intent intent = new Intent(mContext, ReceiverAlarmService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);

        ComboLog.d("get Alarm PendingIntent entity is " + entity.toString());

        intent.putExtra("bundle", bundle);

        intent.setComponent(new ComponentName(mContext.getPackageName(), ReceiverAlarmService.class.getName()));
        // Narrowing the id to int gives the same request code every time for a given id, e.g. id
        // 42 gives code 42. This is what lets a later cancel find the same PendingIntent.
        int requestCode = (int) entity.getId();
        // FLAG_UPDATE_CURRENT makes a re-added id replace the extras of its existing
        // PendingIntent; FLAG_IMMUTABLE is added on API 23 and above.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }

        return PendingIntent.getService(mContext, requestCode, intent, flag);

    }


    /**
     * 设置闹钟
     */
    private void setAlarm(long id, PendingIntent pendingIntent, long currentTime) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, id, pendingIntent, currentTime);
            return;
        }
        // The trigger time must be strictly later than now. A past or current time is only logged,
        // and the stored ids are left untouched.
        if (currentTime > System.currentTimeMillis()) {
            setRealAlarm(id, currentTime, pendingIntent);
        } else {
            ComboLog.w("set alarm but the time is outdated");
        }
    }

    public void cancelAlarmByEntity(long id) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, id);
            return;
        }
        MessageEntity entity = new MessageEntity(id);
        PendingIntent pendingIntent = getAlarmPendingIntent(entity);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * gap holds the absolute trigger time in epoch milliseconds, as RTC_WAKEUP expects, not an
     * interval.
     */
    public void setRealAlarm(long id, long gap, PendingIntent pendingIntent) {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, id, gap, pendingIntent);
            return;
        }
        ComboLog.d("setRealAlarm time is " + gap);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            ComboLog.e("can not get AlarmManager");
            return;
        }
        // Removing and then appending keeps each id at most once: with "3|7|" stored and id 3,
        // delIds leaves "7|" and saveIds writes "7|3|".
        delIds(id);
        saveIds(id);
        // From API 23 the alarm may also fire while the device is idle.
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, gap, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, gap, pendingIntent);//部分低版本Android无setExact方法(<=4.3)，故单独排除
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, gap, pendingIntent);
        }
    }


    /**
     * Rebuilds the list without cancelID, comparing each entry as a string with the id's decimal
     * form and skipping empty pieces. Example: "3|7|" with cancelID 7 splits to [3, 7] and saves
     * "3|". An empty store is not rewritten.
     */
    public void delIds(long cancelID) {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, cancelID);
            return;
        }

        String ids = DiskCache.getInner(mContext);
        ComboLog.d("start del id:" + ids);
        if (!TextUtils.isEmpty(ids)) {
            String[] idArr = ids.split("\\|");
            ComboLog.d("idArr:" + Arrays.toString(idArr) + "|" + idArr.length);
            StringBuilder sb = new StringBuilder();
            for (String tempID : idArr) {

                if (!TextUtils.equals(tempID, cancelID + "")) {
                    if (!TextUtils.isEmpty(tempID)) {
                        sb.append(tempID).append("|");
                    }

                }
            }
            ComboLog.d("delIds:" + sb.toString());
            DiskCache.saveInner(mContext, sb.toString());
        }

    }

    public void deleteAllAlarm() {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, ArrayHelper.EMPTY);
            return;
        }
        try {
            String ids = DiskCache.getInner(mContext);
            if (!TextUtils.isEmpty(ids)) {
                String[] idArr = ids.split("\\|");
                for (String id : idArr) {
                    // Long.parseLong accepts any stored long id. A malformed entry throws,
                    // skips DiskCache.clear and is reported through onClearFailed.
                    if (!TextUtils.isEmpty(id)) {
                        cancelAlarmByEntity(Long.parseLong(id));
                    }
                }
            }
            DiskCache.clear(mContext);
            if (null != LocalPushManager.getInstance().getCallback()) {
                LocalPushManager.getInstance().getCallback().onClearSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != LocalPushManager.getInstance().getCallback()) {
                LocalPushManager.getInstance().getCallback().onClearFailed(e.getMessage());
            }
        }

    }


    /**
     * Appends without checking for duplicates; setRealAlarm calls delIds first so the id is not
     * repeated.
     */
    public void saveIds(long id) {
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, id);
            return;
        }
        String idsInner = DiskCache.getInner(mContext);
        StringBuilder sb = new StringBuilder(idsInner);
        sb.append(id).append("|");
        ComboLog.d("saveIds:" + sb.toString());
        DiskCache.saveInner(mContext, sb.toString());
    }


}
