/*
 * Stand-in for the Geetest captcha SDK's listener (see GT3GeetestUtils).
 */
package com.geetest.sdk;

public abstract class GT3Listener {
    public abstract void onReceiveCaptchaCode(int captchaCode);

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public abstract void onButtonClick();

    /** Around the captcha dialog's showing. */
    public void actionBeforeDialogShow(android.app.Dialog dialog) {
    }

    public void actionAfterDialogShow(android.app.Dialog dialog) {
    }

    public void onDialogResult(String result) {
    }

    public abstract void onClosed(int code);

    public abstract void onStatistics(String statistics);
}
