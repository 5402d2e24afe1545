/*
 * Tests the new-music notification, which is read back under id 22. setUp grants storage
 * permissions, turns photos off, builds a sample library in a temporary folder and starts the
 * dashboard through AppHost. download() copies an existing sample track under new names, sets
 * their modification times and triggers a media rescan. The tests then let time pass with
 * host.idle and inspect the notification manager's shadow to see whether the notification was
 * posted and which screen its tap opens.
 */
package com.elmeno.app.musicplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.list.ListMusicActivity;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.start.SampleMusic;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import media.MediaLibraryProvider;

@RunWith(RobolectricTestRunner.class)
public class MusicTrackerServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private File music;
    /**
     * Counts songs made across all download() calls, so every copy gets a new name. For example, a
     * first download(4, …) makes Song 1–4 and the next call starts at Song 5.
     */
    private int added;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit() writes synchronously, so the setting is in place before the activity is started
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isShowPhoto", false).commit();
        music = SampleMusic.make(folder.newFolder("music"));
        host = new AppHost(music);
        host.start(DashboardMusicActivity.class, new Intent(app, DashboardMusicActivity.class));
        host.idle(1000);
    }

    /** count new songs land on the storage (dated ago ms back) and the media scanner scans them. */
    private void download(int count, long ago) throws Exception {
        for (int i = 0; i < count; i++) {
            added++;
            // Copies the sample jazz track to Download/Song N.mp3 and tags it with title "Song N".
            File song = SampleMusic.newSong(new File(music, "Jazz/01 Blue Hour.mp3"),
                    new File(music, "Download/Song " + added + ".mp3"), "Song " + added, "Lena Brook", "Harbor Songs");
            // With ago = 0 the file looks just written. With ago = 10_000 it is 10 s old, which
            // the second test treats as not new.
            song.setLastModified(System.currentTimeMillis() - ago);
        }
        // Without the rescan the media store would not see the copied files, and no change would
        // be counted.
        MediaLibraryProvider.rescan();
        host.idle(100);
    }

    private Notification newMusicNotification() {
        // Returns null until a notification with id 22 has been posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(22);
    }

    @Test
    public void aBurstOfNewSongsPostsTheNotificationThatOpensRecentlyAdded() throws Exception {
        download(4, 0);
        // At 4000 ms nothing is posted yet, and at 5500 ms the notification is there. The burst is
        // therefore reported with a delay that ends between those two points.
        host.idle(4000);
        assertNull(newMusicNotification());
        host.idle(1500);

        Notification notification = newMusicNotification();
        assertEquals(app.getString(R.string.new_music_found), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent must start ListMusicActivity. Its "list_data" Category must
        // carry the recently_added id.
        notification.contentIntent.send();
        Intent list = host.nextStartedActivity();
        assertEquals(ListMusicActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(R.string.recently_added, ((Category) list.getParcelableExtra("list_data")).getId());
    }

    @Test
    public void onlyMoreThanThreeFreshChangesWithinOneRoundCount() throws Exception {
        download(4, 10_000);       // modified 10 s ago: not new
        host.idle(6000);
        download(1, 0);            // this song and the whole library's change: 2
        host.idle(6000);
        download(3, 0);            // 3, the last round's 2 not carried over
        host.idle(6000);
        // None of the three rounds had more than three fresh changes, and counts are not summed
        // across rounds, so nothing is posted.
        assertNull(newMusicNotification());

        // Four fresh songs in one round is more than three, so this round posts the notification.
        download(4, 0);
        host.idle(6000);
        assertNotNull(newMusicNotification());
    }
}
