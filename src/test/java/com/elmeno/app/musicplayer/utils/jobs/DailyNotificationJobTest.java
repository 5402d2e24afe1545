/*
 * Tests the "DailyControlJob" reminder. The job must be scheduled when the application starts.
 * When run, it posts notification 21 naming a most-listened song, after asking a local HTTP server
 * that answers like Last.fm's artist.getInfo for artist images. setUp points lastfm_url at that
 * server, resets android-job's static JobManager, reruns the application's onCreate and builds a
 * sample library. listenedTo() seeds the MostListened table, and reminds() sets the last-opened
 * and last-shown times before each run. The tests cover the schedule window, the notification's
 * text and tap target, a deleted song, and which intervals lead to a reminder.
 */
package com.elmeno.app.musicplayer.utils.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.db.MostListened;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.player.PlayerService;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.start.SampleMusic;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationJobTest {
    /**
     * One day is 86 400 000 ms; it is used to shift the stored times back by whole days.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A small Last.fm: artist.getInfo names two images of the artist, served as PNGs. */
    static class LastFm extends StubServer {
        /**
         * Records each request in arrival order as "artist <name>" or "image <path>". A
         * CopyOnWriteArrayList lets the test read the list while the server's handler adds to it.
         */
        final List<String> asked = new CopyOnWriteArrayList<>();
        /**
         * The root URL returned by start(). Image URLs are built as base + "art/…" and must match
         * the "/art/" path check, so base has to end with a slash.
         */
        String base;

        @Override
        protected void handle(Request request) throws IOException {
            // Only /2.0/ with method=artist.getInfo gets artist JSON. It lists the small image
            // before the medium one, and the first test expects the medium one to be fetched.
            if (request.path.equals("/2.0/") && "artist.getInfo".equals(request.query.get("method"))) {
                asked.add("artist " + request.query.get("artist"));
                request.respond(200, "{\"artist\":{\"name\":\"" + request.query.get("artist") + "\",\"image\":["
                        + "{\"#text\":\"" + base + "art/small.png\"},{\"#text\":\"" + base + "art/medium.png\"}]}}");
            } else if (request.path.startsWith("/art/")) {
                asked.add("image " + request.path);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // Encodes a new 8×8 RGB image for each request; its pixels are never checked.
                ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
                request.respond(200, "image/png", png.toByteArray());
            } else {
                // Any other path gets a 404 with an empty JSON object.
                request.respond(404, "{}");
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LastFm lastFm = new LastFm();
    private SharedPreferences prefs;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // start() must run first, because its URL is both stored here and written to lastfm_url.
        lastFm.base = lastFm.start();
        prefs.edit().putString("lastfm_url", lastFm.base).putBoolean("isShowPhoto", false).commit();
        // One JVM runs the tests' applications one after another, and android-job keeps its
        // JobManager in a static: this application starts again on a fresh one.
        Field instance = JobManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the field makes the onCreate below create a new JobManager.
        // getAllJobRequestsForTag then sees only the requests from this start.
        instance.set(null, null);
        ((MusicPlayerApplication) app).onCreate();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built after onCreate, so the library it creates belongs to the freshly started
        // application.
        host = new AppHost(SampleMusic.make(folder.newFolder("music")));
    }

    @After
    public void tearDown() {
        // Stopping the server lets the next test's setUp start a new one.
        lastFm.stop();
    }

    private int songId(String title) {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.TITLE + " = ?", new String[]{title}, null)) {
            // Precondition: a song with this title exists. If it does not, the cursor is empty and
            // getInt fails.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private void listenedTo(String title) {
        MostListened row = new MostListened();
        row.setSongId(songId(title));
        row.setTitle(title);
        row.setListenCount(12);
        // Inserts through the application component's DaoSession, so setUp's onCreate must have
        // run before this.
        MusicPlayerApplication.getAppComponent().getDaoSession().getMostListenedDao().insert(row);
    }

    private Notification reminder() {
        // Returns null until a notification with id 21 has been posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(21);
    }

    @Test
    public void scheduledAtStartItRemindsAnAbsentUserOfAMostListenedSongThatATapPlays() throws Exception {
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag("DailyControlJob");
        assertEquals(1, jobs.size());
        JobRequest job = jobs.iterator().next();
        // The extras give a window from 17 h 01 min (61 260 000 ms) to 17 h 31 min (63 060 000
        // ms), which is 30 minutes wide.
        assertEquals(TimeUnit.HOURS.toMillis(17) + TimeUnit.MINUTES.toMillis(1), job.getExtras().getLong("EXTRA_START_MS", -1));
        assertEquals(TimeUnit.HOURS.toMillis(17) + TimeUnit.MINUTES.toMillis(31), job.getExtras().getLong("EXTRA_END_MS", -1));

        listenedTo("Blue Hour");
        // Eight days away is inside the interval that the third test shows leads to a reminder.
        prefs.edit().putLong("getLastOpenedTime", System.currentTimeMillis() - 8 * DAY).commit();
        host.runJob("DailyControlJob");
        // Polls for up to 10 s instead of checking once straight after runJob.
        assertTrue(host.waitFor(() -> reminder() != null, 10000));

        Notification reminder = reminder();
        assertEquals(app.getString(R.string.remember_mplayer_title), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Blue Hour", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The job first asks for the song's artist and then fetches the second listed image
        // (medium), not the first (small).
        assertEquals("artist Oscar Finch Trio", lastFm.asked.get(0));
        assertEquals("image /art/medium.png", lastFm.asked.get(1));

        reminder.contentIntent.send();
        Intent open = host.nextStartedActivity();
        assertEquals(DashboardMusicActivity.class.getName(), open.getComponent().getClassName());
        // The tap opens the dashboard with the song, under its media-store id, in the "song"
        // extra.
        assertEquals(songId("Blue Hour"), ((Song) open.getParcelableExtra("song")).getId());
        // Starting the dashboard with that intent must make PlayerService's current song "Blue
        // Hour".
        host.start(DashboardMusicActivity.class, open);
        PlayerService player = (PlayerService) host.service(PlayerService.class.getName()).get();
        assertTrue(host.waitFor(() -> player.getCurrentSong() != null
                && "Blue Hour".equals(player.getCurrentSong().getTitle()), 10000));
    }

    @Test
    public void aMostListenedSongSinceDeletedFromTheLibraryEndsTheRunWithoutAReminder() throws Exception {
        listenedTo("Blue Hour");
        // Deleting the media row after seeding MostListened leaves the table pointing at a song
        // that no longer exists.
        app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId("Blue Hour")), null, null);
        prefs.edit().putLong("getLastOpenedTime", System.currentTimeMillis() - 8 * DAY).commit();

        // The run still reports SUCCESS, but it posts no notification.
        assertEquals(Job.Result.SUCCESS, host.runJob("DailyControlJob"));
        assertNull(reminder());
    }

    /** Runs the job with the user last here daysAway days ago (-1: never) and the last reminder shownDaysAgo days ago (-1: none). */
    private boolean reminds(long daysAway, long shownDaysAgo) throws Exception {
        long now = System.currentTimeMillis();
        // clear() removes every preference, including isShowPhoto, and only lastfm_url is added
        // back. Each call therefore starts from just the two times it is given; a value of -1
        // leaves that key absent.
        SharedPreferences.Editor edit = prefs.edit().clear().putString("lastfm_url", lastFm.base);
        if (daysAway >= 0) {
            edit.putLong("getLastOpenedTime", now - daysAway * DAY);
        }
        if (shownDaysAgo >= 0) {
            edit.putLong("getNotifShowingTime", now - shownDaysAgo * DAY);
        }
        edit.commit();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        host.runJob("DailyControlJob");
        // false means no reminder appeared within 2000 ms.
        return host.waitFor(() -> reminder() != null, 2000);
    }

    @Test
    public void itRemindsOnlyAfterOneToThreeAndAHalfWeeksAwayAndAWeekAfterTheLastReminder() throws Exception {
        listenedTo("Neon Rain");
        // Worked cases: never opened gives no reminder; 6 days or 25 days away gives none; 8 days
        // away with a reminder shown 6 days ago gives none. 8 days away with the last reminder 8
        // days ago gives one, and so does 24 days away.
        assertTrue(!reminds(-1, -1));
        assertTrue(!reminds(6, -1));
        assertTrue(!reminds(25, -1));
        assertTrue(!reminds(8, 6));
        assertTrue(reminds(8, 8));
        assertTrue(reminds(24, -1));
        // The preferences from the last call (24 days away) would lead to a reminder; switching
        // isShowNotification off must suppress it.
        prefs.edit().putBoolean("isShowNotification", false).commit();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        host.runJob("DailyControlJob");
        assertTrue(!host.waitFor(() -> reminder() != null, 1000));
        assertNull(reminder());
    }
}
