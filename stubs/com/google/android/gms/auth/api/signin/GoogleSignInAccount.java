/*
 * Stand-in for Google Play services' signed-in Google account (see GoogleSignIn): its ID token.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String idToken;

    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
