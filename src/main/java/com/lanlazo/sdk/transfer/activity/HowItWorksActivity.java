/*
 * Shows an activity whose options menu offers a back action and an info dialog. The dialog's title
 * and message are string resources that default to the how-it-works texts. Integer extras on the
 * launching intent can replace them, and onCreate reads those extras.
 */
package com.lanlazo.sdk.transfer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.lanlazo.sdk.transfer.AppResources;

public class HowItWorksActivity extends BaseActivity {
    private int titleResId = AppResources.StringRes.title_how_it_works;
    private int textResId = AppResources.StringRes.how_it_works;

    @Override
    public void setupContent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // A launcher that passes INFORMATION_TITLE or INFORMATION_TEXT swaps the dialog's
            // content. A missing extra or a null intent leaves the same defaults as the field
            // initialisers.
            titleResId = intent.getIntExtra("INFORMATION_TITLE", AppResources.StringRes.title_how_it_works);
            textResId = intent.getIntExtra("INFORMATION_TEXT", AppResources.StringRes.how_it_works);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.LayoutRes.menu_transfer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and info are handled here and report true; any other item's result comes from the
        // superclass.
        boolean result = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();

        } else if (id == AppResources.IdRes.action_info) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle(titleResId);
            alertBuilder.setMessage(textResId);
            // The empty listener only gives the dialog an OK button, and pressing it just
            // dismisses the dialog.
            alertBuilder.setPositiveButton(AppResources.StringRes.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertBuilder.show();

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
