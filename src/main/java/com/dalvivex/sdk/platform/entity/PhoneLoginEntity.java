/*
 * Wraps a phone-login response: Gson fills a nested LoginEntity from the account key and two flags
 * from device_grant_required and reactivate_required, and the three getters return them unless the
 * static RuntimeDirector takes the call.
 */
package com.dalvivex.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * Description:
 * 手机登录
 */
public class PhoneLoginEntity {
    public static RuntimeDirector m__m;
    /**
     * Stays null when the response has no account key, so getAccount can return null even when a
     * flag is set.
     */
    @Expose
    @SerializedName("account")
    public LoginEntity account;
    /**
     * Both flags default to false when their keys are absent.
     */
    @Expose
    @SerializedName("device_grant_required")
    public boolean deviceGrantRequired;
    @Expose
    @SerializedName("reactivate_required")
    public boolean reactivateRequired;

    public LoginEntity getAccount() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(0) ? (LoginEntity) director.invocationDispatch(0, this, ArrayHelper.EMPTY) : this.account;
    }

    public boolean isDeviceGrantRequired() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(2) ? (Boolean) director.invocationDispatch(2, this, ArrayHelper.EMPTY) : this.deviceGrantRequired;
    }

    public boolean isReactivateRequired() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(1) ? (Boolean) director.invocationDispatch(1, this, ArrayHelper.EMPTY) : this.reactivateRequired;
    }
}
