package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for GoogleSignInResult of Google Play services auth (play-services-auth 16.0.1 is
 * served, but the Google sign-in service can't be reached here): the account signed in, or the
 * status code the sign-in ended with.
 */
public class GoogleSignInResult {
    static final int SUCCESS = 0;
    static final int INTERNAL_ERROR = 8;
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private final GoogleSignInAccount account;
    private final int statusCode;

    GoogleSignInResult(GoogleSignInAccount account, int statusCode) {
        this.account = account;
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
