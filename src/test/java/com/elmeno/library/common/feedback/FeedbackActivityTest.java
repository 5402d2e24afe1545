/*
 * Runs FeedbackActivity against a local FeedbackServer whose URL is stored under
 * RetrofitFeedbackSubmitter.URL_KEY before the activity starts. send() fills the email and problem
 * fields, taps send, and lets both main-thread and background work run. The tests then check the
 * JSON bodies the server received, the fields' errors, the latest toast, and whether the activity
 * is finishing. One test subclasses the submitter to record which thread reads the log.
 */
package com.elmeno.library.common.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.start.AppHost;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private final FeedbackServer server = new FeedbackServer();
    private AppHost host;
    private FeedbackActivity screen;

    @Before
    public void setUp() throws Exception {
        // The URL has to be written before host.start below, so the activity is created with the
        // server's address already stored.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RetrofitFeedbackSubmitter.URL_KEY, server.start()).commit();
        // No sample music is created, because these tests do not need a library.
        host = new AppHost(new File("target/feedback-no-music"));
        screen = host.start(FeedbackActivity.class, new Intent().putExtra("app_name", "Music Player"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(String email, String problem) throws Exception {
        ((EditText) screen.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) screen.findViewById(R.id.problemEditText)).setText(problem);
        screen.findViewById(R.id.sendButton).performClick();
        // idle() runs the click's main-thread work first; awaitBackground() then waits for the
        // off-thread submission.
        host.idle(100);
        host.awaitBackground(300);
    }

    private String error(int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Returns null when the field shows no error, so the assertions can tell "no error" apart
        // from a specific message.
        return error == null ? null : error.toString();
    }

    @Test
    public void aValidFormIsPostedWithItsTypeAndTheAppNameAndSuccessCloses() throws Exception {
        // Picking errorRadio is what makes the sent "type" equal 1.
        screen.findViewById(R.id.errorRadio).performClick();
        send("ada@example.com", "The player stops after one song");

        assertEquals(1, server.received().size());
        JsonObject sent = server.received().get(0);
        assertEquals("ada@example.com", sent.get("email").getAsString());
        // Only the start is checked, because more text can follow the typed problem in the
        // message.
        assertTrue(sent.get("message").getAsString().startsWith("The player stops after one song"));
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals("Music Player", sent.get("appName").getAsString());
        assertEquals(screen.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLogIsReadOffTheMainThread() throws Exception {
        final List<Thread> readers = new CopyOnWriteArrayList<>();
        // This anonymous subclass records the thread collectLogcat runs on and then calls the real
        // method.
        new RetrofitFeedbackSubmitter(screen, "Music Player") {
            @Override
            public StringBuilder collectLogcat() {
                readers.add(Thread.currentThread());
                return super.collectLogcat();
            }
        }.submit("ada@example.com", "The player stops", 1);
        host.awaitBackground(300);

        assertEquals(1, readers.size());
        // The recorded thread must not be the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), readers.get(0));
        assertEquals(1, server.received().size());
    }

    @Test
    public void anEmptyOrMalformedFieldShowsItsErrorAndNothingIsSent() throws Exception {
        send("", "");
        // The email error only has to contain empty_error, while the problem field's error must
        // equal it exactly.
        assertTrue(error(R.id.emailEditText).contains(screen.getString(R.string.empty_error)));
        assertEquals(screen.getString(R.string.empty_error), error(R.id.problemEditText));

        // An address with nothing after the @ counts as malformed and gets email_error instead.
        send("ada@", "The player stops");
        assertEquals(screen.getString(R.string.email_error), error(R.id.emailEditText));
        // Neither invalid attempt reached the server, and the activity stays open.
        assertEquals(0, server.received().size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anUnreachableServiceShowsTheFailToastAndStays() throws Exception {
        // Stopping the server before sending makes the post fail to connect.
        server.stop();
        send("ada@example.com", "The player stops");

        assertEquals(screen.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The send button is enabled afterwards, so the form can be sent again.
        assertTrue(screen.findViewById(R.id.sendButton).isEnabled());
    }
}
