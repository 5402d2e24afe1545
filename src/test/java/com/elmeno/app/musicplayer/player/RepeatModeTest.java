/*
 * Plays the last song of the queue and cycles the repeat button through its three modes, letting
 * 45 seconds pass after each to see what follows the end of that song. Each tap advances the mode
 * by one, in the order repeat song, play once, repeat list, and the toast names the new mode.
 */
package com.elmeno.app.musicplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elmeno.app.musicplayer.Playing;
import com.elmeno.app.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RepeatModeTest {

    @Test
    public void atTheEndOfTheQueueRepeatSongPlaysItAgainPlayOnceStopsRepeatListWraps() throws Exception {
        Playing app = new Playing();
        try {
            app.play("Neon Rain");
            // Index of the final song, sent as PLAY_INDEX so that the end of the queue is reached
            // when that song completes.
            int last = app.service().getQueue().size() - 1;
            app.app.startService(new Intent("com.elmeno.app.musicplayer.player.PLAY_INDEX")
                    .setPackage(app.app.getPackageName()).putExtra("com.elmeno.app.musicplayer.player.index", last));
            app.idle(100);
            String lastSong = app.playing();
            assertEquals(app.service().getQueue().get(last).getTitle(), lastSong);

            app.tap(app.dashboard.findViewById(R.id.repeat));
            assertEquals("New mode: Repeat song", ShadowToast.getTextOfLatestToast());
            // The assertions after each 45 s idle rely on the song having ended within that time.
            app.idle(45_000);
            assertEquals(lastSong, app.playing());

            app.tap(app.dashboard.findViewById(R.id.repeat));
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.app.getString(R.string.play_list_once)));
            app.idle(45_000);
            assertNull(app.playing());

            app.tap(app.dashboard.findViewById(R.id.repeat));
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.app.getString(R.string.repeat_list)));
            // Play once left playback stopped, so it is restarted before the list can wrap to
            // index 0.
            app.command("PLAY_ACTION");
            app.idle(45_000);
            assertEquals(app.service().getQueue().get(0).getTitle(), app.playing());
        } finally {
            app.close();
        }
    }
}
