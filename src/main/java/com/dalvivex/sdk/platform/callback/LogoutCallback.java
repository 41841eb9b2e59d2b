package com.dalvivex.sdk.platform.callback;

/**
 * The result of a logout or a role switch.
 */
public interface LogoutCallback {

    void onSuccess();

    void onFailed(String msg);
}
