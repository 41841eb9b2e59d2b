package com.dalvivex.sdk.platform.config;

import org.json.JSONObject;

/**
 * A screen that takes part in the Geetest captcha flow: it gives the first-step data the captcha
 * starts from and gets the captcha's result.
 */
public interface GeeSubscriber {

    JSONObject getGeeKey();

    void onSuccess(String result);
}
