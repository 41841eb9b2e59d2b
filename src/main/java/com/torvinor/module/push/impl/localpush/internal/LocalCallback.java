/*
 * What LocalPushManager reports back to its user: a notification that came while the app was in
 * front, one that was tapped (with the app in front or brought back), and the outcome of adding,
 * deleting and clearing. Each result text is a MessageEntity in JSON.
 */
package com.torvinor.module.push.impl.localpush.internal;

public interface LocalCallback {

    void onReceiveForwardTime(String result);

    void onReceiveBackApp(String result);

    void onReceiveForwardApp(String result);

    void onClearSuccess();

    void onClearFailed(String result);

    void onDelSuccess(long id);

    void onDelFailed(long id, String result);

    void onAddFailed(long id, String result);

    void onAddSuccess(long id);
}
