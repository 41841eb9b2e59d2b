/*
 * Holds a ticket response with a message, an integer status and the ticket string, each mapped by
 * Gson from its JSON key. Success is judged from the ticket alone, with status and msg only handed
 * back by their getters.
 */
package com.dalvivex.sdk.platform.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * Description:
 * 获取 ticket
 */
public class TicketEntity {
    public static RuntimeDirector m__m;
    @Expose
    @SerializedName("msg")
    public String msg;
    /**
     * Read only by getStatus; unlike BindRealNameEntity, this class never compares it to 1.
     */
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("ticket")
    public String ticket;

    public String getMsg() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(2) ? (String) director.invocationDispatch(2, this, ArrayHelper.EMPTY) : this.msg;
    }

    public int getStatus() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(0) ? (Integer) director.invocationDispatch(0, this, ArrayHelper.EMPTY) : this.status;
    }

    public String getTicket() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(1) ? (String) director.invocationDispatch(1, this, ArrayHelper.EMPTY) : this.ticket;
    }

    /**
     * A non-empty ticket means success whatever status holds, and a null or empty ticket means
     * failure, since TextUtils.isEmpty treats both as empty.
     */
    public boolean isSuccess() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(3) ? (Boolean) director.invocationDispatch(3, this, ArrayHelper.EMPTY) : !TextUtils.isEmpty(this.ticket);
    }
}
