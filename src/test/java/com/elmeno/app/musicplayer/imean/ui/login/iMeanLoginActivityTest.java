/*
 * Drives the login screen against the rig's local IMeanServer. With a "google_account" preference
 * set, sign-in registers the user, saves it as JSON under "iMeanUser" and opens the main screen.
 * An unreachable server, an unset account and an already stored user each take their own path.
 * Each test gets a fresh ImeanRig and stops its server afterwards.
 */
package com.elmeno.app.musicplayer.imean.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.ImeanRig;
import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;
import com.elmeno.app.musicplayer.imean.ui.main.iMeanMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class iMeanLoginActivityTest {
    private ImeanRig rig;

    @Before
    public void setUp() throws Exception {
        // A new rig per test gives each test its own server, with "imean_url" pointing at it
        // before any activity starts.
        rig = new ImeanRig();
    }

    @After
    public void tearDown() {
        // Stopping the server ends this test's endpoint. Clearing the handler undoes the crash
        // collector that some tests install on the shared test thread.
        rig.stop();
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    @Test
    public void signInRegistersTheUserStoresItAndOpensTheMainScreen() throws Exception {
        // With an account name preset the sign-in goes ahead. The last test leaves it unset and
        // stays on the screen.
        rig.prefs.edit().putString("google_account", "ada.lovelace@example.com").commit();
        iMeanLoginActivity login = rig.start(iMeanLoginActivity.class, new Intent());

        login.findViewById(R.id.signInButton).performClick();
        // The first follow starts whatever the click opened, until waits for the login screen to
        // finish once the server has answered, and the second follow starts the main screen that
        // it launched.
        rig.follow();
        rig.until(login::isFinishing);
        rig.follow();

        AddUserRequest stored = AddUserRequest.parse(rig.prefs.getString("iMeanUser", ""));
        assertEquals("Ada Lovelace", stored.getName());
        // The server answers this registration with id 3. The same id has to reach both the
        // preferences and the main screen's "user" extra.
        assertEquals(3, stored.getId());
        assertTrue(login.isFinishing());
        iMeanMainActivity main = (iMeanMainActivity) rig.host.current();
        assertEquals(3, ((AddUserRequest) main.getIntent().getParcelableExtra("user")).getId());
        assertEquals("Ada Lovelace", ((TextView) main.findViewById(R.id.profileName)).getText().toString());
    }

    @Test
    public void signInWithTheServiceUnreachableStaysOnTheLoginScreen() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions on the test thread are collected instead of ending the run, so the assertion
        // below prints any of them.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        rig.server.stop();
        rig.prefs.edit().putString("google_account", "ada.lovelace@example.com").commit();
        iMeanLoginActivity login = rig.start(iMeanLoginActivity.class, new Intent());

        login.findViewById(R.id.signInButton).performClick();
        rig.follow();

        // Comparing against "[]" puts any collected crash into the failure message.
        assertEquals("[]", crashes.toString());
        assertFalse(login.isFinishing());
        assertEquals("", rig.prefs.getString("iMeanUser", ""));
    }

    @Test
    public void aStoredUserGoesStraightToTheMainScreen() throws Exception {
        // With a user already stored, the login screen finishes during start, before any click.
        rig.prefs.edit().putString("iMeanUser", ImeanRig.DENIZ).commit();
        iMeanLoginActivity login = rig.start(iMeanLoginActivity.class, new Intent());

        assertTrue(login.isFinishing());
        // follow returns the last activity started: the main screen, with the stored user passed
        // as the "user" extra.
        iMeanMainActivity main = (iMeanMainActivity) rig.follow();
        assertEquals("Deniz Kaya", ((AddUserRequest) main.getIntent().getParcelableExtra("user")).getName());
        assertEquals(ImeanRig.DENIZ, rig.prefs.getString("iMeanUser", ""));
    }

    @Test
    public void cancelledSignInStaysAboutShowsAndSkippingOpensTheMainScreenWithNoUser() throws Exception {
        // No "google_account" preference is set, so the sign-in click leaves the screen open and
        // stores no user.
        iMeanLoginActivity login = rig.start(iMeanLoginActivity.class, new Intent());

        login.findViewById(R.id.signInButton).performClick();
        rig.follow();
        assertFalse(login.isFinishing());
        assertEquals("", rig.prefs.getString("iMeanUser", ""));

        login.findViewById(R.id.aboutiMean).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The skip button opens the main screen with no extras. Its user field stays null and the
        // screen keeps running.
        login.findViewById(R.id.loginButton).performClick();
        iMeanMainActivity main = (iMeanMainActivity) rig.follow();
        assertTrue(login.isFinishing());
        assertNull(main.getIntent().getExtras());
        assertNull(main.user);
        assertFalse(main.isFinishing());
    }
}
