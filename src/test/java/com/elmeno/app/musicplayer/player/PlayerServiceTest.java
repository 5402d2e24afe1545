/*
 * Drives the player service through the phone layout's queue sheet, its notification, intent
 * commands, the media session's transport callbacks and audio focus changes, and checks the song
 * playing after each step. A fresh fixture is opened before and closed after every test. Most
 * steps idle 100 ms so that posted work lands before the check. The media session test reaches
 * framework and support-library internals by reflection through the field helper.
 */
package com.elmeno.app.musicplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmeno.app.musicplayer.Playing;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * One fixture per test; tearDown closes it so that no service or activity carries into the
     * next test.
     */
    private Playing app;

    @Before
    public void setUp() throws Exception {
        app = new Playing();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /**
     * A queue row dragged by its handle onto the row above it in the player sheet moves its song
     * in the service's queue, and the song playing plays on.
     */
    @Test
    @Config(qualifiers = PHONE)
    public void aQueueRowDraggedInThePlayerSheetMovesItsSongInTheQueue() throws Exception {
        RecyclerView queue = openQueue();
        // Copied so that the comparison holds even if getQueue hands back the service's own list.
        List<Song> before = new ArrayList<>(app.service().getQueue());
        View row = queue.getChildAt(1);
        // Row 1 dropped on row 0 swaps the first two songs; the third must not move and playback
        // must not restart.
        app.host.drag(row, row.findViewById(R.id.dragImage), queue.getChildAt(0));
        List<Song> after = app.service().getQueue();
        assertEquals(before.get(1).getTitle(), after.get(0).getTitle());
        assertEquals(before.get(0).getTitle(), after.get(1).getTitle());
        assertEquals(before.get(2).getTitle(), after.get(2).getTitle());
        assertEquals("Neon Rain", app.playing());
    }

    /**
     * A queue row swiped away leaves the queue; the playing song's row stays, with a toast. After
     * a row above the playing one goes, Next plays the song after the playing one.
     */
    @Test
    @Config(qualifiers = PHONE)
    public void aQueueRowSwipedAwayLeavesTheQueueButThePlayingSongStays() throws Exception {
        RecyclerView queue = openQueue();
        int size = app.service().getQueue().size();
        // Blue Hour is not the playing song, so its row goes and the queue shrinks by one.
        app.host.swipe(AppHost.withText(queue, "Blue Hour"));
        assertEquals(size - 1, app.service().getQueue().size());
        assertNull(AppHost.withText(queue, "Blue Hour"));
        // The playing song refuses removal: the size stays at size - 1 and the not_deleted_music
        // toast shows.
        app.host.swipe(AppHost.withText(queue, "Neon Rain"));
        assertEquals(size - 1, app.service().getQueue().size());
        assertEquals(app.dashboard.getString(R.string.not_deleted_music), ShadowToast.getTextOfLatestToast());
        assertEquals("Neon Rain", app.playing());
        // Next, so that a song stands above the playing one, then that song is swiped out.
        app.command("PLAY_NEXT");
        // Snapshot taken after PLAY_NEXT so that playing - 1 is the song just above the playing
        // one. If the playing song sits at index 2, the song at index 1 is swiped out and the next
        // PLAY_NEXT must land on the snapshot's index 3, showing that the service's position moved
        // with the removal instead of skipping a song.
        List<Song> songs = new ArrayList<>(app.service().getQueue());
        int playing = songs.indexOf(app.service().getCurrentSong());
        app.host.swipe(AppHost.withText(queue, songs.get(playing - 1).getTitle()));
        app.command("PLAY_NEXT");
        assertEquals(songs.get(playing + 1).getTitle(), app.playing());
    }

    /** A phone's screen, as the start's, where the open player sheet shows the queue's rows. */
    private static final String PHONE = "w360dp-h640dp-xxhdpi";

    /** Plays Neon Rain and opens the player sheet over its queue. */
    private RecyclerView openQueue() throws Exception {
        app.play("Neon Rain");
        // Tapping the collapsed bar expands the sheet so that the queue RecyclerView has laid-out
        // rows to read.
        app.tap(app.dashboard.findViewById(R.id.collapsedView));
        return app.dashboard.findViewById(R.id.queueRecycler);
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsActOnPlayback() throws Exception {
        app.play("Neon Rain");
        // Read from notification id 1938; its title and text carry the song and its artist.
        Notification notification = app.notification(1938);
        assertEquals("Neon Rain", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Mira Vale", notification.extras.getString(Notification.EXTRA_TEXT));
        // Three actions in the order previous, play/pause, next, as the sends below show.
        assertEquals(3, notification.actions.length);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DashboardMusicActivity.class.getName(), open.getComponent().getClassName());

        // Play/pause pauses, and the rebuilt notification's middle action is relabelled Play; the
        // PendingIntents taken from the first notification still act in the later sends.
        notification.actions[1].actionIntent.send();
        app.idle(100);
        assertNull(app.playing());
        assertEquals("Play", app.notification(1938).actions[1].title);
        // Next while paused moves to Paper Hearts without starting it, since the play/pause send
        // that follows is what leaves it playing.
        notification.actions[2].actionIntent.send();
        app.idle(100);
        notification.actions[1].actionIntent.send();
        app.idle(100);
        assertEquals("Paper Hearts", app.playing());
        notification.actions[0].actionIntent.send();
        app.idle(100);
        assertEquals("Neon Rain", app.playing());

        // Swiping it away stops the service only once no screen is bound to it, and the
        // process lives on.
        app.notification(1938).deleteIntent.send();
        app.idle(100);
        assertFalse(shadowOf(app.service()).isStoppedBySelf());
        // Once the first hosted activity is destroyed, the same delete intent makes the service
        // stop itself.
        app.host.activities.get(0).pause().stop().destroy();
        app.notification(1938).deleteIntent.send();
        app.idle(100);
        assertTrue(shadowOf(app.service()).isStoppedBySelf());
    }

    @Test
    public void commandsActOnPlayback() throws Exception {
        app.play("Neon Rain");
        app.command("PAUSE_ACTION");
        assertNull(app.playing());
        app.command("PLAY_ACTION");
        assertEquals("Neon Rain", app.playing());
        app.command("PLAY_TOGGLE");
        assertNull(app.playing());
        app.command("PLAY_TOGGLE");
        assertEquals("Neon Rain", app.playing());
        app.command("PLAY_NEXT");
        assertEquals("Paper Hearts", app.playing());
        app.command("PLAY_PREVIOUS");
        assertEquals("Neon Rain", app.playing());
        // PLAY_INDEX carries the queue position in its own extra; position 3 holds Slow Smoke in
        // this queue.
        app.app.startService(new Intent("com.elmeno.app.musicplayer.player.PLAY_INDEX")
                .setPackage(app.app.getPackageName()).putExtra("com.elmeno.app.musicplayer.player.index", 3));
        app.idle(100);
        assertEquals("Slow Smoke", app.playing());
        // UNPLUGGED pauses, as the headset broadcast does.
        app.command("UNPLUGGED");
        assertNull(app.playing());

        app.command("OPEN_SHARE_ACTION");
        Intent share = app.host.nextStartedActivity();
        assertEquals(DashboardMusicActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isShare", false));
        // EXIT_ACTION alone does not stop the service here; only STOP makes it stop itself.
        app.command("EXIT_ACTION");
        assertFalse(shadowOf(app.service()).isStoppedBySelf());
        app.command("STOP");
        assertTrue(shadowOf(app.service()).isStoppedBySelf());
    }

    @Test
    public void mediaSessionTransportActsOnPlaybackAndHoldsTheSong() throws Exception {
        app.play("Neon Rain");
        // Reads the service's private session and, from its implementation object, the last
        // metadata set, so the check needs no controller.
        MediaSessionCompat session = field(app.service(), "mediaSession");
        MediaMetadataCompat metadata = field(field(session, "mImpl"), "mMetadata");
        assertEquals("Neon Rain", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("Mira Vale", metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertEquals("City Glow", metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        // The duration must equal the current song's own value exactly.
        assertEquals(app.service().getCurrentSong().getDuration(), metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));

        // What the system does when a controller (the lock screen, a watch) presses a button.
        Object controls = field((MediaSession) session.getMediaSession(), "mCbStub");
        String pkg = app.app.getPackageName();
        controls.getClass().getMethod("onPause", String.class, int.class, int.class).invoke(controls, pkg, 0, 0);
        app.idle(100);
        assertNull(app.playing());
        controls.getClass().getMethod("onPlay", String.class, int.class, int.class).invoke(controls, pkg, 0, 0);
        app.idle(100);
        assertEquals("Neon Rain", app.playing());
        controls.getClass().getMethod("onNext", String.class, int.class, int.class).invoke(controls, pkg, 0, 0);
        app.idle(100);
        assertEquals("Paper Hearts", app.playing());
        controls.getClass().getMethod("onPrevious", String.class, int.class, int.class).invoke(controls, pkg, 0, 0);
        app.idle(100);
        assertEquals("Neon Rain", app.playing());
        controls.getClass().getMethod("onStop", String.class, int.class, int.class).invoke(controls, pkg, 0, 0);
        app.idle(100);
        assertTrue(shadowOf(app.service()).isStoppedBySelf());
    }

    @Test
    public void focusLossPausesAndGainResumesOnlyWhatTheLossPaused() throws Exception {
        app.play("Neon Rain");
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(
                (AudioManager) app.app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // A transient loss pauses and the next gain resumes, because the loss itself did the
        // pausing.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        app.idle(100);
        assertNull(app.playing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        app.idle(100);
        assertEquals("Neon Rain", app.playing());

        // the output goes away while the focus loss holds the song: the gain leaves it paused
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // The noisy broadcast pauses during the loss, so the later gain must not resume.
        app.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        app.idle(100);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        app.idle(100);
        assertNull(app.playing());

        // A user pause before a full loss: the gain finds nothing that the loss paused and leaves
        // playback stopped.
        app.command("PAUSE_ACTION");
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        app.idle(100);
        assertNull(app.playing());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through every superclass and returns the first declared
        // field of that name, so a private field declared in a parent class is found too.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // Unchecked cast: a wrong expected type shows up as a ClassCastException where the
                // caller assigns the result.
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
