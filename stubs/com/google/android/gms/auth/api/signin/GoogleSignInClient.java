/*
 * Stand-in for Google Play services' Google Sign-In client (see GoogleSignIn): the account
 * picker's intent, carrying the server client id the ID token is for. No account stays signed in on
 * this device, so signing out has nothing to clear.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    /** The action of the account picker's intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_CLIENT_ID = "client_id";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_CLIENT_ID, options.idTokenClientId);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
