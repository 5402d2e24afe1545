/*
 * Login screen that offers Google sign-in, a plain button that goes straight to the main screen,
 * and an about dialog. If a user is already stored, onCreate forwards at once to the main screen.
 * A successful Google sign-in becomes an AddUserRequest and is sent to the server through
 * LoginPresenter. The returned user is saved in preferences under "iMeanUser" and passed to the
 * main screen as the "user" extra. Both paths to the main screen call finish, so back does not
 * return here.
 */
package com.elmeno.app.musicplayer.imean.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;
import com.elmeno.app.musicplayer.imean.base.IMeanBaseActivity;
import com.elmeno.app.musicplayer.imean.ui.main.iMeanMainActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

public class iMeanLoginActivity extends IMeanBaseActivity implements View.OnClickListener,
        LoginView, GoogleApiClient.OnConnectionFailedListener {

    private LoginPresenter presenter;
    private GoogleApiClient googleClient;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate loads the stored user into the inherited field, and restoreUser depends
        // on it.
        super.onCreate(savedInstanceState);
        // prefs must be set before restoreUser, because onUserLoggedIn writes to it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When a stored user exists, this starts the main screen and calls finish, but the rest of
        // onCreate still runs afterwards.
        restoreUser();
        setContentView(R.layout.activity_i_mean_login);
        initPresenter();
    }

    private void restoreUser() {
        if (user != null) {
            onUserLoggedIn(user);
        }
    }

    private void initPresenter() {
        // Views are wired before the presenter exists. This works because click handlers read
        // presenter only when a click happens, after onCreate has finished.
        setupViews();
        presenter = new LoginPresenter(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow reports android.R.id.home and is handled like the back button.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        TextView aboutiMeanText = (TextView) findViewById(R.id.aboutiMean);
        Button loginButton = (Button) findViewById(R.id.loginButton);
        setupGoogleSignIn();
        // Adds the underline flag with OR, so the other paint flags stay as they were.
        aboutiMeanText.setPaintFlags(aboutiMeanText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        aboutiMeanText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarImean);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
        }
    }

    private void setupGoogleSignIn() {
        SignInButton googleSignInButton = (SignInButton) findViewById(R.id.signInButton);
        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        googleSignInButton.setOnClickListener(this);

        // Asks for email and profile on top of the default sign-in. handleSignInResult reads the
        // email, display name, id and photo URL that these provide.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // and registers this activity as the connection-failure listener.
        googleClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signInButton:
                startGoogleSignIn();
                break;
            case R.id.loginButton:
                presenter.onLoginButtonClicked();
                break;
            case R.id.aboutiMean:
                showAboutDialog();
                break;
            default:
                break;
        }
    }

    // 369 is the request code of the Google sign-in flow
    private void startGoogleSignIn() {
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleClient);
        startActivityForResult(intent, 369);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with another request code or with no intent are ignored, and resultCode itself
        // is not examined.
        if (requestCode == 369 && intent != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleSignInResult(result);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A failed sign-in does nothing, so the user stays on this screen.
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            if (account != null) {
                AddUserRequest user = new AddUserRequest();
                user.setEmail(account.getEmail());
                user.setName(account.getDisplayName());
                user.setLoginType(1);
                user.setSocialId(account.getId());
                Uri uri = account.getPhotoUrl();
                if (uri != null) {
                    // Without a photo, imageUrl is left unset.
                    user.setImageUrl(uri.toString());
                }
                // Registration completes asynchronously, and onUserLoggedIn is called only if the
                // server replies without an error.
                presenter.registerUser(user);
            }
        }
    }

    @Override
    public void onUserLoggedIn(AddUserRequest user) {
        if (user != null) {
            // apply writes in the background. IMeanBaseActivity.loadUser reads this same key back
            // and passes it to AddUserRequest.parse.
            prefs.edit().putString("iMeanUser", user.toString()).apply();
            Intent intent = new Intent(this, iMeanMainActivity.class);
            // The main screen reads this extra back with getParcelable under the same key.
            intent.putExtra("user",user);
            startActivity(intent);
            // finish takes the login screen off the back stack.
            finish();
        }
    }

    private void showAboutDialog() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setView(R.layout.dialog_about_imean)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void openMainScreen() {
        startActivity(new Intent(this, iMeanMainActivity.class));
        // Unlike onUserLoggedIn, this adds no extras, so checkUser in the main screen finds no
        // bundle and lets the screen stay.
        finish();
    }

}
