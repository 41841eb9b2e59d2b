package com.dalvivex.sdk.platform.entity;

import android.text.TextUtils;

import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.annotations.AESFiled;
import com.torvinor.support.base.utils.ClassFieldAESUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;
import com.landaRen.support.db.annotation.Table;
import com.landaRen.support.db.annotation.Unique;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.StringUtils;
import com.dalvivex.sdk.platform.common.db.rule.SecurityRule;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号信息
 *
 * @description 所有UID以String存储
 */
@Table(name = "mihoyoSdkAccount")
public class AccountEntity implements Serializable, SecurityRule<AccountEntity> {

    /**
     * Column type codes (TYPE_INT, TYPE_STRING, TYPE_LONG, TYPE_BOOLEAN) and account type codes
     * (TYPE_ACCOUNT, TYPE_GUEST and the rest) share one integer space. TYPE_LONG equals
     * TYPE_ACCOUNT (2) and TYPE_BOOLEAN equals TYPE_GUEST (3), so never compare a value from one
     * family against a constant from the other.
     */
    public static final int TYPE_INT = 0;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_ACCOUNT = 2;
    public static final int TYPE_GUEST = 3;
    public static final int TYPE_BOOLEAN = 3;
    public static final int TYPE_GOOGLE = 4;
    public static final int TYPE_FACEBOOK = 5;
    public static final int TYPE_TWITTER = 6;
    public static final int TYPE_HOYOLAB = 20;
    public static final int TYPE_LOGIN_AFTER_REGISTER = 24;
    public static final String NEW_ACCOUNT_KEY = "is_new_account";
    public static final long serialVersionUID = -2367285786215758432L;
    /**
     * unique identifier
     */
    @Id
    @Unique
    @Column(column = "id")
    public int id;

    @AESFiled
    @Column(column = "uid")
    public String uid = "";  //所有UID以String存储

    @AESFiled
    @Column(column = "mid")
    public String mid = "";
    /**
     * account name
     */

    @AESFiled
    @Column(column = "name")
    public String name;
    /**
     * account email information
     */

    @AESFiled
    @Column(column = "email")
    public String email;
    /**
     * the phone number
     */

    @AESFiled
    @Column(column = "mobile")
    public String mobile;
    /**
     * email verify status
     */

    @Column(column = "is_email_verify")
    public String emailVerify;
    /**
     * the real name of account
     */

    @AESFiled
    @Column(column = "real_name")
    public String realName;
    /**
     * the account id number
     */

    @AESFiled
    @Column(column = "identity_card")
    public String identityCard;
    /**
     * the account token
     */

    @AESFiled
    @Column(column = "token")
    public String token;
    /**
     * the time to login
     */
    @Column(column = "login_time")
    public long loginTime;

    /**
     * google account name
     */

    @AESFiled
    @Column(column = "google_name")
    public String googleName;
    /**
     * facebook account name
     */

    @AESFiled
    @Column(column = "facebook_name")
    public String facebookName;
    /**
     * twitter account name
     */

    @AESFiled
    @Column(column = "twitter_name")
    public String twitterName;
    /**
     * google/facebook/twitter token
     */

    @AESFiled
    @Column(column = "thirdParty_token")
    public String thirdPartyToken;
    /**
     * 当前登陆账号的类型
     */
    @Column(column = "type")
    public int type;

    /**
     * 账号名称，登录时候输入的纯数字或者字母或者第三方登录，展示用
     */

    @AESFiled
    @Column(column = "login_account")
    public String loginAccount;
    /**
     * whether it has real name
     */
    @Column(column = "is_real_name")
    public boolean isRealName;

    /**
     * the country belong to
     */
    @AESFiled
    @Column(column = "country")
    public String country;

    /**
     * the area code of mobile
     */
    @Expose
    @SerializedName("area_code")
    @Column(column = "areaCode")
    public String areaCode;

    /**
     * Reactivate ticket
     */

    @AESFiled
    @Column(column = "reactivate_ticket")
    public String reactivateTicket;

