/*
 * Stand-in for Google Play services' Google Sign-In (com.google.android.gms.auth.api.signin),
 * which needs Google's servers and the device's Google accounts: only the members the SDK's Google
 * login agent calls. The sign-in intent is Google's account picker, which the device (the host)
 * answers with the account the player picks (its name in AccountManager.KEY_ACCOUNT_NAME), or
 * cancels; the picked account's ID token is an unsigned JWT whose claims name it.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.json.JSONObject;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            // GoogleSignInStatusCodes.SIGN_IN_CANCELLED: the player closed the picker.
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        String clientId = data.getStringExtra(GoogleSignInClient.EXTRA_CLIENT_ID);
        if (clientId == null) {
            return Tasks.forResult(new GoogleSignInAccount(null));
        }
        String claims = "{\"sub\":" + JSONObject.quote(email) + ",\"email\":" + JSONObject.quote(email)
                + ",\"aud\":" + JSONObject.quote(clientId) + "}";
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        return Tasks.forResult(new GoogleSignInAccount(base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "."));
    }
}
