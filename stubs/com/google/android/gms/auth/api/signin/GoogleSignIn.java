/*
 * Stand-in for Google Play services' Google Sign-In (com.google.android.gms.auth.api.signin),
 * which needs Google's servers: only the members the SDK's Google login agent calls. No account is
 * signed in unless test code sets one.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

    private static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static void signOut(Context context) {
        signedIn = null;
    }

    /** For tests: the account Google has signed in. */
    public static void setSignedInAccountForTest(GoogleSignInAccount account) {
        signedIn = account;
    }
}
