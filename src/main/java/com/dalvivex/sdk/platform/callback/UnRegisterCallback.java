package com.dalvivex.sdk.platform.callback;

/**
 * Called once the current account has been deleted.
 */
public interface UnRegisterCallback {

    void onSuccess();
}
