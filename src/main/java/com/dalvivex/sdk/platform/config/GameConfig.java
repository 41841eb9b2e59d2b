/*
 * Holds the per-game parameters kept in memory: app and game keys, screen orientation, device id,
 * role region and id, and language. Every method first checks the static m__m. When it is set and
 * isRedirect returns true for that method's index, invocationDispatch runs in place of the body
 * and its result is returned. Otherwise the method reads or writes its field directly. Device id
 * is the exception: a read can fall back to the SDK's own id, and a write may encode the value.
 */
package com.dalvivex.sdk.platform.config;

import android.text.TextUtils;

import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.net.URLEncoder;

public class GameConfig {
    /**
     * Read at the start of every method here, and while it is null every method runs its own body.
     * Each method passes its own fixed index, 0 to 12, to both isRedirect and invocationDispatch.
     */
    public static RuntimeDirector m__m;
    public String gameKey;
    public String appKey;
    public int mOrientation;
    public String deviceId;
    public String region;
    public String roleId;
    /**
     * Defaults to "en" and is a separate field from SdkConfig.lang, which also starts at "en";
     * setting one leaves the other unchanged.
     */
    public String lang = "en";

    public GameConfig() {
    }

    public int getOrientation() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            // The dispatched result is unboxed to int, so it must be a non-null Integer or the
            // cast throws.
            return (Integer) director.invocationDispatch(0, this, ArrayHelper.EMPTY);
        } else {
            return this.mOrientation;
        }
    }

    public void setOrientation(int mOrientation) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, mOrientation);
        } else {
            this.mOrientation = mOrientation;
        }
    }

    public String getGameKey() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(2) ? (String) director.invocationDispatch(2, this, ArrayHelper.EMPTY) : this.gameKey;
    }

    public void setGameKey(String gameKey) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, gameKey);
        } else {
            this.gameKey = gameKey;
        }
    }

    public String getAppKey() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(4) ? (String) director.invocationDispatch(4, this, ArrayHelper.EMPTY) : this.appKey;
    }

    public void setAppKey(String appKey) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, appKey);
        } else {
            this.appKey = appKey;
        }
    }

    /**
     * The only method that writes region and roleId. Both are replaced together, so passing null
     * for one of them clears it.
     */
    public void updateRoleInfo(String region, String roleId) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, region, roleId);
        } else {
            this.region = region;
            this.roleId = roleId;
        }
    }

    public String getDeviceId() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            return (String) director.invocationDispatch(7, this, ArrayHelper.EMPTY);
        } else {
            // A stored id wins when it is non-empty. A null or empty field falls back to the SDK's
            // own id on every call, and that fallback is never written back into deviceId.
            return !TextUtils.isEmpty(this.deviceId) ? this.deviceId : SDKInfo.INSTANCE.deviceId();
        }
    }

    public void setDeviceId(String deviceId) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, deviceId);
        } else {
            // A device id supplied by the game (not the SDK's own) is URL-encoded
            if (TextUtils.equals(deviceId, SDKInfo.INSTANCE.deviceId())) {
                this.deviceId = deviceId;
            } else {
                // The one-argument encode uses the platform default charset. For example, a game
                // id "ab 12/x" is stored as "ab+12%2Fx", and getDeviceId later returns that
                // encoded form.
                this.deviceId = URLEncoder.encode(deviceId);
            }
        }
    }

    public String getLang() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(9) ? (String) director.invocationDispatch(9, this, ArrayHelper.EMPTY) : this.lang;
    }

    public void setLang(String lang) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, lang);
        } else {
            this.lang = lang;
        }
    }

    public String getRoleId() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(11) ? (String) director.invocationDispatch(11, this, ArrayHelper.EMPTY) : this.roleId;
    }

    public String getRegion() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(12) ? (String) director.invocationDispatch(12, this, ArrayHelper.EMPTY) : this.region;
    }
}
