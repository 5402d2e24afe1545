/*
 * Exercises playlist backup and restore from the dashboard's drawer over a temporary music folder
 * holding two playlists, Road and Evening, made in setUp. A checked row in the backup screen
 * becomes one JSON file per playlist in BackupManager's folder, which Gson reads back as a
 * Category. A checked file in the restore screen becomes a media-store playlist again, and the
 * members helper reads back its titles. An empty file ends in the failure toast and an empty
 * selection in the prompt toast.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.ActionScreens;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.start.HostMediaScanner;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Playlist backup (chosen playlists written as files) and restore (read back as playlists). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaScanner.class)
public class BackupRestoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActionScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new ActionScreens(tmp.newFolder("music"));
        // Playlists are made through MediaPlaylists directly, so their titles must already be in
        // the media store.
        playlist("Road", "Neon Rain", "Blue Hour");
        playlist("Evening", "Paper Hearts");
    }

    /**
     * Looks up the _id for a title; the title must be in the store, since the cursor is read at
     * its first row without checking.
     */
    private int songId(String title) {
        try (Cursor cursor = screens.dashboard.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "title = ?", new String[]{title}, null)) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("_id"));
        }
    }

    private void playlist(String name, String... titles) {
        // Only the id is set on each Song; createPlaylist receives no titles.
        List<Song> songs = new ArrayList<>();
        for (String title : titles) {
            Song song = new Song();
            song.setId(songId(title));
            songs.add(song);
        }
        MediaPlaylists.createPlaylist(screens.dashboard.getContentResolver(), name, songs);
    }

    /** The titles of the songs of the playlist of that name, or null when there is none. */
    private List<String> members(String name) {
        try (Cursor list = screens.dashboard.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null, "name = ?", new String[]{name}, null)) {
            // No row with that name means no playlist, reported as null instead of an empty list.
            if (!list.moveToFirst()) {
                return null;
            }
            List<String> titles = new ArrayList<>();
            // Members are read from the external volume's members URI for the playlist's _id; the
            // tests compare with containsAll, so order is not checked.
            try (Cursor songs = screens.dashboard.getContentResolver().query(MediaStore.Audio.Playlists.Members
                    .getContentUri("external", list.getLong(list.getColumnIndex("_id"))), null, null, null, null)) {
                while (songs.moveToNext()) {
                    titles.add(songs.getString(songs.getColumnIndex("title")));
                }
            }
            return titles;
        }
    }

    private <T extends android.app.Activity> T fromDrawer(int item, Class<T> type) throws Exception {
        // A RoboMenuItem with the drawer item id drives the dashboard's selection handler; the
        // intent it starts is then launched through the host, and idle lets the screen finish
        // loading.
        screens.dashboard.onNavigationItemSelected(new RoboMenuItem(item));
        T activity = screens.host.start(type, shadowOf(screens.dashboard).getNextStartedActivity());
        screens.idle();
        return activity;
    }

    private void check(android.app.Activity activity, int list, String name) throws Exception {
        // Finds the row showing that name in the given list and clicks its checkbox.
        ActionScreens.inRow(activity.findViewById(list), name, R.id.playlist_checkbox).performClick();
    }

    @Test
    public void backupWritesTheChosenPlaylistsAndRestoreReadsThemBack() throws Exception {
        BackupActivity backup = fromDrawer(R.id.nav_backup, BackupActivity.class);
        View rows = backup.findViewById(R.id.backup_recyclerView);
        assertNotNull(AppHost.withText(rows, "Evening"));
        // Recently added, an automatic list, is not offered for backup.
        assertNull(AppHost.withText(rows, "Recently added"));
        check(backup, R.id.backup_recyclerView, "Road");
        backup.findViewById(R.id.backup_button).performClick();
        // Files are named after the playlist with a .json suffix.
        File file = new File(BackupManager.backupFolder(), "Road.json");
        assertFalse(new File(BackupManager.backupFolder(), "Evening.json").exists());
        // Deserialized as a Category carrying the playlist's name and its songs.
        Category written = new Gson().fromJson(new FileReader(file), Category.class);
        assertEquals("Road", written.getName());
        List<String> titles = new ArrayList<>();
        for (Song song : written.getSongs()) {
            titles.add(song.getTitle());
        }
        assertEquals(2, titles.size());
        assertTrue(titles.containsAll(Arrays.asList("Neon Rain", "Blue Hour")));

        // Road is deleted so that the restore has to create it again instead of finding it
        // present.
        screens.dashboard.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                "name = ?", new String[]{"Road"});
        RestoreActivity restore = fromDrawer(R.id.nav_restore, RestoreActivity.class);
        check(restore, R.id.restore_recyclerView, "Road");
        restore.findViewById(R.id.restore_button).performClick();
        screens.idle();
        assertEquals(screens.dashboard.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        // members is called twice and reads the media store afresh each time.
        assertEquals(2, members("Road").size());
        assertTrue(members("Road").containsAll(Arrays.asList("Neon Rain", "Blue Hour")));
    }

    @Test
    public void anEmptyBackupFileIsReportedAsAFailedRestore() throws Exception {
        BackupManager.backupFolder().mkdirs();
        // A zero-byte file still shows as a restorable entry named after the file.
        assertTrue(new File(BackupManager.backupFolder(), "Blank.json").createNewFile());
        RestoreActivity restore = fromDrawer(R.id.nav_restore, RestoreActivity.class);
        check(restore, R.id.restore_recyclerView, "Blank");
        restore.findViewById(R.id.restore_button).performClick();
        screens.idle();
        assertEquals(screens.dashboard.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast());
        // A failed restore leaves no playlist behind.
        assertNull(members("Blank"));
    }

    @Test
    public void nothingCheckedAsksForAPlaylist() throws Exception {
        BackupActivity backup = fromDrawer(R.id.nav_backup, BackupActivity.class);
        backup.findViewById(R.id.backup_button).performClick();
        assertEquals(screens.dashboard.getString(R.string.select_playlist), ShadowToast.getTextOfLatestToast());
        // list() returns null when the folder does not exist, so either a missing or an empty
        // folder passes.
        assertTrue(BackupManager.backupFolder().list() == null || BackupManager.backupFolder().list().length == 0);
    }
}