    /**
     * the time to login third-party account
     */
    @Column(column = "thirdparty_login_time")
    public long thirdPartyLoginTimestamp;

    /**
     * server grant ticket for auth
     */

    @AESFiled
    @Column(column = "device_grant_ticket")
    public String deviceGrantTicket;

    /**
     * 游客模式生成的Map形式字符串
     *
     * @return uid和token组成的JSON字符串
     */
    public String getJsonUid() {
        // The guest-mode payload holds only uid and token. A null token is passed to GsonUtils as
        // is.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("token", token);

        return GsonUtils.toString(map);
    }

    /**
     * get third party login time
     *
     * @return third party login time
     */
    public long getThirdPartyLoginTimestamp() {
        return thirdPartyLoginTimestamp;
    }

    /**
     * set third party login time
     *
     * @param thirdPartyLoginTimestamp third party login time
     */
    public void setThirdPartyLoginTimestamp(long thirdPartyLoginTimestamp) {
        this.thirdPartyLoginTimestamp = thirdPartyLoginTimestamp;
    }

    /**
     * get google account name
     *
     * @return google account name
     */
    public String getGoogleName() {
        return googleName;
    }

    /**
     * set google account name
     *
     * @param googleName google account name
     */
    public void setGoogleName(String googleName) {
        this.googleName = googleName;
    }

    /**
     * get facebook account name
     *
     * @return facebook account name
     */
    public String getFacebookName() {
        return facebookName;
    }

    /**
     * set facebook account name
     *
     * @param facebookName facebook account name
     */
    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    /**
     * get twitter account name
     *
     * @return twitter account name
     */
    public String getTwitterName() {
        return twitterName;
    }

    /**
     * set twitter account name
     *
     * @param twitterName twitter account name
     */
    public void setTwitterName(String twitterName) {
        this.twitterName = twitterName;
    }

    /**
     * get google/facebook/twitter account token
     *
     * @return google/facebook/twitter account token
     */
    public String getThirdPartyToken() {
        return thirdPartyToken;
    }

    /**
     * set google/facebook/twitter account token
     *
     * @param thirdPartyToken google/facebook/twitter account token
     */
    public void setThirdPartyToken(String thirdPartyToken) {
        this.thirdPartyToken = thirdPartyToken;
    }

    /**
     * Get UID
     *
     * @return UID
     */
    public String getUid() {
        return uid;
    }

    /**
     * Set UID
     *
     * @param uid UID
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * get mid
     *
     * @return mid
     */
    public String getMid() {
        return mid;
    }

    /**
     * set mid
     *
     * @param mid mid
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * get account name
     *
     * @return user account name
     */
    public String getName() {
        return name;
    }

    /**
     * set account name
     *
     * @param name user account name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get user email
     *
     * @return user email information
     */
    public String getEmail() {
        return email;
    }

    /**
     * 返回非null的email
     *
     * @return email
     */
    public String getNotNullEmail() {
        return TextUtils.isEmpty(email) ? "" : email;
    }

