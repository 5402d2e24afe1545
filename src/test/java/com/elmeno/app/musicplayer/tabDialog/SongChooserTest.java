/*
 * Drives playlist creation through ActionScreens. setUp opens tab 1 on the dashboard, taps
 * addPlaylist, names the playlist "Mix" and confirms, which leaves the song chooser dialog open
 * for each test. Each test ticks rows in the chooser's pages and then presses add or cancel.
 * playlist() then reads the result from the media store's playlist tables and returns null when no
 * playlist has that name.
 */
package com.elmeno.app.musicplayer.tabDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.ActionScreens;
import com.elmeno.app.musicplayer.start.HostMediaScanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The song chooser of a new playlist: its tabs' checked items fill the playlist. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaScanner.class)
public class SongChooserTest {
    /**
     * Each test gets a new, empty music folder that is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActionScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new ActionScreens(tmp.newFolder("music"));
        // Tab 1 must be selected first, because the addPlaylist view is looked up on the dashboard
        // right after.
        screens.tab(1);
        screens.dashboard.findViewById(R.id.addPlaylist).performClick();
        ((TextView) ActionScreens.dialog().findViewById(R.id.playlistNameEdit)).setText("Mix");
        // After OK the chooser is the latest dialog, so ActionScreens.dialog() in each test
        // returns it; changing this order changes which dialog the tests drive.
        screens.clickInDialog("OK");
    }

    private void check(Dialog chooser, String name) throws Exception {
        // Finds the checkbox in the row showing the given text anywhere in the dialog's window.
        // idle() then runs the work the click posted before the next step.
        ActionScreens.inRow(chooser.getWindow().getDecorView(), name, R.id.songlistDialogCheckbox).performClick();
        screens.idle();
    }

    private List<String> playlist(String name) {
        List<String> titles = new ArrayList<>();
        // Finds the playlist row by exact name. The inner query then lists its members by that
        // row's _id. try-with-resources closes both cursors, including on the early return.
        try (Cursor list = screens.dashboard.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null, "name = ?", new String[]{name}, null)) {
            if (!list.moveToFirst()) {
                // Returning null rather than an empty list is how "no such playlist" is told apart
                // from an empty one; cancelClosesWithoutAPlaylist depends on it.
                return null;
            }
            try (Cursor songs = screens.dashboard.getContentResolver().query(MediaStore.Audio.Playlists.Members
                    .getContentUri("external", list.getLong(list.getColumnIndex("_id"))), null, null, null, null)) {
                while (songs.moveToNext()) {
                    titles.add(songs.getString(songs.getColumnIndex("title")));
                }
            }
        }
        return titles;
    }

    @Test
    public void addPutsTheCheckedSongsAndAlbumsIntoTheNewPlaylist() throws Exception {
        Dialog chooser = ActionScreens.dialog();
        assertEquals("Mix", ((TextView) chooser.findViewById(R.id.playlistName)).getText().toString());
        check(chooser, "Neon Rain");
        ((ViewPager) chooser.findViewById(R.id.masterViewPager)).setCurrentItem(1, false);
        screens.idle();
        // One song from page 0 plus this page-1 row gives three titles: "Neon Rain" plus the two
        // songs ("Blue Hour", "Slow Smoke") behind this row.
        check(chooser, "Late Sessions");
        chooser.findViewById(R.id.addedButton).performClick();
        screens.idle();
        assertFalse(chooser.isShowing());
        List<String> songs = playlist("Mix");
        assertEquals(3, songs.size());
        assertTrue(songs.containsAll(Arrays.asList("Neon Rain", "Blue Hour", "Slow Smoke")));
        // The new playlist must also appear in the dashboard's playlist list, not just in the
        // media store.
        assertTrue(AppHost.withText(screens.dashboard.findViewById(R.id.playlistRecycler), "Mix") != null);
    }

    @Test
    public void cancelClosesWithoutAPlaylist() throws Exception {
        Dialog chooser = ActionScreens.dialog();
        check(chooser, "Neon Rain");
        chooser.findViewById(R.id.cancel_button).performClick();
        screens.idle();
        assertFalse(chooser.isShowing());
        // Pressing cancel must not create the playlist at all, so the lookup finds no row.
        assertEquals(null, playlist("Mix"));
    }
}
