/*
 * Entry point for scheduling, cancelling and clearing local notifications. A lazily created
 * singleton keeps the application context and the caller's LocalCallback, and forwards each
 * request to LocalAlarmManager, which handles the alarms and the stored ids and, for clear,
 * reports back through getCallback. init must run before add or delete, because both dereference
 * mCallback and delete also needs mContext. Each method first offers the call to m__m and skips
 * its own body when isRedirect is true for that method's index.
 */
package com.torvinor.module.push.impl.localpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.push.NotifyUtils;
import com.torvinor.module.push.impl.localpush.internal.LocalAlarmManager;
import com.torvinor.module.push.impl.localpush.internal.LocalCallback;
import com.torvinor.module.push.impl.localpush.internal.MessageEntity;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.Serializable;

/**
 * 本地推送入口类
 */
public class LocalPushManager {
    public static RuntimeDirector m__m;

    public Context mContext;
    public LocalCallback mCallback;

    /**
     * The holder class is loaded only on the first getInstance call, so class initialisation
     * creates the single instance lazily and thread-safely.
     */
    private static class LocalPushHolder {
        public static final LocalPushManager INSTANCE = new LocalPushManager();
    }

    private LocalPushManager() {
    }

    public static LocalPushManager getInstance() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (LocalPushManager) m__m.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        return LocalPushHolder.INSTANCE;
    }

    public LocalCallback getCallback() {
        if (m__m != null && m__m.isRedirect(5)) {
            return (LocalCallback) m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
        }
        return this.mCallback;
    }

    public void init(Activity activity, LocalCallback callback) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, activity, callback);
            return;
        }
        this.mContext = activity.getApplicationContext();
        this.mCallback = callback;
        // hasExtra is checked first, so a normal launch skips deserialisation; an extra that
        // cannot be read yields null and no callback.
        if (activity.getIntent() != null && activity.getIntent().hasExtra("entity")) {
            MessageEntity entity = readEntity(activity.getIntent());
            if (entity != null) {
                callback.onReceiveBackApp(entity.toJson());
            }
        }
        NotifyUtils.clearNotification(activity);
    }

    /**
     * On API 33 and above, the typed getSerializableExtra returns null unless the value is a
     * MessageEntity; older releases get the same result from the untyped call plus an instanceof
     * check. Any RuntimeException is logged and becomes null.
     */
    private static MessageEntity readEntity(Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                return intent.getSerializableExtra("entity", MessageEntity.class);
            }
            Serializable extra = intent.getSerializableExtra("entity");
            return extra instanceof MessageEntity ? (MessageEntity) extra : null;
        } catch (RuntimeException e) {
            ComboLog.e("read entity error", e);
            return null;
        }
    }

    public void add(long id, String title, String content, long frontTime, String soundName, String userInfo, String smallIconPath, String largeIconPath) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, id, title, content, frontTime, soundName, userInfo, smallIconPath, largeIconPath);
            return;
        }
        MessageEntity messageEntity = new MessageEntity(id, title, content, frontTime, soundName,
                userInfo, smallIconPath, largeIconPath);
        ComboLog.d("json:" + messageEntity.toJson());
        // The alarm singleton is fetched with SDKConfig's activity, not mContext; whichever
        // context first creates it fixes the application context it keeps.
        LocalAlarmManager.getInstance(SDKConfig.Companion.getInstance().getActivity()).startAlarm(messageEntity);
        // onAddSuccess is reported even when setAlarm dropped the entity because its time was not
        // in the future.
        this.mCallback.onAddSuccess(id);
    }

    public void clear() {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, ArrayHelper.EMPTY);
            return;
        }
        LocalAlarmManager.getInstance(mContext).deleteAllAlarm();
    }

    public void delete(long id) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, id);
            return;
        }
        // Only the id is needed, because the alarm is matched by a PendingIntent rebuilt from it.
        LocalAlarmManager.getInstance(mContext).cancelAlarmByEntity(id);
        mCallback.onDelSuccess(id);
    }

}
