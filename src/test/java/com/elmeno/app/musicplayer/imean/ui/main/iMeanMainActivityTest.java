/*
 * Exercises the main screen against the rig's server. It checks the language list with the device
 * language first, the project header, the text filter, opening a language, an unreachable server
 * and the logout extra. The names helper reads language names straight from the adapter, so the
 * assertions do not depend on which rows are laid out.
 */
package com.elmeno.app.musicplayer.imean.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.ImeanRig;
import com.elmeno.app.musicplayer.imean.adapter.LanguageAdapter;
import com.elmeno.app.musicplayer.imean.model.LanguageItem;
import com.elmeno.app.musicplayer.imean.ui.login.iMeanLoginActivity;
import com.elmeno.app.musicplayer.imean.ui.translate.TranslateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class iMeanMainActivityTest {
    private ImeanRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ImeanRig();
    }

    @After
    public void tearDown() {
        rig.stop();
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    /**
     * Reads through the adapter rather than the child views, so every item counts. A list with no
     * adapter yet gives an empty list.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(((LanguageAdapter) list.getAdapter()).getItem(i).getName());
        }
        return names;
    }

    @Test
    public void listsTheLanguagesDeviceLanguageFirstFiltersThemAndOpensOne() throws Exception {
        iMeanMainActivity main = rig.start(iMeanMainActivity.class, new Intent());
        final RecyclerView list = main.findViewById(R.id.languageRecyclerView);
        final TextView project = main.findViewById(R.id.projectName);
        // The list and the header fill in only after the server answers, so the test waits for
        // both before asserting.
        rig.until(() -> names(list).size() == 5 && project.length() > 0);

        // English leads because it is the device language under the test runner.
        assertEquals("[English, Türkçe, Deutsch, Español, Français]", names(list).toString());
        // Child 1 is the second language, Türkçe, so this checks the percent label as formatted
        // for that row.
        assertEquals("%28 translated", ((TextView) list.getChildAt(1).findViewById(R.id.languagePercent)).getText().toString());
        assertEquals("Music Player", project.getText().toString());
        assertEquals("2 contributors", ((TextView) main.findViewById(R.id.projectDesc)).getText().toString());

        ((EditText) main.findViewById(R.id.filterEditText)).setText("ÇE");
        rig.until(() -> names(list).size() == 1);
        assertEquals("[Türkçe]", names(list).toString());

        // After filtering, child 0 is the Türkçe row. The click queues the translate screen
        // without running it, so the intent is read from the host.
        list.getChildAt(0).performClick();
        Intent opened = rig.host.nextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), opened.getComponent().getClassName());
        // The chosen LanguageItem travels under "language-key", and its code is "tr".
        assertEquals("tr", ((LanguageItem) opened.getParcelableExtra("language-key")).getCode());
    }

    @Test
    public void anUnreachableServiceLeavesTheScreenOpenWithNoLanguagesOrProject() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Crashes are collected rather than thrown. Stopping the server before start makes every
        // call the screen makes fail.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        rig.server.stop();
        iMeanMainActivity main = rig.start(iMeanMainActivity.class, new Intent());

        assertEquals("[]", crashes.toString());
        assertFalse(main.isFinishing());
        // names gives an empty list whether the adapter is empty or was never set.
        assertEquals("[]", names((RecyclerView) main.findViewById(R.id.languageRecyclerView)).toString());
        assertEquals("", ((TextView) main.findViewById(R.id.projectName)).getText().toString());
    }

    @Test
    public void logoutForgetsTheStoredUserAndReturnsToLogin() throws Exception {
        rig.prefs.edit().putString("iMeanUser", ImeanRig.DENIZ).commit();
        // The "logout" extra makes the screen clear the stored user, finish and start the login
        // screen, all during start.
        iMeanMainActivity main = rig.start(iMeanMainActivity.class, new Intent().putExtra("logout", true));

        assertTrue(main.isFinishing());
        // The null default tells an empty string written by logout apart from a removed key.
        assertEquals("", rig.prefs.getString("iMeanUser", null));
        assertEquals(iMeanLoginActivity.class.getName(), rig.host.nextStartedActivity().getComponent().getClassName());
    }
}
