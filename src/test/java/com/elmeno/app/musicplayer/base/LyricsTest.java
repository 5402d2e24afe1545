/*
 * Tests the player sheet's lyrics tab against a local lyrics server that holds the text for one
 * song. The server's address goes into the preferences before any song plays. A tap on the tab
 * then starts the lookup, and a bounded wait lets the answer reach the views.
 */
package com.elmeno.app.musicplayer.base;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.Playing;
import com.elmeno.app.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LyricsServer;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    private Playing app;
    private LyricsServer lyrics;

    @Before
    public void setUp() throws Exception {
        app = new Playing();
        lyrics = new LyricsServer().put("Mira Vale", "Neon Rain", "Neon rain on an empty street\nCity lights beneath my feet");
        // The server's start() returns its URL, and commit() writes it at once, so the address is
        // stored before the first play.
        PreferenceManager.getDefaultSharedPreferences(app.app).edit()
                .putString(PlaybackController.LYRICS_URL_KEY, lyrics.start()).commit();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
        lyrics.stop();
    }

    /** Taps the sheet's lyrics tab and waits for the answer of the lyrics service. */
    private void openLyrics() throws Exception {
        app.tap(app.dashboard.findViewById(R.id.lyricHeaderLayout));
        // The loop runs at most 50 rounds of 100 ms, about 5 s, and stops as soon as the loading
        // spinner is no longer visible. Each round sleeps, then calls idle(0) so the answer can
        // reach the views.
        for (int wait = 0; wait < 50 && app.dashboard.findViewById(R.id.progressLoading).getVisibility() == View.VISIBLE; wait++) {
            Thread.sleep(100);
            app.idle(0);
        }
    }

    @Test
    public void theSheetShowsTheSongsLyricsOrThatNoneWereFound() throws Exception {
        app.play("Neon Rain");
        openLyrics();
        assertEquals("Neon rain on an empty street\nCity lights beneath my feet",
                ((TextView) app.dashboard.findViewById(R.id.lyricTxt)).getText().toString().trim());
        assertEquals(View.GONE, app.dashboard.findViewById(R.id.lyricNotFoundLayout).getVisibility());

        // The server has no text for this song, so the not-found layout must show and the earlier
        // song's lyrics must be cleared to an empty string.
        app.play("Paper Hearts");
        openLyrics();
        assertEquals(View.VISIBLE, app.dashboard.findViewById(R.id.lyricNotFoundLayout).getVisibility());
        assertEquals("", ((TextView) app.dashboard.findViewById(R.id.lyricTxt)).getText().toString());
    }
}
