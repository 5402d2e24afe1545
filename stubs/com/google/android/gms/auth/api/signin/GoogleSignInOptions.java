package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for GoogleSignInOptions of Google Play services auth (play-services-auth 16.0.1 is
 * served, but the Google sign-in service can't be reached here): what the sign-in asks for. The
 * stand-in's sign-in screen answers with the account's id, e-mail and name whatever is asked, so
 * the options hold nothing.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
