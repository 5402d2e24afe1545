/*
 * Opens the popup menu for a song, an album, an artist, a folder and a playlist, and compares its
 * entries, in order, with the expected titles. Song, album and artist menus come from tapping a
 * row's more icon in the dashboard tabs. Folder and playlist menus are raised by posting the row's
 * event on the dashboard's bus, with the toolbar as anchor. The second test toggles the favorites
 * entry twice.
 */
package com.elmeno.app.musicplayer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.ActionScreens;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.start.HostMediaScanner;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.elmeno.app.musicplayer.utils.models.AlbumItem;
import com.elmeno.app.musicplayer.utils.models.GenreView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The popup menu of the rows' "more" icon: which actions it offers for which item. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaScanner.class)
public class PopupMenuActionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActionScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new ActionScreens(tmp.newFolder("music"));
    }

    @Test
    public void eachItemKindOffersItsActions() throws Exception {
        screens.more(screens.dashboard, "Neon Rain");
        assertEquals(Arrays.asList("Add to queue", "Add to playlist", "Add to favorites", "Delete song",
                "Edit metadata", "Share", "Send anywhere", "Play song", "Make next", "Cut song"),
                ActionScreens.popupTitles());
        ActionScreens.closePopup();

        // In tab 2 the album row's menu drops the song-only entries, such as delete, share and
        // cut, and adds album play and shuffle.
        screens.tab(2);
        screens.more(screens.dashboard, "City Glow");
        assertEquals(Arrays.asList("Add to queue", "Add to playlist", "Edit metadata", "Play album", "Shuffle album"),
                ActionScreens.popupTitles());
        ActionScreens.closePopup();

        screens.tab(3);
        screens.more(screens.dashboard, "Mira Vale");
        assertEquals(Arrays.asList("Add to queue", "Add to playlist", "Edit metadata", "Play artist", "Shuffle artist"),
                ActionScreens.popupTitles());
        ActionScreens.closePopup();

        // a folder row and a playlist row send their events the same way their "more" icons do
        View anchor = screens.dashboard.findViewById(R.id.toolbar);
        // The folder's path is built from the test's own music folder, and the event is the same
        // one a folder row's more icon sends.
        screens.dashboard.rxBus.send(new GenreView(new Folder("Jazz", screens.music + "/Jazz", 2), anchor));
        screens.idle();
        assertEquals(Arrays.asList("Add to queue", "Add to playlist", "Play folder", "Shuffle folder"),
                ActionScreens.popupTitles());
        ActionScreens.closePopup();

        // An empty playlist is enough, since only the menu is checked. Its menu lacks "Add to
        // playlist" but offers "Delete playlist".
        Category road = MediaPlaylists.createPlaylist(screens.dashboard.getContentResolver(), "Road",
                new java.util.ArrayList<com.elmeno.app.musicplayer.model.Song>());
        screens.dashboard.rxBus.send(new AlbumItem(road, anchor));
        screens.idle();
        assertEquals(Arrays.asList("Add to queue", "Play playlist", "Delete playlist", "Shuffle playlist"),
                ActionScreens.popupTitles());
    }

    @Test
    public void favoritesActionFollowsTheFavoritesRow() throws Exception {
        screens.more(screens.dashboard, "Neon Rain");
        // Adding turns the entry into "Remove from favorites" the next time the menu opens, and
        // removing turns it back. The menu's choice therefore follows the stored favorites state
        // each time it opens.
        screens.choose("Add to favorites");
        screens.more(screens.dashboard, "Neon Rain");
        assertTrue(ActionScreens.popupTitles().contains("Remove from favorites"));
        assertFalse(ActionScreens.popupTitles().contains("Add to favorites"));
        screens.choose("Remove from favorites");
        screens.more(screens.dashboard, "Neon Rain");
        assertTrue(ActionScreens.popupTitles().contains("Add to favorites"));
    }
}
