/*
 * Sends media button and headset broadcasts to the app and checks how playback and the player
 * service answer. Headset-hook presses are counted inside a short window, so one, two or three
 * presses toggle, skip forward or go back. Dedicated media keys map straight to service actions,
 * and the dashboard is opened first when the service is down. Unplugging the headset or a
 * becoming-noisy broadcast pauses.
 */
package com.elmeno.app.musicplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.elmeno.app.musicplayer.Playing;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {

    /**
     * Each press is a single ACTION_DOWN key event whose down and event times are both the given
     * uptime, with a repeat count of zero.
     */
    private static void press(Application app, int key, long at) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(at, at, KeyEvent.ACTION_DOWN, key, 0)));
    }

    /** Presses the headset's button that many times, 100 ms apart, and waits out the click window. */
    private static void hook(Playing app, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(app.app, KeyEvent.KEYCODE_HEADSETHOOK, SystemClock.uptimeMillis());
            app.idle(100);
        }
        app.idle(600);
    }

    @Test
    public void headsetHookPressedOnceTwiceOrThriceTogglesSkipsNextOrPrevious() throws Exception {
        Playing app = new Playing();
        try {
            app.play("Neon Rain");
            hook(app, 1);
            // Traced from Neon Rain playing: one press pauses, one more plays again, two skip to
            // Paper Hearts, three go back to Neon Rain.
            assertNull(app.playing());
            hook(app, 1);
            assertEquals("Neon Rain", app.playing());
            hook(app, 2);
            assertEquals("Paper Hearts", app.playing());
            hook(app, 3);
            assertEquals("Neon Rain", app.playing());
        } finally {
            app.close();
        }
    }

    @Test
    public void mediaKeysActAtOnceAndStartTheServiceWhenItIsDown() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A static flag read across the app; cleared so that the receiver takes its path for a
        // stopped service.
        PlayerService.isRunning = false;

        press(app, KeyEvent.KEYCODE_MEDIA_NEXT, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        // The first key opens the dashboard and also queues PLAY_NEXT for the service.
        assertEquals(DashboardMusicActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), command.getComponent().getClassName());
        assertEquals("com.elmeno.app.musicplayer.player.PLAY_NEXT", command.getAction());

        // Parallel arrays: the key at each index must produce the action at the same index, so
        // both must keep the same length and order.
        String[] actions = {"PLAY_PREVIOUS", "PLAY_ACTION", "PAUSE_ACTION", "STOP"};
        int[] keys = {KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP};
        for (int i = 0; i < keys.length; i++) {
            press(app, keys[i], SystemClock.uptimeMillis());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("com.elmeno.app.musicplayer.player." + actions[i], shadowOf(app).getNextStartedService().getAction());
        }
    }

    @Test
    public void unpluggingTheHeadsetPauses() throws Exception {
        Playing app = new Playing();
        try {
            app.play("Neon Rain");
            // A plug-in broadcast (state 1) leaves playback alone; only state 0 pauses.
            app.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
            app.idle(100);
            assertEquals("Neon Rain", app.playing());
            app.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
            app.idle(100);
            assertNull(app.playing());

            // Playback is restarted so that the noisy broadcast has something to pause.
            app.command("PLAY_ACTION");
            app.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            app.idle(100);
            assertNull(app.playing());
        } finally {
            app.close();
        }
    }
}
