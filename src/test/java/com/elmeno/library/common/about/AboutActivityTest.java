/*
 * Builds AboutActivity through Robolectric, once with intent extras and once without, and checks
 * what the extras control. These are the version text, the theme's primary colour, which licence
 * text the licences dialog shows, and whether its Last.fm image is visible and starts an activity.
 * It also checks that the privacy policy item starts an ACTION_VIEW intent for the
 * privacy_policy_link string.
 */
package com.elmeno.library.common.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With resolveRefs set to true, value.data holds the final colour int rather than a resource
     * reference, so it can be compared with ContextCompat.getColor.
     */
    private static int primaryColour(AboutActivity about) {
        TypedValue value = new TypedValue();
        about.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    private View licencesDialog(AboutActivity about) {
        about.findViewById(R.id.aboutOpenSourceLicence).performClick();
        // Takes the most recently shown dialog and climbs from licensesText to the root view, so
        // other views in the same dialog can be found from it.
        return ShadowDialog.getLatestDialog().findViewById(R.id.licensesText).getRootView();
    }

    @Test
    public void showsVersionAndThemeFromItsExtrasTheLicencesAndThePrivacyLink() {
        // setup() takes the activity through create, start and resume, so its views exist when
        // queried.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()
                .putExtra("version_code", "1.0").putExtra("app_theme", app.getString(R.string.blue_dream))
                .putExtra("licences", "lastfm")).setup().get();

        assertEquals("1.0", ((TextView) about.findViewById(R.id.aboutVersionInfo)).getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.BlueDream_colorPrimary), primaryColour(about));

        View dialog = licencesDialog(about);
        assertEquals(app.getString(R.string.mp_open_source_content),
                ((TextView) dialog.findViewById(R.id.licensesText)).getText().toString());
        dialog.findViewById(R.id.lastFmImage).performClick();
        // The image click starts an activity, and the test checks the data string of that intent.
        assertEquals("https://www.last.fm", shadowOf(app).getNextStartedActivity().getDataString());

        about.findViewById(R.id.aboutPrivacyPolicy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(app.getString(R.string.privacy_policy_link), privacy.getDataString());
    }

    @Test
    public void withoutExtrasItTakesTheDefaultThemeAndTheLicenceTextWithoutLastFm() {
        // With no extras, the theme falls back to the yellow one and the licence text to
        // open_source_content, and the Last.fm image is GONE.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();

        assertEquals(ContextCompat.getColor(app, R.color.ThemeYellow_colorPrimary), primaryColour(about));
        View dialog = licencesDialog(about);
        assertEquals(app.getString(R.string.open_source_content),
                ((TextView) dialog.findViewById(R.id.licensesText)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.lastFmImage).getVisibility());
    }
}
