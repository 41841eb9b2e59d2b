package com.dalvivex.sdk.platform.config;

/**
 * What {@link ManMachineVerify} tells its caller about one captcha run.
 */
public interface GeeTestCallback {
    void onGeeTestStart();

    void onSuccess(String result);

    void onUserTestFail();

    void onUserCancel();
}
