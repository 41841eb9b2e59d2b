/*
 * Serializable payload for one local notification: id, texts, sound, icon paths, opaque user info
 * and a show time in seconds. It travels inside the Bundles of PendingIntents, is read back on the
 * receiving side, and is turned into JSON for the LocalCallback methods. The fixed
 * serialVersionUID keeps a serialized entity readable while the class stays compatible.
 */
package com.torvinor.module.push.impl.localpush.internal;

import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntity implements Serializable {

    public static RuntimeDirector m__m;
    public static final long serialVersionUID = 7247714666080613254L;

    public long id;
    public String title;
    public String content;
    /**
     * Stored in seconds: getShowTime converts it to milliseconds, while toJson and toString report
     * the raw seconds.
     */
    public long showTime;
    public String soundName;
    public String userInfo;
    public String smallIconPath;
    public String largeIconPath;

    /**
     * Id-only form for cancelling, where only the id affects PendingIntent matching; all other
     * fields stay null or zero.
     */
    public MessageEntity(long id) {
        this.id = id;
    }

    public MessageEntity(long id, String title, String content, long showTime, String soundName, String userInfo, String smallIconPath, String largeIconPath) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.showTime = showTime;
        this.soundName = soundName;
        this.userInfo = userInfo;
        this.smallIconPath = smallIconPath;
        this.largeIconPath = largeIconPath;
    }

    /**
     * The dispatched result is cast to Long and unboxed, so a redirected call must return a
     * non-null Long.
     */
    public long getId() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (Long) m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
        }
        return id;
    }


    public String getTitle() {
        if (m__m != null && m__m.isRedirect(1)) {
            return (String) m__m.invocationDispatch(1, this, ArrayHelper.EMPTY);
        }
        return title;
    }

    public String getContent() {
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, ArrayHelper.EMPTY);
        }
        return content;
    }

    public long getShowTime() {
        if (m__m != null && m__m.isRedirect(3)) {
            return (Long) m__m.invocationDispatch(3, this, ArrayHelper.EMPTY);
        }
        // Converts seconds to the milliseconds AlarmManager uses: a showTime of 90 becomes 90000.
        return showTime * 1000;
    }


    public String getSoundName() {
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4, this, ArrayHelper.EMPTY);
        }
        return soundName;
    }

    public String getUserInfo() {
        if (m__m != null && m__m.isRedirect(5)) {
            return (String) m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
        }
        return userInfo;
    }

    public String getSmallIconPath() {
        if (m__m != null && m__m.isRedirect(6)) {
            return (String) m__m.invocationDispatch(6, this, ArrayHelper.EMPTY);
        }
        return smallIconPath;
    }

    public String getLargeIconPath() {
        if (m__m != null && m__m.isRedirect(7)) {
            return (String) m__m.invocationDispatch(7, this, ArrayHelper.EMPTY);
        }
        return largeIconPath;
    }

    /**
     * JSONObject.put removes the key when the value is null, so unset fields, such as those of an
     * id-only entity, are left out of the output. A JSONException is only logged, and whatever was
     * put so far is returned.
     */
    public String toJson() {
        if (m__m != null && m__m.isRedirect(8)) {
            return (String) m__m.invocationDispatch(8, this, ArrayHelper.EMPTY);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("showTime", showTime);
            jsonObject.put("userInfo", userInfo);
            jsonObject.put("smallIconPath", smallIconPath);
            jsonObject.put("largeIconPath", largeIconPath);
            jsonObject.put("soundName", soundName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Used by the debug logs here; it prints every field, userInfo included.
     */
    @Override
    public String toString() {
        if (m__m != null && m__m.isRedirect(9)) {
            return (String) m__m.invocationDispatch(9, this, ArrayHelper.EMPTY);
        }
        return "MessageEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", showTime=" + showTime +
                ", soundName='" + soundName + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", smallIconPath='" + smallIconPath + '\'' +
                ", largeIconPath='" + largeIconPath + '\'' +
                '}';
    }


}
