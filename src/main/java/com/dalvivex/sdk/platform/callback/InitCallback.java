package com.dalvivex.sdk.platform.callback;

/**
 * The result of the SDK init.
 */
public interface InitCallback {

    void onSuccess();

    void onFailed(String msg);
}
