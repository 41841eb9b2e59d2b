/*
 * Holds the integer status from a bind response, mapped by Gson through the status key, and
 * reports success only when that status equals 1; both methods first offer the call to the static
 * RuntimeDirector.
 */
package com.dalvivex.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * Description:
 * 绑定实名
 */
public class BindRealNameEntity {
    public static RuntimeDirector m__m;
    @Expose
    @SerializedName("status")
    public int status;

    public int getStatus() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (Integer) director.invocationDispatch(1, this, ArrayHelper.EMPTY);
        } else {
            return this.status;
        }
    }

    public boolean isSuccess() {
        RuntimeDirector director = m__m;
        boolean failed = false;
        boolean result;
        if (director != null && director.isRedirect(0)) {
            result = (Boolean) director.invocationDispatch(0, this, ArrayHelper.EMPTY);
        } else {
            // Any status other than 1, including the int default 0 when the key is absent, leaves
            // the result false.
            result = failed;
            if (this.status == 1) {
                result = true;
            }
        }

        return result;
    }
}
