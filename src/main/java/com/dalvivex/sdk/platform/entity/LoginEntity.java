/*
 * Carries the account data returned after a user logs in, filled by Gson from the snake_case JSON
 * key on each field, and turns it into an AccountEntity for later use. Every getter, setter and
 * the isRealName, toAccount and toString methods share one pattern: read the static
 * RuntimeDirector once, and if it is non-null and isRedirect answers true for that method's own
 * index, return or perform whatever invocationDispatch gives instead; otherwise work on the field
 * directly. isRealName derives its answer from the identity card field rather than from realName,
 * and toAccount copies every field and adds the current time.
 */
package com.dalvivex.sdk.platform.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * Description:
 * 用户登录后返回的信息
 */
public class LoginEntity {
    public static RuntimeDirector m__m;
    /**
     * All fields are public as well as having accessors, so code that touches them directly skips
     * the director check; a key missing from the JSON leaves its field null.
     */
    @Expose
    @SerializedName("area_code")
    public String areaCode;
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("device_grant_ticket")
    public String deviceGrantTicket;
    @Expose
    @SerializedName("email")
    public String email;
    /**
     * Kept as a String, not a boolean, so whatever text arrives under is_email_verify is stored
     * unchanged and copied as is into AccountEntity.
     */
    @Expose
    @SerializedName("is_email_verify")
    public String emailVerify;
    @Expose
    @SerializedName("facebook_name")
    public String facebookName;
    @Expose
    @SerializedName("google_name")
    public String googleName;
    /**
     * isRealName tests this field, not realName, so a record with a real name but an empty or
     * missing card number still reports false.
     */
    @Expose
    @SerializedName("identity_card")
    public String identityCard;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("reactivate_ticket")
    public String reactivateTicket;
    @Expose
    @SerializedName("realname")
    public String realName;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("twitter_name")
    public String twitterName;
    @Expose
    @SerializedName("uid")
    public String uid;

    /**
     * Each method passes its own fixed index, 0 to 32 in this class with none shared; a field's
     * getter and setter sit on adjacent numbers, for example 25 and 26 for the area code, and a
     * new method needs an unused index so its isRedirect check stays separate.
     */
    public String getAreaCode() {
        // The static is read once into a local so the null test and the dispatch call act on the
        // same director even if the static changes in between.
        RuntimeDirector director = m__m;
        // When no director is set or isRedirect is false the raw field comes back, which may be
        // null if the JSON lacked the key.
        return director != null && director.isRedirect(25) ? (String) director.invocationDispatch(25, this, ArrayHelper.EMPTY) : this.areaCode;
    }

