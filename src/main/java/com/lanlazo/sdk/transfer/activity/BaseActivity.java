package com.lanlazo.sdk.transfer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the SDK's screens: shows the action bar's up arrow, then lets the screen set up its
 * content.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract void setupContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setupContent();
    }
}
