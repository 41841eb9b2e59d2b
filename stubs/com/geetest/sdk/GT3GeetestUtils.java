/*
 * Stand-in for the Geetest captcha SDK (an outside service, not rebuilt here): no challenge can be
 * fetched or shown, so a flow that the user starts ends in onFailed, as when the captcha service
 * cannot be reached. Only the members the SDK calls.
 */
package com.geetest.sdk;

import android.content.Context;

public class GT3GeetestUtils {

    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    /** The custom flow starts when the user taps the captcha button. */
    public void startCustomFlow() {
        if (config != null && config.getListener() != null) {
            config.getListener().onButtonClick();
        }
    }

    /** Asks the challenge of api1Json; the stand-in has no captcha service to ask. */
    public void getGeetest() {
        if (config != null && config.getListener() != null) {
            config.getListener().onFailed(new GT3ErrorBean("-1", "captcha service not available"));
        }
    }

    public void dismissGeetestDialog() {
    }

    /** The captcha dialog's result pages; the stand-in shows no dialog. */
    public void showSuccessDialog() {
    }

    public void showFailedDialog() {
    }

    public void changeDialogLayout() {
    }

    public void destory() {
        config = null;
    }
}
