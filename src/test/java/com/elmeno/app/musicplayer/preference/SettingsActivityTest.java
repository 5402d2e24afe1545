/*
 * Drives the settings screen from the dashboard and checks that preference changes reach the
 * screens that read them. Turning off recently added songs hides the dashboard's section. Picking
 * a theme recolours the app, recreates the settings screen and gives the returning dashboard the
 * new colours. Each test starts from a fresh sample library and a running dashboard built in
 * setUp. The tap and list helpers are package visible, and ScanServiceTest also uses them to click
 * settings rows by their text.
 */
package com.elmeno.app.musicplayer.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.start.SampleMusic;
import com.elmeno.app.musicplayer.utils.ThemeUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private File music;
    /**
     * Kept so tests can read its views after settings change a preference and check that it
     * reacts.
     */
    private DashboardMusicActivity dashboard;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isShowPhoto", false).commit();
        music = SampleMusic.make(folder.newFolder("music"));
        host = new AppHost(music);
        dashboard = host.start(DashboardMusicActivity.class, new Intent(app, DashboardMusicActivity.class));
        host.idle(1000);
    }

    /** Picks Settings in the dashboard's drawer and follows the screen it opens. */
    private SettingsActivity openSettings() throws Exception {
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // Fires the drawer's Settings item through the menu. The activity it asks for is then
        // taken from the host and started by the test itself.
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent next = host.nextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = host.start(SettingsActivity.class, next);
        host.idle(500);
        return settings;
    }

    /** Taps the row of the list (a settings list or a dialog's) that shows text, scrolled to it. */
    static void tap(ListView list, String text) {
        // Makes two passes: first over the rows already laid out, then again after scrolling to
        // the last row, so a row below the first screenful is still found. A row found in neither
        // pass fails the test.
        for (int scrolled = 0; scrolled < 2; scrolled++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    // The position comes from the list, not from the child index, because after
                    // scrolling child zero need not be item zero.
                    int position = list.getPositionForView(list.getChildAt(i));
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            list.setSelection(list.getCount() - 1);
            // Runs the main looper so the list lays out the rows for the new scroll position
            // before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text with the same characters
        // also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches nested layouts depth first, so a row matches when any TextView inside it shows
        // the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static ListView list(Activity settings) {
        // Looks up the preference list by the platform list id from the window's decor view, which
        // also holds the fragment's views.
        return settings.getWindow().getDecorView().findViewById(android.R.id.list);
    }

    @Test
    public void settingsFromTheDrawerHoldTheReadPreferencesAndChangeTheirReaders() throws Exception {
        SettingsActivity settings = openSettings();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // Each of these eight keys must exist as a preference on the screen. The key is passed as
        // the assertion message, so a missing one is named in the failure.
        for (String key : new String[]{"isShowPhoto", "scanAll", "app_theme", "isSoftStart", "isShowNotification",
                "isShowRecently", "isShowPhotoLockScreen", "isShakeSensivity"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        View recentlyAdded = dashboard.findViewById(R.id.topLayout);
        assertEquals(View.VISIBLE, recentlyAdded.getVisibility());

        // The section starts visible, so one tap turns the switch off. The read below defaults to
        // true, so a missing value fails the check.
        tap(list(settings), "Show recently added songs");
        host.idle(500);

        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isShowRecently", true));
        assertEquals(View.GONE, recentlyAdded.getVisibility());
    }

    @Test
    public void aChosenThemeAppliesToTheAppAndItsScreens() throws Exception {
        SettingsActivity settings = openSettings();
        int goPrimary = ThemeUtils.getThemeColor(R.attr.colorPrimary, dashboard);

        tap(list(settings), "Theme");
        host.idle(500);
        // Theme opens a list dialog, and that dialog's own list is searched the same way as the
        // settings list.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Red line");
        host.idle(500);

        assertEquals(app.getString(R.string.red_line),
                PreferenceManager.getDefaultSharedPreferences(app).getString("app_theme", null));
        int redPrimary = app.getResources().getColor(R.color.RedLine_colorPrimary);
        // The chosen colour must differ from the starting one; otherwise the later checks would
        // pass without any change.
        assertTrue(redPrimary != goPrimary);
        assertEquals(redPrimary, ThemeUtils.getThemeColor(R.attr.colorPrimary, app));
        Activity recreated = host.current();
        // A new settings instance shows that choosing the theme recreated the screen rather than
        // restyling it in place.
        assertNotSame(settings, recreated);
        assertEquals(redPrimary, ThemeUtils.getThemeColor(R.attr.colorPrimary, recreated));

        recreated.onBackPressed();
        host.idle(500);
        Activity back = host.current();
        assertTrue(back instanceof DashboardMusicActivity);
        // Going back yields a different dashboard instance, one built with the new theme.
        assertNotSame(dashboard, back);
        assertEquals(redPrimary, ThemeUtils.getThemeColor(R.attr.colorPrimary, back));
    }
}
