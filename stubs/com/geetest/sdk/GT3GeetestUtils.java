/*
 * Stand-in for the Geetest captcha SDK (an outside service, not rebuilt here): getGeetest shows the
 * challenge it is handed (api1Json's gt and challenge) in a plain dialog. Its Verify solves it: the
 * listener's onDialogResult gets the challenge with a validate made from it (a hash of it) and a
 * seccode made from the validate (a hash of that), which the game-server stand-in recomputes to
 * check the answer; its Close (or the dialog cancelled) is the player giving up, onClosed. The
 * result dialogs, dismissGeetestDialog and destory close it. Only the members the SDK calls.
 */
package com.geetest.sdk;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class GT3GeetestUtils {

    private final Context context;
    private GT3ConfigBean config;
    private AlertDialog dialog;

    public GT3GeetestUtils(Context context) {
        this.context = context;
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

    /** Shows the challenge of api1Json; Verify answers it, Close gives up. */
    public void getGeetest() {
        GT3Listener listener = config.getListener();
        String challenge = config.getApi1Json().optString("challenge");
        dialog = new AlertDialog.Builder(context)
                .setMessage("Verify that you are a player (captcha " + config.getApi1Json().optString("gt") + ", challenge " + challenge + ")")
                .setPositiveButton("Verify", (d, which) -> listener.onDialogResult(new JSONObject(Map.of("geetest_challenge", challenge,
                        "geetest_validate", hash(challenge), "geetest_seccode", hash(hash(challenge)))).toString()))
                .setNegativeButton("Close", (d, which) -> d.cancel())
                .setOnCancelListener(d -> listener.onClosed(1))
                .create();
        listener.actionBeforeDialogShow(dialog);
        dialog.show();
        listener.actionAfterDialogShow(dialog);
    }

    /** A hash of the text (an MD5 name-based UUID, as hex). */
    private static String hash(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public void dismissGeetestDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The captcha dialog's result pages; the stand-in closes its dialog. */
    public void showSuccessDialog() {
        dismissGeetestDialog();
    }

    public void showFailedDialog() {
        dismissGeetestDialog();
    }

    public void changeDialogLayout() {
    }

    /** Frees the dialog; the config stays for a later flow (GeeManager's screens share one utils). */
    public void destory() {
        dismissGeetestDialog();
    }
}