    /**
     * set user email
     *
     * @param email user email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * get user mobile
     *
     * @return user mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 返回非null的mobile
     *
     * @return mobile
     */
    public String getNotNullMobile() {
        return TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    /**
     * set user mobile
     *
     * @param mobile user mobile
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * get email verify information
     *
     * @return email verify status
     */
    public String getEmailVerify() {
        return emailVerify;
    }

    /**
     * 返回非空的邮箱验证状态，为空时返回"0"
     *
     * @return email verify status
     */
    public String getNotNullEmailVerify() {
        // An empty verify status is reported as "0", not "".
        return TextUtils.isEmpty(emailVerify) ? "0" : emailVerify;
    }

    /**
     * set email verify information
     *
     * @param emailVerify email verify status
     */
    public void setEmailVerify(String emailVerify) {
        this.emailVerify = emailVerify;
    }

    /**
     * get real name
     *
     * @return real name
     */
    public String getRealName() {
        return realName;
    }

    /**
     * set real name
     *
     * @param realName real name
     */
    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * get real name number
     *
     * @return real name number
     */
    public String getIdentityCard() {
        return identityCard;
    }

    /**
     * 返回非null的identityCard
     *
     * @return identityCard
     */
    public String getNotNullIdentityCard() {
        return TextUtils.isEmpty(identityCard) ? "" : identityCard;
    }

    /**
     * set real name number
     *
     * @param identityCard real name number
     */
    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    /**
     * get user token
     *
     * @return user token
     */
    public String getToken() {
        return token;
    }

    /**
     * set user token
     *
     * @param token user token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * get user login time
     *
     * @return user login time
     */
    public long getLoginTime() {
        return loginTime;
    }

    /**
     * set user login time
     *
     * @param loginTime user login time
     */
    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Get login account name
     *
     * @return Login account name
     */
    public String getLoginAccount() {
        return loginAccount;
    }

    /**
     * Set login account name
     *
     * @param loginAccount Login account name
     */
    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    /**
     * 获取可进行唯一推测的账号信息（邮箱/手机号）
     *
     * @return 邮箱/手机号/空白
     */
    public String getAccountName() {
        // Email takes priority over mobile. If both are empty, the result is "", never null.
        String account = "";
        if (!TextUtils.isEmpty(email)) {
            account = email;
        } else if (!TextUtils.isEmpty(mobile)) {
            account = mobile;
        }
        return account;
    }

    /**
     * 获取展示用账号信息（游客：uid；常规：loginAccount）
     *
     * @return 游客uid，常规account
     */
    public String getAccountNameNew() {
        // Guests are shown by uid. Every other type is shown by loginAccount, which may be null.
        if (type == TYPE_GUEST) {
            return uid;
        } else {
            return loginAccount;
        }
    }


    /**
     * get user login type
     *
     * @return User account type
     */
    public int getType() {
        return type;
    }

    /**
     * Set user login type
     *
     * @param type User account type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * get real name information
     *
     * @return real name information
     */
    public boolean isRealName() {
        return isRealName;
    }

    /**
     * set real name information
     *
     * @param isRealName real name information
     */
    public void setIsRealName(boolean isRealName) {
        this.isRealName = isRealName;
    }

    /**
     * get user country
     *
     * @return user country
     */
    public String getCountry() {
        return country;
    }

    /**
     * set user country
     *
     * @param country user country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * get area code of mobile
     *
     * @return area code of mobile
     */
    public String getAreaCode() {
        return areaCode;
    }

    /**
     * set area code of mobile
     *
     * @param areaCode area code of mobile
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReactivateTicket() {
        return reactivateTicket;
    }

    public void setReactivateTicket(String reactivateTicket) {
        this.reactivateTicket = reactivateTicket;
    }

    public String getDeviceGrantTicket() {
        return deviceGrantTicket;
    }

    public void setDeviceGrantTicket(String deviceGrantTicket) {
        this.deviceGrantTicket = deviceGrantTicket;
    }

    /**
     * 获取icon
     *
     * @return icon
     */
    public String getIcon() {
        // For a regular account, the icon depends on what was typed at login. A loginAccount
        // containing "@" with an email on file gets the email icon. Otherwise, a stored name gets
        // the account icon. If neither holds, this falls through to the default account icon at
        // the end.
        if (type == TYPE_ACCOUNT) {
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(loginAccount) && loginAccount.contains("@")) {
                return Icon.getIconPath("sdk/img/login_method_email_default.png");
            }
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(loginAccount) && !loginAccount.contains("@")) {
                return Icon.getIconPath("sdk/img/login_method_account_default.png");
            }
        } else if (type == TYPE_GUEST) {
            return Icon.getIconPath("sdk/img/login_method_guest_default.png");
        } else if (type == TYPE_GOOGLE) {
            return Icon.getIconPath("sdk/img/login_method_google_default.png");
        } else if (type == TYPE_FACEBOOK) {
            return Icon.getIconPath("sdk/img/login_method_facebook_default.png");
        } else if (type == TYPE_TWITTER) {
            return Icon.getIconPath("sdk/img/login_method_twitter_default.png");
        } else if (type == TYPE_HOYOLAB) {
            return Icon.getIconPath("sdk/img/login_method_hoyolab_default.png");
        } else if (type == TYPE_LOGIN_AFTER_REGISTER) {
            // Accounts logged in right after registering reuse the email icon.
            return Icon.getIconPath("sdk/img/login_method_email_default.png");
        }

