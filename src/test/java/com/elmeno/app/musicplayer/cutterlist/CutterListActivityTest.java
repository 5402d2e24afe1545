/*
 * Follows the cutter's song list from the drawer entry, through searching, to opening the cutter.
 * The drawer's started intent is captured and then launched on the host. The list is filtered by
 * typing into its search view, and a tap on a song must start the cutter carrying that song.
 */
package com.elmeno.app.musicplayer.cutterlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.ActionScreens;
import com.elmeno.app.musicplayer.audiocutter.CutterActivity;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.start.HostMediaScanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The cutter's song list: opened from the drawer, searched, and a tap opens the cutter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaScanner.class)
public class CutterListActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawerOpensTheListWhichSearchesAndOpensTheCutter() throws Exception {
        ActionScreens screens = new ActionScreens(tmp.newFolder("music"));
        screens.dashboard.onNavigationItemSelected(new RoboMenuItem(R.id.nav_cutter));
        // The drawer's intent is only recorded by the shadow, so the test starts the list itself
        // from the captured intent.
        Intent started = shadowOf(screens.dashboard).getNextStartedActivity();
        CutterListActivity list = screens.host.start(CutterListActivity.class, started);
        screens.idle();
        View songs = list.findViewById(R.id.cutRecyclerView);
        assertNotNull(AppHost.withText(songs, "Blue Hour"));

        SearchView search = (SearchView) list.findViewById(R.id.search);
        // Passing false sets the text without submitting it, so the filter follows typed text. One
        // letter still lists Blue Hour, "Ne" drops it but keeps Neon Rain, and an empty query
        // brings Blue Hour back.
        search.setQuery("N", false);
        screens.idle();
        assertNotNull(AppHost.withText(songs, "Blue Hour"));
        search.setQuery("Ne", false);
        screens.idle();
        assertNull(AppHost.withText(songs, "Blue Hour"));
        assertNotNull(AppHost.withText(songs, "Neon Rain"));
        search.setQuery("", false);
        screens.idle();
        assertNotNull(AppHost.withText(songs, "Blue Hour"));

        screens.click(list, "Neon Rain");
        // Tapping a row starts the cutter with that song's title in the "song" extra.
        Intent cut = shadowOf(list).getNextStartedActivity();
        assertEquals(CutterActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals("Neon Rain", ((Song) cut.getParcelableExtra("song")).getTitle());
    }
}
