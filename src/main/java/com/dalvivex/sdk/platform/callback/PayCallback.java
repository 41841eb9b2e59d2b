package com.dalvivex.sdk.platform.callback;

/**
 * The outcome of a payment. A failure comes either as a description alone or with the code and
 * error message; each form hands on to the other unless an implementer takes it itself.
 */
public interface PayCallback {

    void onSuccess(String orderId);

    default void onFailed(String desc) {
        onFailed(-999, desc, desc);
    }

    default void onFailed(int code, String errMsg, String desc) {
        onFailed(desc);
    }

    void onCancel(String desc);

    void onUnknown(String desc);
}
