/*
 * Robolectric tests of SplashActivity. With storage permission, a launch shows the device model in
 * the footer, keeps one MusicPlayer row per day (path holds the day as dd.MM.yyyy, position counts
 * that day's launches), then starts the dashboard with an isFrequentUser extra and finishes. The
 * tests cover a first launch and a repeat, a third day of use with and without a stored rating,
 * and a denied then granted permission request. Each launch runs the activity's setup and then
 * advances the main looper 600 ms, so work the splash posts with a delay has run before the
 * asserts.
 */
package com.elmeno.app.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Both permissions in this order; the permission test passes this array back with two results,
     * one per entry.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Application app;
    private DaoSession session;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        session = MusicPlayerApplication.getAppComponent().getDaoSession();
    }

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock, so runnables the splash posted with a delay of up to
        // 600 ms run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return splash;
    }

    /** Whether the app started the dashboard since the last call. */
    private boolean dashboardStarted() {
        // Drains every queued started intent, so each call sees only starts since the previous
        // one, and any one dashboard start among them makes the result true.
        boolean started = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started |= next.getComponent() != null
                    && DashboardMusicActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return started;
    }

    private static String today() {
        // Uses the default locale and time zone, the form the splash is expected to store in the
        // row's path.
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }

    @Test
    public void launchShowsModelCountsTheDayAndOpensTheDashboard() {
        shadowOf(app).grantPermissions(STORAGE);
        SplashActivity splash = launch();

        TextView footer = splash.findViewById(R.id.splashBottomText);
        assertTrue(footer.getText().toString().contains(Build.MODEL));
        List<MusicPlayer> rows = session.getMusicPlayerDao().loadAll();
        // A first launch adds exactly one row, for today, with a position of 1.
        assertEquals(1, rows.size());
        assertEquals(today(), rows.get(0).getPath());
        assertEquals(1L, (long) rows.get(0).getPosition());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardMusicActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so this passes only when the splash set the extra to false.
        assertFalse(next.getBooleanExtra("isFrequentUser", true));
        assertTrue(splash.isFinishing());

        // A second launch on the same day raises the position of the existing row to 2 instead of
        // adding a row.
        launch();
        rows = session.getMusicPlayerDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(2L, (long) rows.get(0).getPosition());
    }

    /**
     * Inserts two earlier days, each with one launch, so the launch below makes three days of use;
     * the returned flag is read from the dashboard intent, with a missing extra counted as false.
     */
    private boolean frequentUserAfterThreeDays(String rated) {
        shadowOf(app).grantPermissions(STORAGE);
        for (String day : new String[]{"01.01.2020", "02.01.2020"}) {
            MusicPlayer row = new MusicPlayer();
            row.setPath(day);
            row.setPosition(1L);
            session.getMusicPlayerDao().insert(row);
        }
        if (rated != null) {
            // Committed synchronously so the value is stored before the splash reads it.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userRated", rated).commit();
        }
        launch();
        return shadowOf(app).getNextStartedActivity().getBooleanExtra("isFrequentUser", false);
    }

    @Test
    public void threeDaysUnratedIsFrequentUser() {
        assertTrue(frequentUserAfterThreeDays(null));
    }

    @Test
    public void ratedGoodIsNotAskedAgain() {
        assertFalse(frequentUserAfterThreeDays("good"));
    }

    @Test
    public void ratedBadIsNotAskedAgain() {
        assertFalse(frequentUserAfterThreeDays("bad"));
    }

    @Test
    public void missingPermissionIsRequestedAndDenialKeepsTheSplash() {
        shadowOf(app).denyPermissions(STORAGE);
        SplashActivity splash = launch();

        // With permission denied the splash asks for it, with request code 666 and both
        // permissions, and does not start the dashboard.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(666, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        assertFalse(dashboardStarted());

        // Hands the activity a denial for both permissions: it shows the need_permission toast,
        // stays open and still starts nothing.
        splash.onRequestPermissionsResult(666, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(app.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(dashboardStarted());
        assertFalse(splash.isFinishing());

        // A later grant for the same request starts the dashboard and finishes the splash.
        splash.onRequestPermissionsResult(666, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(dashboardStarted());
        assertTrue(splash.isFinishing());
    }
}
