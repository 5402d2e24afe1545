package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for GoogleSignInOptions of Google Play services auth (not served on Maven Central):
 * what the sign-in asks for. The stand-in's sign-in screen answers with the account's id, e-mail
 * and name whatever is asked, so the options hold nothing.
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
