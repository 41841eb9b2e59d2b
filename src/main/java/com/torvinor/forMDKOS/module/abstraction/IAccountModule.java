package com.torvinor.forMDKOS.module.abstraction;

import com.dalvivex.sdk.platform.callback.BindCallback;
import com.dalvivex.sdk.platform.callback.IMiHoYoSDKNotifyCallback;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.callback.UserCenterCallback;

import java.util.List;

/**
 * The account side of a channel: login, logout, role switch, guest bind, real name, user center and
 * the notify callbacks. Logout and exit types are the numeric codes MDKOSModule maps (100-104,
 * 200-202).
 */
public interface IAccountModule {

    void login(LoginCallback callback);

    void logout(LogoutCallback callback);

    void exit();

    int getLogoutType();

    int getExitType();

    String getAsteriskName();

    void bindGuest(BindCallback callback);

    void switchRole(LogoutCallback callback);

    void doRealName();

    void doGuardian();

    void openUserCenter(UserCenterCallback callback);

    boolean hasUserCenter();

    List<IMiHoYoSDKNotifyCallback> getNotifyCallbacks();

    void registerNotifyCallbacks(IMiHoYoSDKNotifyCallback notifyCallback);
}
