package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for GoogleSignInApi of Google Play services auth (play-services-auth 16.0.1 is served,
 * but the Google sign-in service can't be reached here): the sign-in screen's intent, and the
 * result read from what that screen returns.
 */
public class GoogleSignInApi {

    /** Opens the sign-in screen (SignInHubActivity), for startActivityForResult. */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    /** The result the sign-in screen returned: the account, or the status it ended with. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = data.getParcelableExtra(SignInHubActivity.EXTRA_ACCOUNT);
        if (account != null) {
            return new GoogleSignInResult(account, GoogleSignInResult.SUCCESS);
        }
        return new GoogleSignInResult(null, data.getIntExtra(SignInHubActivity.EXTRA_STATUS, GoogleSignInResult.INTERNAL_ERROR));
    }
}
