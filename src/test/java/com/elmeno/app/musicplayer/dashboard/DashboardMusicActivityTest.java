/*
 * Robolectric tests that open the dashboard over a music folder and check its tabs, drawer, song
 * lists, sorting, empty view, playback, theme colours, rating prompt and the notification launch
 * path. Each test opens the dashboard through open or openWithSample, which creates a new AppHost,
 * stores it in the host field and idles it. Later calls such as host.idle,
 * host.nextStartedActivity and host.service therefore act on that same host. The sample library
 * gives six known titles, and the tests read them back through the MusicListAdapter behind the
 * song recycler.
 */
package com.elmeno.app.musicplayer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.ActionScreens;
import com.elmeno.app.musicplayer.dashboard.song.MusicListAdapter;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.player.PlayerService;
import com.elmeno.app.musicplayer.preference.SettingsActivity;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.start.SampleMusic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardMusicActivityTest {
    /**
     * Gives each test its own directory, removed after the test, so music folders built by one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by open, and directly by the rating test; the helpers and assertions that call host
     * assume it already points at the running dashboard.
     */
    private AppHost host;

    /**
     * Builds the host over the given folder, starts the dashboard with a bare intent and idles so
     * library loading can finish before any view is read.
     */
    private DashboardMusicActivity open(File music) throws Exception {
        host = new AppHost(music);
        DashboardMusicActivity dashboard = host.start(DashboardMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardMusicActivity.class));
        // Without this idle the recyclers can still be empty or unbound when the tests read their
        // adapters.
        host.idle(1000);
        return dashboard;
    }

    private DashboardMusicActivity openWithSample() throws Exception {
        // newFolder throws if "music" already exists under this test's folder, so this can run
        // only once per test.
        return open(SampleMusic.make(folder.newFolder("music")));
    }

    /** The titles of the songs, without the ad rows' placeholder copies. */
    private static List<String> titles(List<?> songs) {
        List<String> titles = new ArrayList<>();
        for (Object song : songs) {
            // Keeps only entries whose isPlaying is false; any element that is not a Song makes
            // the cast throw ClassCastException.
            if (!((Song) song).isPlaying()) {
                titles.add(((Song) song).getTitle());
            }
        }
        return titles;
    }

    private static MusicListAdapter songs(DashboardMusicActivity dashboard) {
        // The cast assumes the song recycler's adapter is a MusicListAdapter; any other adapter
        // makes it throw.
        return (MusicListAdapter) ((RecyclerView) dashboard.findViewById(R.id.songRecyclerView)).getAdapter();
    }


    @Test
    public void dashboardHasTabsAndADrawerWithTheOtherScreens() throws Exception {
        DashboardMusicActivity dashboard = openWithSample();
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        assertEquals("Songs", tabs.getTabAt(0).getText().toString());
        // A lower bound rather than an exact count, so adding tabs does not break the test.
        assertTrue(tabs.getTabCount() >= 6);

        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so the following idle and visibility
        // check see its final state.
        drawer.openDrawer(GravityCompat.START, false);
        host.idle(500);
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        // Back closes the open drawer, not the dashboard.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        // Back closed the drawer, so it is opened again before a menu item is triggered.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu's selection handling as if the item were tapped,
        // so the next started activity must be the settings screen.
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), host.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void songsTabListsTheLibraryWithTheNewestFirstInRecentlyAdded() throws Exception {
        DashboardMusicActivity dashboard = openWithSample();
        List<String> listed = titles(songs(dashboard).getSongs());
        // Six is the sample library's size once titles has dropped the entries flagged as playing.
        assertEquals(6, listed.size());
        assertTrue(listed.containsAll(Arrays.asList("Morning Light", "Open Highway", "Paper Hearts",
                "Neon Rain", "Blue Hour", "Slow Smoke")));
        MusicListAdapter recent = (MusicListAdapter) ((RecyclerView) dashboard.findViewById(R.id.recentlyAddedRecycler)).getAdapter();
        // The newest sample song heads the recently added list.
        assertEquals("Slow Smoke", recent.getSongs().get(0).getTitle());
        // The header shows the song count in brackets, here 6.
        assertEquals("Song (6)", ((TextView) dashboard.findViewById(R.id.songtxt)).getText().toString());
    }

    @Test
    public void sortChoiceReordersTheSongsAndIsKept() throws Exception {
        DashboardMusicActivity dashboard = openWithSample();
        dashboard.findViewById(R.id.mainSort).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Choice 5 orders titles from Z to A: Slow Smoke, Paper Hearts, Open Highway, Neon Rain,
        // Morning Light, Blue Hour.
        dialog.setSelectedIndex(5);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        host.idle(500);

        List<String> expected = Arrays.asList("Slow Smoke", "Paper Hearts", "Open Highway", "Neon Rain",
                "Morning Light", "Blue Hour");
        assertEquals(expected, titles(songs(dashboard).getItems()));
        // The choice is stored under "sortType"; the default of -1 makes the assertion fail if
        // nothing was written.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(dashboard).getInt("sortType", -1));

        // A second dashboard on the same host shares the stored preference, so its list must come
        // up already in the saved order.
        DashboardMusicActivity again = host.start(DashboardMusicActivity.class,
                new Intent(dashboard, DashboardMusicActivity.class));
        host.idle(1000);
        assertEquals(expected, titles(songs(again).getSongs()));
    }

    @Test
    public void emptyLibraryShowsTheEmptyView() throws Exception {
        // An empty folder yields no songs at all.
        DashboardMusicActivity dashboard = open(folder.newFolder("nothing"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void tappingASongPlaysItInTheService() throws Exception {
        DashboardMusicActivity dashboard = openWithSample();
        View row = AppHost.withText(dashboard.findViewById(R.id.songRecyclerView), "Neon Rain");
        // Climbs from the title's text view to the first clickable ancestor, the row. If no
        // ancestor is clickable, getParent eventually returns a non-View and the cast throws.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        host.idle(1000);

        // Looks the running service up by class name; get() unwraps the instance the host holds.
        PlayerService service = (PlayerService) host.service(PlayerService.class.getName()).get();
        assertTrue(service.isPlaying());
        assertEquals("Neon Rain", service.getCurrentSong().getTitle());
        // The mini player's title has to follow the service's current song.
        assertEquals("Neon Rain", ((TextView) dashboard.findViewById(R.id.smallSongName)).getText().toString());
    }

    /**
     * With the theme "Dark world" the song rows are light and their titles dark, as with "Gray
     * cloud", and the texts on its dark primary colour (the title bar, the songs tab's headers) light.
     */
    @Test
    public void darkWorldSongTitlesAreDarkOnTheLightRowsAndTheBarsTextsLight() throws Exception {
        // commit writes synchronously, so the theme is already stored when the dashboard reads it
        // during creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("app_theme", RuntimeEnvironment.getApplication().getString(R.string.dark_world)).commit();
        DashboardMusicActivity dashboard = openWithSample();
        View songs = dashboard.findViewById(R.id.songRecyclerView);
        // A luminance below 0.5 counts as dark text; the row background must be plain white.
        assertTrue(Color.luminance(((TextView) AppHost.withText(songs, "Neon Rain")).getCurrentTextColor()) < 0.5f);
        assertEquals(Color.WHITE, ((ColorDrawable) ActionScreens.inRow(songs, "Neon Rain", R.id.musicItem).getBackground()).getColor());
        for (View text : new View[]{AppHost.withText(dashboard.findViewById(R.id.toolbar), "Music Player"),
                dashboard.findViewById(R.id.recentlyAddedTxt), dashboard.findViewById(R.id.songtxt)}) {
            // Each of these three texts needs a luminance above 0.5, that is light text on the
            // dark bar colours.
            assertTrue(Color.luminance(((TextView) text).getCurrentTextColor()) > 0.5f);
        }
    }

    @Test
    public void frequentUserIsAskedToRateAndTheAnswerIsKept() throws Exception {
        // The host is built by hand here because open starts with a bare intent and this test
        // needs an extra.
        host = new AppHost(SampleMusic.make(folder.newFolder("music")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardMusicActivity.class)
                .putExtra("isFrequentUser", true);
        DashboardMusicActivity dashboard = host.start(DashboardMusicActivity.class, intent);
        host.idle(1000);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(100);
        // A positive answer stores "good"; the "" default makes the check fail if the key is never
        // written.
        assertEquals("good", PreferenceManager.getDefaultSharedPreferences(dashboard).getString("userRated", ""));
    }

    @Test
    public void songFromTheDailyNotificationIsPlayedAndItsNotificationCancelled() throws Exception {
        DashboardMusicActivity dashboard = openWithSample();
        Song blueHour = null;
        // Keeps the last song titled "Blue Hour"; if none matches, blueHour stays null and a null
        // song extra is sent.
        for (Song song : songs(dashboard).getSongs()) {
            if (song.getTitle().equals("Blue Hour")) {
                blueHour = song;
            }
        }
        android.app.NotificationManager notifications = (android.app.NotificationManager)
                dashboard.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Posts notification 21 first, so the launch below has a notification to cancel.
        notifications.notify(21, new android.support.v4.app.NotificationCompat.Builder(dashboard, "daily")
                .setSmallIcon(R.drawable.no_cover).build());
        // notificationID must equal the id posted above for the cancel to be observable.
        host.start(DashboardMusicActivity.class, new Intent(dashboard, DashboardMusicActivity.class)
                .putExtra("song", blueHour).putExtra("category", "mostlistenedsong").putExtra("notificationID", 21));
        host.idle(1000);

        PlayerService service = (PlayerService) host.service(PlayerService.class.getName()).get();
        assertEquals("Blue Hour", service.getCurrentSong().getTitle());
        // A null lookup means notification 21 was cancelled once the song started.
        assertEquals(null, shadowOf(notifications).getNotification(21));
    }
}
