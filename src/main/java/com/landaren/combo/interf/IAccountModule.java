/*
 * Declares the contract a channel's account module fulfils and the value types it passes back. The
 * long-running actions (login, logout, role switch, guest binding, exit and pay) return nothing
 * and report through a callback whose methods split success, failure and, for most of them,
 * cancel. A ComboLoginResponseEntity nests the ChannelLoginResponseEntity, and ILoginCallback's
 * default two-argument onSuccess flattens both into a LoginData before calling the one-argument
 * onSuccess, so implementers need only handle LoginData.
 */
package com.landaren.combo.interf;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * The account module of a channel: init, login and logout, the role the game plays, pay, and the
 * callbacks through which the channel answers. Kotlin callers read its getters as properties
 * (loginData, roleId, serverId).
 */
public interface IAccountModule extends IComboModuleInterfaceRoot {

    void realInit(IAccountModuleInitCallback callback);

    void safeInit(IAccountModuleInitCallback callback);

    String getPassportAppId();

    void cloudGameLogin(ILoginCallback callback);

    void registerAutoLoginLoadingListener(IAutoLoginLoadingListener listener);

    void registerLoginStageListener(ILoginStageListener listener);

    void login(ILoginCallback callback);

    void logout(ILogoutCallback callback);

    void logoutWithoutConfirm(ILogoutCallback callback);

    void switchRole(ISwitchRoleCallback callback);

    void exitGame(IExitCallback callback);

    void guestBindPhone(IGuestBindCallback callback);

    LoginData getLoginData();

    void setAccount(String uid, String token, String account);

    String getAccountId();

    String getAccountType();

    String currentAid();

    String currentMid();

    /**
     * The cookie token arrives through a Kotlin function type instead of a return value, so a Java
     * implementation or caller must return Unit.INSTANCE from the lambda.
     */
    void currentCookieToken(Function1<String, Unit> resultCallback);

    String getServerId();

    String getRoleId();

    String getRoleLevel();

    void createRole();

    void levelUp();

    void gameReconnection();

    void needRealName();

    void needGuardian();

    /**
     * Amount is a boxed Integer, so null is allowed by the type. The outcome comes through
     * IPayCallback, which separates success (with an order id and a data map), failure with an
     * exception, cancel, and an unknown state.
     */
    void pay(Integer amount, String gameProductId, String productName, String productDesc,
             String expend, String orderId, String currency, String foreignSerial,
             String encodeOrder, String goodsPlat, String bizMeta, IPayCallback callback);

    interface IAccountModuleInitCallback {
        void onSuccess(String msg);

        void onFailed(String msg);
    }

    interface ILoginCallback {
        void onSuccess(LoginData data);

        void onFailure(int code, String msg);

        void onCancel();

        /**
         * The combo login's full answer; the login data is taken from it.
         */
        default void onSuccess(String msg, ComboLoginResponseEntity response) {
            // Implementers that override only the one-argument onSuccess still get this path,
            // because the response is turned into LoginData by its second constructor. That
            // constructor dereferences response and response.channel, so a null for either throws
            // NullPointerException here instead of reaching the callback.
            onSuccess(new LoginData(response));
        }
    }

    interface ILogoutCallback {
        void onSuccess(String msg);

        void onFailure(int code, String msg);

        void onCancel();
    }

    interface ISwitchRoleCallback {
        void onSuccess(LoginData data);

        void onFailure(int code, String msg);

        /**
         * Defaults to doing nothing, so a switch-role cancel is dropped unless an implementer
         * overrides it. ILoginCallback, ILogoutCallback and IGuestBindCallback must each implement
         * onCancel instead.
         */
        default void onCancel() {
        }
    }

    interface IGuestBindCallback {
        void onSuccess(LoginData data);

        void onFailure(int code, String msg);

        void onCancel();
    }

    interface IExitCallback {
        void onSuccess(String msg);

        void onFailed(int code, Exception e);
    }

    interface IPayCallback {
        void onSuccess(String msg, String orderId, Map<String, Object> data);

        void onFailure(int code, Exception e);

        void onCancel(String msg);

        void onUnknown(String msg);
    }

    interface IMiHoYoSDKNotifyCallback extends com.dalvivex.sdk.platform.callback.IMiHoYoSDKNotifyCallback {
        void onAccountSwitch();

        void onOpenBind();

        void onRealNameNotify(String uid);

        void onBindPhoneNotify(String uid);

        void onBindUserCenterNotify(String guestId, String aid, String token);
    }

