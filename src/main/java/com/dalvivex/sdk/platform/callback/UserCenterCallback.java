package com.dalvivex.sdk.platform.callback;

/**
 * How the user center ended: a message on success (e.g. "User Close", "Switch Account"), else a
 * code and message.
 */
public interface UserCenterCallback {

    void onSuccess(String message);

    void onFailed(int code, String message);
}