    public String getCountry() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(23) ? (String) director.invocationDispatch(23, this, ArrayHelper.EMPTY) : this.country;
    }

    public String getDeviceGrantTicket() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(29) ? (String) director.invocationDispatch(29, this, ArrayHelper.EMPTY) : this.deviceGrantTicket;
    }

    public String getEmail() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(10) ? (String) director.invocationDispatch(10, this, ArrayHelper.EMPTY) : this.email;
    }

    public String getEmailVerify() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(14) ? (String) director.invocationDispatch(14, this, ArrayHelper.EMPTY) : this.emailVerify;
    }

    public String getFacebookName() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(4) ? (String) director.invocationDispatch(4, this, ArrayHelper.EMPTY) : this.facebookName;
    }

    public String getGoogleName() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(0) ? (String) director.invocationDispatch(0, this, ArrayHelper.EMPTY) : this.googleName;
    }

    public String getIdentityCard() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(18) ? (String) director.invocationDispatch(18, this, ArrayHelper.EMPTY) : this.identityCard;
    }

    public String getMobile() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(12) ? (String) director.invocationDispatch(12, this, ArrayHelper.EMPTY) : this.mobile;
    }

    public String getName() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(8) ? (String) director.invocationDispatch(8, this, ArrayHelper.EMPTY) : this.name;
    }

    public String getReactivateTicket() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(27) ? (String) director.invocationDispatch(27, this, ArrayHelper.EMPTY) : this.reactivateTicket;
    }

    public String getRealName() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(16) ? (String) director.invocationDispatch(16, this, ArrayHelper.EMPTY) : this.realName;
    }

    public String getToken() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(20) ? (String) director.invocationDispatch(20, this, ArrayHelper.EMPTY) : this.token;
    }

    public String getTwitterName() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(2) ? (String) director.invocationDispatch(2, this, ArrayHelper.EMPTY) : this.twitterName;
    }

    public String getUid() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(6) ? (String) director.invocationDispatch(6, this, ArrayHelper.EMPTY) : this.uid;
    }

    /**
     * Returns true only when identityCard has at least one character; TextUtils.isEmpty treats
     * both null and the empty string as empty, so a missing identity_card key gives false, and
     * realName is never consulted.
     */
    public boolean isRealName() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(22) ? (Boolean) director.invocationDispatch(22, this, ArrayHelper.EMPTY) : !TextUtils.isEmpty(this.identityCard);
    }

    /**
     * Setters mirror the getters: when redirected, the new value goes to invocationDispatch as the
     * only argument and the field is left unchanged; otherwise it is stored as given, null
     * included, with no checks.
     */
    public void setAreaCode(String areaCode) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(26)) {
            director.invocationDispatch(26, this, areaCode);
        } else {
            this.areaCode = areaCode;
        }
    }

    public void setCountry(String country) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(24)) {
            director.invocationDispatch(24, this, country);
        } else {
            this.country = country;
        }
    }

    public void setDeviceGrantTicket(String deviceGrantTicket) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(30)) {
            director.invocationDispatch(30, this, deviceGrantTicket);
        } else {
            this.deviceGrantTicket = deviceGrantTicket;
        }
    }

    public void setEmail(String email) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(11, this, email);
        } else {
            this.email = email;
        }
    }

    public void setEmailVerify(String emailVerify) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, this, emailVerify);
        } else {
            this.emailVerify = emailVerify;
        }
    }

    public void setFacebookName(String facebookName) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, facebookName);
        } else {
            this.facebookName = facebookName;
        }
    }

    public void setGoogleName(String googleName) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, googleName);
        } else {
            this.googleName = googleName;
        }
    }

    /**
     * Changing this value is what flips isRealName, since that method reads identityCard alone.
     */
    public void setIdentityCard(String identityCard) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(19)) {
            director.invocationDispatch(19, this, identityCard);
        } else {
            this.identityCard = identityCard;
        }
    }

    public void setMobile(String mobile) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, this, mobile);
        } else {
            this.mobile = mobile;
        }
    }

    public void setName(String name) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, name);
        } else {
            this.name = name;
        }
    }

    public void setReactivateTicket(String reactivateTicket) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(28)) {
            director.invocationDispatch(28, this, reactivateTicket);
        } else {
            this.reactivateTicket = reactivateTicket;
        }
    }

    public void setRealName(String realName) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(17)) {
            director.invocationDispatch(17, this, realName);
        } else {
            this.realName = realName;
        }
    }

    public void setToken(String token) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(21)) {
            director.invocationDispatch(21, this, token);
        } else {
            this.token = token;
        }
    }

    public void setTwitterName(String twitterName) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, twitterName);
        } else {
            this.twitterName = twitterName;
        }
    }

    public void setUid(String uid) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, uid);
        } else {
            this.uid = uid;
        }
    }

    /**
     * Builds a fresh AccountEntity on each call, copying all fifteen fields and adding a login
     * time; no field of this object is changed.
     */
    public AccountEntity toAccount() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(31)) {
            return (AccountEntity) director.invocationDispatch(31, this, ArrayHelper.EMPTY);
        } else {
            // Fields are read directly rather than through this class's getters, so a redirected
            // getter does not alter what gets copied.
            AccountEntity entity = new AccountEntity();
            entity.setEmail(this.email);
            entity.setEmailVerify(this.emailVerify);
            entity.setIdentityCard(this.identityCard);
            entity.setMobile(this.mobile);
            entity.setName(this.name);
            entity.setRealName(this.realName);
            entity.setToken(this.token);
            entity.setUid(this.uid);
            // The login time is the moment of conversion in epoch milliseconds, not a value from
            // the server, so converting the same LoginEntity twice gives two different times.
            entity.setLoginTime(System.currentTimeMillis());
            entity.setFacebookName(this.facebookName);
            entity.setGoogleName(this.googleName);
            entity.setTwitterName(this.twitterName);
            entity.setCountry(this.country);
            entity.setAreaCode(this.areaCode);
            entity.setReactivateTicket(this.reactivateTicket);
            entity.setDeviceGrantTicket(this.deviceGrantTicket);
            // Only String references were passed, so reassigning fields here afterwards does not
            // change the returned account.
            return entity;
        }
    }

    /**
     * Prints each field in single quotes, uid first, with a null field shown as the text null.
     */
    @Override
    public String toString() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(32) ? (String) director.invocationDispatch(32, this, ArrayHelper.EMPTY) : "LoginEntity{uid='" + this.uid + '\'' + ", name='" + this.name + '\'' + ", email='" + this.email + '\'' + ", mobile='" + this.mobile + '\'' + ", emailVerify='" + this.emailVerify + '\'' + ", realName='" + this.realName + '\'' + ", identityCard='" + this.identityCard + '\'' + ", token='" + this.token + '\'' + ", facebookName='" + this.facebookName + '\'' + ", googleName='" + this.googleName + '\'' + ", twitterName='" + this.twitterName + '\'' + ", country='" + this.country + '\'' + ", areaCode='" + this.areaCode + '\'' + ", reactivateTicket='" + this.reactivateTicket + '\'' + ", deviceGrantTicket='" + this.deviceGrantTicket + '\'' + '}';
    }
}
