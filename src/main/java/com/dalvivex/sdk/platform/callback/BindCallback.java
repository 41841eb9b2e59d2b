package com.dalvivex.sdk.platform.callback;

/**
 * The result of binding a guest to an account: the guest's id and the bound account's id and
 * token.
 */
public interface BindCallback {

    void onSuccess(String guestId, String aid, String token);

    void onFailed(String msg);
}