    interface IResultCallback {
        void onSuccess(String msg);

        void onFailure(int code, String msg);
    }

    interface IUserCenterCallback {
        void onSuccess(String msg);

        void onFailure(int code, String msg);
    }

    interface IAutoLoginLoadingListener {
        void onStart();

        void onStop();
    }

    interface ILoginStageListener {
    }

    /**
     * The signed-in account: the combo account (comboId, openId, token = combo token, ...) as
     * SDKData keeps it, or, for a login result, the channel account (uid/accountId, token) with the
     * combo account's openId and data.
     */
    final class LoginData {
        public final String comboId;
        public final String openId;
        public final String token;
        /**
         * A primitive, so it always has a value; the response constructor sets it to false.
         */
        public final boolean heartBeat;
        /**
         * Boxed, so null is possible through the first constructor. The response constructor fills
         * guest and isNewAccount from primitive channel flags, so there they are never null.
         */
        public final Boolean guest;
        public final Boolean isNewAccount;
        public final Integer accountType;
        public final String channelToken;
        public final String data;
        public final String uid;
        public final String accountId;
        public final String cookieToken;
        public final String fastLogin;
        public final String fastLoginData;
        public final String tid;
        public final String nickname;
        public final String roleId;

        /**
         * Built from stored combo account values; every channel-side field from uid to roleId is
         * left null.
         */
        public LoginData(String comboId, String openId, String token, boolean heartBeat, Boolean guest,
                         Boolean isNewAccount, Integer accountType, String channelToken, String data) {
            this.comboId = comboId;
            this.openId = openId;
            this.token = token;
            this.heartBeat = heartBeat;
            this.guest = guest;
            this.isNewAccount = isNewAccount;
            this.accountType = accountType;
            this.channelToken = channelToken;
            this.data = data;
            this.uid = null;
            this.accountId = null;
            this.cookieToken = null;
            this.fastLogin = null;
            this.fastLoginData = null;
            this.tid = null;
            this.nickname = null;
            this.roleId = null;
        }

        /**
         * The names cross over here: token takes the channel's token, and channelToken takes the
         * combo token. For example, channel token "t", uid "u" and comboToken "c" give token "t",
         * channelToken "c", uid and accountId both "u", and comboId null.
         */
        public LoginData(ComboLoginResponseEntity response) {
            this.comboId = null;
            this.openId = response.openId;
            this.token = response.channel.token;
            this.heartBeat = false;
            this.guest = response.channel.guest;
            this.isNewAccount = response.channel.isNewRegister;
            this.accountType = response.accountType;
            this.channelToken = response.comboToken;
            // The JSON payload is kept in its string form; a missing object stays null and does
            // not become an empty string.
            this.data = response.data == null ? null : response.data.toString();
            this.uid = response.channel.uid;
            this.accountId = response.channel.uid;
            this.cookieToken = null;
            this.fastLogin = null;
            this.fastLoginData = null;
            this.tid = null;
            this.nickname = null;
            this.roleId = null;
        }
    }

    /**
     * The channel's answer to a login.
     */
    final class ChannelLoginResponseEntity {
        public final String token;
        public final String uid;
        /**
         * Primitive flags, so the channel answer always states guest and new-registration status
         * as true or false.
         */
        public final boolean guest;
        public final boolean isNewRegister;
        public final String loginMethod;

        public ChannelLoginResponseEntity(String token, String uid, boolean guest, boolean isNewRegister,
                                          String loginMethod) {
            this.token = token;
            this.uid = uid;
            this.guest = guest;
            this.isNewRegister = isNewRegister;
            this.loginMethod = loginMethod;
        }
    }

    /**
     * The combo server's answer to a login, with the channel's inside.
     */
    final class ComboLoginResponseEntity {
        public final ChannelLoginResponseEntity channel;
        public final String openId;
        public final String comboToken;
        public final String deviceId;
        /**
         * Channel and app ids are primitive ints and cannot be absent. accountType is boxed and
         * may be null, and LoginData passes that null through unchanged.
         */
        public final int channelId;
        public final int appId;
        public final Integer accountType;
        public final JSONObject data;

        public ComboLoginResponseEntity(ChannelLoginResponseEntity channel, String openId, String comboToken,
                                        String deviceId, int channelId, int appId, Integer accountType,
                                        JSONObject data) {
            this.channel = channel;
            this.openId = openId;
            this.comboToken = comboToken;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.appId = appId;
            this.accountType = accountType;
            this.data = data;
        }
    }
}
