package com.dalvivex.sdk.platform.callback;

import com.dalvivex.sdk.platform.module.login.LoginCallbackParams;

/**
 * The result of a login: the account that signed in, a cancel, or a failure whose message is the
 * JSON text of {"ret","msg"}.
 */
public interface LoginCallback {

    void onSuccess(LoginCallbackParams params);

    void onCancel();

    void onFailed(String msg);

    /**
     * The older form that gives the account's uid, token, whether it is a guest and its country.
     */
    default void onSuccess(String uid, String token, boolean isGuest, String country) {
        onSuccess(new LoginCallbackParams(uid, token, isGuest, country, false, ""));
    }
}
