/*
 * Tests file transfer end to end against a local TransferServer whose URL is stored as
 * transfer_url before the dashboard starts. sendSong() posts a send_anywhere MediaSelection
 * through the preference helper, which opens the sender dialog. openReceive() opens the receive
 * dialog from the navigation drawer. Because these flows cross threads and the server, await()
 * steps the main looper one task at a time until a condition holds. The tests cover a key rejected
 * and then accepted, cancelling with back, a missing file, an expired key, and resuming a partial
 * download.
 */
package com.lanlazo.sdk.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.start.SampleMusic;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import server.TransferServer;

/**
 * The song action "Send Anywhere" and the drawer's "Receive by key", end to end against the
 * transfer stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final TransferServer server = new TransferServer();
    private Application app;
    private DashboardMusicActivity dashboard;
    private File song;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // server.start() runs before the dashboard starts, so the stored URL is already there when
        // the app reads preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("transfer_url", server.start()).commit();
        File music = SampleMusic.make(temp.newFolder("music"));
        song = new File(music, "Jazz/01 Blue Hour.mp3");
        AppHost host = new AppHost(music);
        dashboard = host.start(DashboardMusicActivity.class, new Intent(app, DashboardMusicActivity.class));
        host.idle(1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The song action as the song menu's "Send Anywhere" sends it on the bus. */
    private Dialog sendSong(String path) throws Exception {
        Song item = new Song();
        item.setPath(path);
        // The latest dialog is taken right after send(), so the sender dialog has to be shown
        // during that call.
        MusicPlayerApplication.getAppComponent().getPreferenceHelper().send(new MediaSelection(R.string.send_anywhere, item));
        return ShadowDialog.getLatestDialog();
    }

    private Dialog openReceive() {
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // Triggers the nav_receive menu item as if the drawer entry had been tapped.
        nav.getMenu().performIdentifierAction(R.id.nav_receive, 0);
        return ShadowDialog.getLatestDialog();
    }

    private void receive(Dialog dialog, String key) {
        ((TextView) dialog.findViewById(R.id.key_edit)).setText(key);
        dialog.findViewById(R.id.receive).performClick();
    }

    /** Runs the main looper a task at a time until the condition holds (30 s at most). */
    private void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            // The test fails with "timed out" only if the condition is still false after the
            // deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // When the looper is idle, a 5 ms sleep gives background threads time to post work.
            // Otherwise a single task is run, so the condition is checked again after every task.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // Returns null when the view is missing or is not a TextView, which lets callers poll for
        // a view to appear.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private String keyOf(final Dialog sender) throws Exception {
        // The key_text view appears only once a key has been issued, so this waits for it.
        await(() -> text(sender, R.id.key_text) != null);
        return text(sender, R.id.key_text);
    }

    @Test
    public void songSentFromTheMenuIsReceivedByKeyAfterAWrongOne() throws Exception {
        final Dialog sender = sendSong(song.getPath());
        String key = keyOf(sender);
        // The key is two groups of three digits, for example "123 456". The server's helpers take
        // it without the space.
        assertTrue(key, key.matches("\\d{3} \\d{3}"));

        final Dialog receiver = openReceive();
        // A wrong key must raise the invalid-key toast, keep the dialog open and clear the field.
        receive(receiver, "000 000");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.sdk_message_invalid_key), ShadowToast.getTextOfLatestToast());
        assertTrue(receiver.isShowing());
        assertEquals("", text(receiver, R.id.key_edit));

        receive(receiver, key);
        final boolean[] progressShown = {false};
        await(() -> {
            // The progress bar may exist only briefly, so it is sampled on every poll and kept
            // with |=.
            progressShown[0] |= sender.findViewById(R.id.progress_bar) != null;
            return text(sender, R.id.result_text) != null && text(receiver, R.id.result_text) != null;
        });
        assertTrue(progressShown[0]);
        assertEquals(app.getString(R.string.transfer_result_succeeded), text(sender, R.id.result_text));
        assertEquals(app.getString(R.string.transfer_result_succeeded), text(receiver, R.id.result_text));
        byte[] sent = Files.readAllBytes(song.toPath());
        // The first uploaded file (index 0) under the spaceless key must match the song byte for
        // byte.
        assertArrayEquals(sent, server.uploaded(key.replace(" ", ""), 0));
        // The received copy is saved under SendAnywhere/ in external storage, with the song's own
        // file name.
        File received = new File(Environment.getExternalStorageDirectory(), "SendAnywhere/" + song.getName());
        assertArrayEquals(sent, Files.readAllBytes(received.toPath()));
        assertTrue(text(receiver, R.id.result_files).contains(song.getName()));
    }

    @Test
    public void backAsksToConfirmAndCancelsTheSend() throws Exception {
        final Dialog sender = sendSong(song.getPath());
        final String key = keyOf(sender).replace(" ", "");

        // An ACTION_UP back key opens a confirmation dialog instead of closing the sender straight
        // away.
        sender.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.activity_message_cancel_transfer), text(confirm, android.R.id.message));
        assertTrue(sender.isShowing());
        // button1 is the positive button, which confirms the cancel.
        confirm.findViewById(android.R.id.button1).performClick();

        // Passes only once the sender dialog is closed and the server has recorded the key as
        // cancelled.
        await(() -> !sender.isShowing() && server.cancelled(key));
    }

    @Test
    public void songWithoutFileGivesSendActionFailed() throws Exception {
        // The path points into the temporary root where no such file exists.
        final Dialog sender = sendSong(new File(temp.getRoot(), "gone.mp3").getPath());
        await(() -> !sender.isShowing());
        assertEquals(app.getString(R.string.sdk_send_action_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyPastItsExpiryCancelsTheSendWithItsError() throws Exception {
        // A lifetime of 0 makes the key already expired by the time the send is set up.
        server.setKeyLifetime(0);
        final Dialog sender = sendSong(song.getPath());
        await(() -> !sender.isShowing());
        // The toast is sdk_transfer_error_with_code formatted with 525.
        assertEquals(String.format(app.getString(R.string.sdk_transfer_error_with_code), 525), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiveResumesFromThePartOfTheFileAlreadyThere() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "SendAnywhere");
        folder.mkdirs();
        byte[] held = new byte[1000];
        Arrays.fill(held, (byte) 7);
        // Creates 1000 bytes of value 7 as a partial file with the ".sendanywhere" suffix before
        // the send starts.
        Files.write(new File(folder, song.getName() + ".sendanywhere").toPath(), held);
        String key = keyOf(sendSong(song.getPath()));

        final Dialog receiver = openReceive();
        receive(receiver, key);
        await(() -> text(receiver, R.id.result_text) != null);

        byte[] expected = Files.readAllBytes(song.toPath());
        // Expected result: the original song with its first 1000 bytes replaced by the held bytes.
        // This shows the receiver kept the partial file and only fetched from offset 1000 on. The
        // song must be at least 1000 bytes long for this copy to fit.
        System.arraycopy(held, 0, expected, 0, held.length);
        assertArrayEquals(expected, Files.readAllBytes(new File(folder, song.getName()).toPath()));
        // Once the download completes, the partial file no longer exists.
        assertFalse(new File(folder, song.getName() + ".sendanywhere").exists());
    }
}
