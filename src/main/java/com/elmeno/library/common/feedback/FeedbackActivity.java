/*
 * Collects an email address, a problem description and a feedback type, checks them with the
 * Saripaar validator and hands them to RetrofitFeedbackSubmitter. The send button triggers
 * validation. On success the button is disabled, a progress dialog is shown and the submitter is
 * called. The submitter's callbacks then either finish the activity or re-enable the button. A
 * background thread closes the progress dialog after at most ten seconds, and failure or
 * destruction interrupts it so the dialog closes at once.
 */
package com.elmeno.library.common.feedback;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elmeno.app.musicplayer.R;
import com.elmeno.library.common.theme.ThemeResolver;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class FeedbackActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, FeedbackListener, Validator.ValidationListener {


    /**
     * validator.validate() checks the annotations on these fields, so both fields must be assigned
     * before the send button can be pressed.
     */
    @Email
    @NotEmpty
    private EditText emailField;
    @NotEmpty
    private EditText problemField;
    private Button sendButton;
    private RadioGroup typeGroup;
    private String appName;
    /**
     * 1 when the error radio button is checked and 0 for any other choice; it stays 0 if the radio
     * group never changes.
     */
    private int feedbackType;
    private Validator validator;
    private FeedbackSubmitter submitter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the theme from the intent before setContentView inflates the layout, and stores
        // app_name for the submitter.
        loadIntentExtras();

        setContentView(R.layout.activity_feedback);


        validator = new Validator(this);
        validator.setValidationListener(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setTitle(getString(R.string.feedback_title));

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            onBackPressed();
            }
        });

        // appName must already be loaded at this point, because the submitter keeps the value it
        // receives here.
        submitter = new RetrofitFeedbackSubmitter(this, appName);

        emailField = (EditText) findViewById(R.id.emailEditText);
        problemField = (EditText) findViewById(R.id.problemEditText);
        typeGroup = (RadioGroup) findViewById(R.id.typeGroup);
        typeGroup.setOnCheckedChangeListener(this);
        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validate();
            }
        });

    }

    /**
     * Holds the most recent dialog-closing thread so that failure and onDestroy can interrupt it;
     * a second send replaces the reference.
     */
    Thread sendThread;

    /**
     * The dialog can be cancelled by the user, and a background thread dismisses it after 10
     * seconds. An interrupt from onDestroy() or onFeedbackFailure() ends the sleep early, and
     * dismiss() still runs.
     */
    public void showSendingDialog() {
        final ProgressDialog dialog = ProgressDialog.show(this, getString(R.string.please_wait),
                getString(R.string.send_feedback), true);
        dialog.setCancelable(true);
        // Dismisses the progress dialog after ten seconds at most
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        sendThread.start();
    }

    private void loadIntentExtras() {
        Intent i = getIntent();

        String name = i.getStringExtra("app_name");
        setTheme(ThemeResolver.resolveTheme(this,i.getStringExtra("app_theme")));

        this.appName = name;
    }


    @Override
    public void onFeedbackSuccess() {
        Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
        // finish leaves the activity, and onDestroy then interrupts the dialog-closing thread.
        finish();
    }

    @Override
    public void onFeedbackFailure() {
        Toast.makeText(this, R.string.feedback_fail, Toast.LENGTH_LONG).show();
        sendButton.setEnabled(true);
        if (sendThread != null) {
            sendThread.interrupt();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Disabling the button blocks a second submission until onFeedbackFailure turns it back
        // on.
        sendButton.setEnabled(false);
        showSendingDialog();
        submitter.submit(emailField.getText().toString(), problemField.getText().toString(), feedbackType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendThread != null) {
            sendThread.interrupt();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Swaps the validator's default English messages for this app's string resources; any
            // other text passes through unchanged.
            message = message.replace("This field is required", getString(R.string.empty_error));
            message = message.replace("Invalid email", getString(R.string.email_error));

            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(message);
                // Each invalid EditText asks for focus in turn, so the last one in the error list
                // ends up focused.
                view.requestFocus();

            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

        if (checkId == R.id.errorRadio) {
            feedbackType = 1;
        } else {
            feedbackType = 0;
        }
    }
}
