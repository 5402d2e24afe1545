/*
 * Drives the cutter screen from start to finish, and also calls the cutting routine directly. The
 * first test starts the screen on a hand-built song and sets both seek bars. It then saves through
 * two dialogs and checks the written MP3's length and its media library row. The second test cuts
 * a sample file twice and checks the lengths the cutter returns. Every length is compared with a
 * tolerance of 24 ms.
 */
package com.elmeno.app.musicplayer.audiocutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.ActionScreens;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.start.HostMediaScanner;
import com.mpatric.mp3agic.Mp3File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The audio cutter: a part of a song, picked by its start and end, saved as a sound of a type. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaScanner.class)
public class CutterActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesTheCutPartAsAnAlarmInTheLibrary() throws Exception {
        ActionScreens screens = new ActionScreens(tmp.newFolder("music"));
        // Only the id, title, artist and path are set before the song travels in the intent's
        // "song" extra. The path follows the Jazz layout of the music folder.
        Song song = new Song();
        song.setId(1);
        song.setTitle("Blue Hour");
        song.setArtist("Oscar Finch Trio");
        song.setPath(new File(screens.music, "Jazz/01 Blue Hour.mp3").getPath());
        CutterActivity cutter = screens.host.start(CutterActivity.class,
                new Intent(screens.dashboard, CutterActivity.class).putExtra("song", song));
        ((SeekBar) cutter.findViewById(R.id.cutterStartSeekBar)).setProgress(10000);
        ((SeekBar) cutter.findViewById(R.id.cutterEndSeekBar)).setProgress(22000);
        // Progress values 10000 and 22000 mark a part of 22000 − 10000 = 12000 ms, which is the
        // length asserted below.
        cutter.findViewById(R.id.cutterSaveButton).performClick();
        screens.idle();
        // The chosen type also sets the saved file's name: the title, a space, the chosen label,
        // then .mp3. That is why the file is looked up as "Blue Hour Type alarm.mp3".
        screens.clickInDialog("Type alarm");
        screens.clickInDialog("Save");

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS),
                "Blue Hour Type alarm.mp3");
        long length = new Mp3File(saved).getLengthInMilliseconds();
        // Allowing 24 ms keeps the check at one frame either way around the 12000 ms target.
        assertTrue("cut length " + length, Math.abs(length - 12000) <= 24);
        try (Cursor row = cutter.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                "_data = ?", new String[]{saved.getAbsolutePath()}, null)) {
            // The saved file must have a media library row. That row must be flagged as an alarm
            // and not as music, with a duration within 24 ms of the measured file length.
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(row.getColumnIndex("is_alarm")));
            assertEquals(0, row.getInt(row.getColumnIndex("is_music")));
            assertEquals(length, row.getLong(row.getColumnIndex("duration")), 24);
        }
        // Once saving is done, a further dialog appears; answering it with "Do nothing" must close
        // the cutter.
        screens.clickInDialog("Do nothing");
        assertTrue(cutter.isFinishing());
    }

    @Test
    public void aCutKeepsTheFramesBetweenStartAndEnd() throws Exception {
        // SampleMusic writes its songs under this folder, so the source path below is relative to
        // it.
        File music = new File(tmp.newFolder("music"), "x");
        com.elmeno.app.musicplayer.start.SampleMusic.make(music);
        File source = new File(music, "Jazz/02 Slow Smoke.mp3");
        File part = tmp.newFile("part.mp3");
        // 24 ms frames: 5 s from the start, and a range running past the end stops at the end
        assertEquals(5000, Mp3Cutter.cut(source, part, 0, 5000, "part"), 24);
        assertEquals(5000, new Mp3File(part).getLengthInMilliseconds(), 24);
        // The whole length is measured rather than fixed, so the expectation whole − 30000 holds
        // for a sample of any length. The same part.mp3 is the output of both cuts, and the second
        // cut is checked only through its return value.
        int whole = Mp3Cutter.durationMs(source);
        assertEquals(whole - 30000, Mp3Cutter.cut(source, part, 30000, whole + 5000, "part"), 24);
    }
}