        return Icon.getIconPath("sdk/img/login_method_account_default.png");
    }

    /**
     * 获取最近登录的描述文案
     *
     * @return 描述文案
     */
    public String getLoginNotice() {
        // Elapsed milliseconds since the last login. A loginTime in the future gives a value of
        // zero or less, and that case falls into the "just now" branch.
        long c = System.currentTimeMillis() - loginTime;

        if (c <= 0) {  //<=0
            return OSTools.getString("last_login_just_now");
        } else if (c < 60 * 60 * 1000) {  //<1h
            // For example, c = 1,500,000 ms gives 25 minutes. Anything under 5 minutes is still
            // shown as "just now".
            int minutes = (int) (c / 60000);
            if (minutes < 5) {
                return OSTools.getString("last_login_just_now");
            } else {
                return StringUtils.safeFormat(OSTools.getString("last_login_minute_number"),
                        minutes + "");
            }
        } else if (c < 24 * 60 * 60 * 1000) {  //<24h
            return StringUtils.safeFormat(OSTools.getString("last_login_hour_number"), (c / 3600000) + "");
        } else if (c < 7 * 24 * 60 * 60 * 1000) {  //<7d
            return StringUtils.safeFormat(OSTools.getString("last_login_day_number"), (c / 86400000) + "");
        }

        //超出7日后：相差半年及以上显示月份文案，否则显示MM-dd

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Calendar loginMonth = Calendar.getInstance();
        Calendar nowMonth = Calendar.getInstance();
        try {
            // Formatting to "yyyy-MM" and parsing back truncates both instants to the first day of
            // their month, so only the year and month fields are compared below.
            loginMonth.setTime(format.parse(format.format(loginTime)));
            nowMonth.setTime(format.parse(format.format(System.currentTimeMillis())));
            int calendar_y = nowMonth.get(Calendar.YEAR) - loginMonth.get(Calendar.YEAR);
            if (calendar_y > 1) {
                // This format string is called without arguments, so the text is shown as is.
                return StringUtils.safeFormat(OSTools.getString("last_login_month_number"));
            } else if (calendar_y == 1) {
                // Across one year boundary, add 12 to the current month index. For example, a
                // login in November (10) with now in May (4) gives 4 + 12 - 10 = 6, which counts
                // as half a year.
                if (((nowMonth.get(Calendar.MONTH) + 12) - loginMonth.get(Calendar.MONTH)) >= 6) {
                    return StringUtils.safeFormat(OSTools.getString("last_login_month_number"));
                }
            } else {
                // In the same calendar year, only a month gap of six or more shows the month
                // message. Smaller gaps fall through to the MM-dd text.
                if ((nowMonth.get(Calendar.MONTH) - loginMonth.get(Calendar.MONTH)) >= 6) {
                    return StringUtils.safeFormat(OSTools.getString("last_login_month_number"));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both SimpleDateFormat instances use the default locale and time zone, so the day shown
        // follows the device settings.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return StringUtils.safeFormat(OSTools.getString("last_login_time"), sdf.format(loginTime));
    }

    /**
     * 显示在账户及切换成功界面下方的内容提示
     *
     * @return 号码/邮箱/第三方账号名
     */
    public String getTipsAccount() {
        return getTipsAccount(false);
    }

    /**
     * 显示在账户及切换成功界面下方的内容提示
     *
     * @param verbose 游客账号是否显示账号文案而非登录提示
     * @return 号码/邮箱/第三方账号名/游客登录描述文案
     */
    public String getTipsAccount(boolean verbose) {
        // For guests, verbose selects the account label text, and otherwise the guest login hint.
        if (type == TYPE_GUEST) {
            if (verbose) {
                return OSTools.getString("guest_account");
            }
            return OSTools.getString("guest_login_tips");
        } else if (type == TYPE_ACCOUNT) {
            // This mirrors the email-or-name choice in getIcon. When neither condition matches, a
            // regular account falls through to loginAccount at the end.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(loginAccount) && loginAccount.contains("@")) {
                return email;
            }
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(loginAccount) && !loginAccount.contains("@")) {
                return name;
            }
        }

        if (type == TYPE_GOOGLE) {
            return getThirdPartyAccountName(googleName);
        } else if (type == TYPE_FACEBOOK) {
            return getThirdPartyAccountName(facebookName);
        } else if (type == TYPE_TWITTER) {
            return getThirdPartyAccountName(twitterName);
        } else if (type == TYPE_HOYOLAB) {
            // HoYoLAB accounts show loginAccount, truncated the same way as third-party names.
            return getThirdPartyAccountName(loginAccount);
        }

        return loginAccount;
    }

    private String getThirdPartyAccountName(String name) {
        // Names longer than 6 characters are cut to the first 6 plus "...". For example,
        // "abcdefgh" becomes "abcdef...". Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(name) && name.length() > 6) {
            return name.substring(0, 6) + "...";
        } else {
            return name;
        }
    }

    /**
     * 第三方账号
     *
     * @return T/F
     */
    public boolean isThirdPartyAccount() {
        // HoYoLAB and guest accounts are not counted here, even though getThirdPartyTypeName gives
        // them a key.
        return type == TYPE_GOOGLE || type == TYPE_FACEBOOK || type == TYPE_TWITTER;
    }

    /**
     * 是否为Twitter账号
     *
     * @return T/F
     */
    public boolean isTwitterV2Account() {
        return type == TYPE_TWITTER;
    }

    /**
     * Returns the key used to look up the third-party login config, or null for account types that
     * have none.
     */
    public static String getThirdPartyTypeName(int type) {
        if (type == TYPE_GOOGLE) {
            return "gl";
        } else if (type == TYPE_FACEBOOK) {
            return "fb";
        } else if (type == TYPE_TWITTER) {
            return "tw";
        } else if (type == TYPE_HOYOLAB) {
            return "hoyolab";
        } else if (type == TYPE_GUEST) {
            return "ts";
        }
        return null;
    }

    /**
     * Returns false only when a Google, Facebook or Twitter account has a config entry whose
     * token_type is TK_GAME_TOKEN, and thirdPartyLoginTimestamp plus game_token_expires_in seconds
     * is still in the future. Every other path, including a missing config, a missing entry or a
     * cast failure, reports the token as expired.
     */
    public boolean isThirdPartyAccountGameTokenExpired() {
        if (isThirdPartyAccount()) {  //第三方账号
            String thirdPartyType = getThirdPartyTypeName(type);
            InitConfig initConfig = SdkConfig.getInstance().getInitConfig();
            if (initConfig != null && initConfig.getThirdPartyLoginConfig() != null) {
                if (thirdPartyType != null) {
                    Map<String, Object> configItem =
                            (Map<String, Object>) initConfig.getThirdPartyLoginConfig().get(thirdPartyType);
                    if (configItem != null) {
                        if ("TK_GAME_TOKEN".equals(configItem.get("token_type")) && configItem.get(
                                "game_token_expires_in") != null) {  //game_token
                            try {
                                // game_token_expires_in is read as a Double, the way Gson maps
                                // JSON numbers into an untyped Map, and it is in seconds. For
                                // example, 86400 becomes 86,400,000 ms, one day.
                                return (thirdPartyLoginTimestamp
                                        + ((Double) configItem.get("game_token_expires_in")).longValue() * 1000L) < System.currentTimeMillis();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }

            return true;
        }
        return true;
    }

    /**
     * only copy local data
     *
     * @param entity target account
     */
    public void setLocalData(AccountEntity entity) {
        // Only isRealName is copied into the target; every other field of entity is left as it
        // was.
        entity.isRealName = this.isRealName;
    }

    @Override
    public String toString() {
        // The output includes token, identityCard, thirdPartyToken and the ticket values, in
        // whatever state, encrypted or plain, they are in at the time of the call.
        return "Account{" +
                "id=" + id +
                ", loginAccount='" + loginAccount + '\'' +
                ", type=" + type +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", emailVerify='" + emailVerify + '\'' +
                ", realName='" + realName + '\'' +
                ", identityCard='" + identityCard + '\'' +
                ", token='" + token + '\'' +
                ", loginTime=" + loginTime +
                ", googleName='" + googleName + '\'' +
                ", facebookName='" + facebookName + '\'' +
                ", twitterName='" + twitterName + '\'' +
                ", thirdPartyToken='" + thirdPartyToken + '\'' +
                ", isRealName=" + isRealName +
                ", country='" + country + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", reactivateTicket='" + reactivateTicket + '\'' +
                ", thirdPartyLoginTimestamp='" + thirdPartyLoginTimestamp + '\'' +
                ", deviceGrantTicket='" + deviceGrantTicket + '\'' +
                '}';
    }

    /**
     * Maps database column names to the TYPE_INT, TYPE_STRING and TYPE_LONG codes above. Here 2
     * means long, not TYPE_ACCOUNT.
     */
    public static Map<String, Integer> getColumn() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("id", TYPE_INT);
        map.put("login_account", TYPE_STRING);
        map.put("type", TYPE_INT);
        map.put("uid", TYPE_STRING);
        map.put("name", TYPE_STRING);
        map.put("email", TYPE_STRING);
        map.put("mobile", TYPE_STRING);
        map.put("is_email_verify", TYPE_STRING);
        map.put("real_name", TYPE_STRING);
        map.put("identity_card", TYPE_STRING);
        map.put("token", TYPE_STRING);
        map.put("login_time", TYPE_LONG);
        map.put("thirdparty_login_time", TYPE_LONG);
        // "ext" appears here but matches no field of this class. Also, the field areaCode is
        // stored under column "areaCode", while this map lists "area_code".
        map.put("ext", TYPE_STRING);
        map.put("country", TYPE_STRING);
        map.put("area_code", TYPE_STRING);
        map.put("reactivate_ticket", TYPE_STRING);
        map.put("device_grant_ticket", TYPE_STRING);
        return map;
    }

    @Override
    public AccountEntity encrypt() throws Exception {
        ClassFieldAESUtils.encrypt(ComboApplication.getContext(), this);
        return this;
    }

    @Override
    public AccountEntity decrypt() throws Exception {
        ClassFieldAESUtils.decrypt(ComboApplication.getContext(), this);
        return this;
    }

    /**
     * A field-by-field copy that shares String references with this object. A field added to the
     * class must also be added here, or clones will leave it at its default.
     */
    @Override
    public AccountEntity clone() {
        AccountEntity task = new AccountEntity();
        task.setId(id);
        task.setLoginAccount(loginAccount);
        task.setType(type);
        task.setUid(uid);
        task.setMid(mid);
        task.setName(name);
        task.setEmail(email);
        task.setMobile(mobile);
        task.setEmailVerify(emailVerify);
        task.setRealName(realName);
        task.setThirdPartyLoginTimestamp(thirdPartyLoginTimestamp);
        task.setIdentityCard(identityCard);
        task.setToken(token);
        task.setLoginTime(loginTime);
        task.setGoogleName(googleName);
        task.setFacebookName(facebookName);
        task.setTwitterName(twitterName);
        task.setThirdPartyToken(thirdPartyToken);
        task.setIsRealName(isRealName);
        task.setCountry(country);
        task.setAreaCode(areaCode);
        task.setReactivateTicket(reactivateTicket);
        task.setDeviceGrantTicket(deviceGrantTicket);
        return task;
    }

}
