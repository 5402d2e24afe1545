/*
 * Checks that the settings screen's scan action makes songs copied onto storage after startup
 * appear in the dashboard's song count. The test starts the dashboard over a sample library and
 * adds two files. It then opens settings and taps the scan row using SettingsActivityTest's shared
 * helpers. Finally it polls the same TextView it read before, so the dashboard must update that
 * view in place rather than be reopened.
 */
package com.elmeno.app.musicplayer.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.start.SampleMusic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScanServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theSettingsScanShowsFilesAddedSinceInTheLibraryTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front, so the app does not stop at a permission
        // request before it reads music.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Photo display is turned off before any screen starts. commit, unlike apply, finishes the
        // write before the dashboard reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isShowPhoto", false).commit();
        File music = SampleMusic.make(folder.newFolder("music"));
        AppHost host = new AppHost(music);
        DashboardMusicActivity dashboard = host.start(DashboardMusicActivity.class, new Intent(app, DashboardMusicActivity.class));
        host.idle(1000);
        final TextView songCount = dashboard.findViewById(R.id.songtxt);
        // Six songs is the sample library's baseline, and the final check expects exactly two
        // more.
        assertEquals("Song (6)", songCount.getText().toString());

        // copied onto the storage, unknown to the media library until a scan
        File source = new File(music, "Jazz/01 Blue Hour.mp3");
        // Both new files are made from the same source song with their own titles, so they count
        // as two distinct songs.
        SampleMusic.newSong(source, new File(music, "Download/Night Train.mp3"), "Night Train", "Lena Brook", "Harbor Songs");
        SampleMusic.newSong(source, new File(music, "Download/Paper Moon.mp3"), "Paper Moon", "Lena Brook", "Harbor Songs");
        SettingsActivity settings = host.start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        host.idle(500);
        SettingsActivityTest.tap(SettingsActivityTest.list(settings), "Scan the storage for music");

        // Polls for up to ten seconds for the count to go from 6 to 8, one per added file.
        assertTrue(host.waitFor(() -> "Song (8)".equals(songCount.getText().toString()), 10000));
    }
}
