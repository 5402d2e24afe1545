/*
 * Checks with Robolectric that the info dialog of HowItWorksActivity shows a default title and
 * text when the intent has no extras, and the strings named by INFORMATION_TITLE and
 * INFORMATION_TEXT when it has them. A helper builds the activity, taps "How it works", drains the
 * main looper and returns the newest dialog's view for text lookups.
 */
package com.lanlazo.sdk.transfer.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HowItWorksActivityTest {

    /** Starts the screen by its intent, taps the info item in its bar and returns the dialog's window. */
    private View info(Intent intent) {
        HowItWorksActivity activity = Robolectric.buildActivity(HowItWorksActivity.class, intent).setup().get();
        AppHost.withText(activity.getWindow().getDecorView(), "How it works").performClick();
        // Runs work queued on the main thread so that the dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void theInfoItemShowsTheExtrasOrTheDefaults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HowItWorksActivity.class);
        View defaults = info(intent);
        assertNotNull(AppHost.withText(defaults, "How it works"));
        assertNotNull(AppHost.withText(defaults, RuntimeEnvironment.getApplication().getString(R.string.how_it_works)));

        // putExtra changes the same intent, so this second, new activity sees both extras.
        View given = info(intent.putExtra("INFORMATION_TITLE", R.string.nav_receive)
                .putExtra("INFORMATION_TEXT", R.string.transfer_key_hint));
        assertNotNull(AppHost.withText(given, "Receive by key"));
        assertNotNull(AppHost.withText(given, "Enter this key on the receiving device."));
    }
}
