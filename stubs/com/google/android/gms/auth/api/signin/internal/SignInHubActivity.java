package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.util.Locale;

/**
 * Stand-in for the sign-in screen of Google Play services auth (play-services-auth 16.0.1 is
 * served, but the Google sign-in service can't be reached here). It signs in with the account
 * named (by its e-mail) in the setting "google_account" (default shared preferences) and returns
 * it; with no account set, the sign-in is cancelled. The name is made from the e-mail's local part
 * ("ada.lovelace@..." gives "Ada Lovelace"), the id from the e-mail; the account has no photo.
 */
public class SignInHubActivity extends Activity {
    public static final String ACCOUNT_KEY = "google_account";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_STATUS = "googleSignInStatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = PreferenceManager.getDefaultSharedPreferences(this).getString(ACCOUNT_KEY, "").trim();
        if (email.isEmpty()) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, GoogleSignInResult.SIGN_IN_CANCELLED));
        } else {
            String id = String.valueOf(email.toLowerCase(Locale.ROOT).hashCode() & 0x7fffffff);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT,
                    new GoogleSignInAccount(id, email, nameOf(email), null)));
        }
        finish();
    }

    private static String nameOf(String email) {
        int at = email.indexOf('@');
        StringBuilder name = new StringBuilder();
        for (String part : (at < 0 ? email : email.substring(0, at)).split("[._\\-+]+")) {
            if (!part.isEmpty()) {
                name.append(name.length() == 0 ? "" : " ")
                        .append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
            }
        }
        return name.toString();
    }
}
