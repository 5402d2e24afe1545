/*
 * Covers the song-list screen for each kind of list named by the "list_type" extra: an album, the
 * favourites, recently listened, recently added and most listened smart lists, a playlist and an
 * artist. LibraryScreens and ActionScreens set the app up over a music folder and supply the
 * tapping, waiting and text-reading helpers. Database rows and playlists are written before a
 * screen starts, since the screen loads them then. The private helpers build the intents, check
 * the header art and collect the titles shown.
 */
package com.elmeno.app.musicplayer.list;

import static com.elmeno.app.musicplayer.LibraryScreens.page;
import static com.elmeno.app.musicplayer.LibraryScreens.texts;
import static com.elmeno.app.musicplayer.LibraryScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.musicplayer.LibraryScreens;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.ActionScreens;
import com.elmeno.app.musicplayer.dashboard.albums.AlbumsFragment;
import com.elmeno.app.musicplayer.dashboard.playlist.PlaylistFragment;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.Favorites;
import com.elmeno.app.musicplayer.db.MostListened;
import com.elmeno.app.musicplayer.db.SongEntry;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListMusicActivityTest {

    @Test
    public void anAlbumTapShowsItsSongsAndArtPlaysThemAndEdits() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        // The album row is tapped on the albums page, and follow returns the list screen that the
        // tap started.
        screens.tap(page(screens.dashboard(2), AlbumsFragment.class).findViewById(R.id.albumListRecycler), "City Glow");
        ListMusicActivity list = screens.follow(ListMusicActivity.class);
        // Type 4 comes with the album passed as a Playlist under "list_data".
        assertEquals(4, list.getIntent().getIntExtra("list_type", -1));
        assertEquals("City Glow", ((Playlist) list.getIntent().getParcelableExtra("list_data")).getTitle());
        assertEquals("City Glow", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList("Neon Rain", "Paper Hearts"), texts(list.findViewById(R.id.listRecycler), R.id.musicText));
        ImageView art = list.findViewById(R.id.listPhoto);
        // Waits until a bitmap 174 pixels wide is shown, so a drawable of another size does not
        // end the wait.
        screens.until(() -> art.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth() == 174);

        list.findViewById(R.id.playFab).performClick();
        // The first PlaylistEntry sent holds both album songs, in album order.
        List<PlaylistEntry> played = screens.sent(PlaylistEntry.class);
        assertEquals(Arrays.asList("Neon Rain", "Paper Hearts"), titles(played.get(0).playlist.getSongs()));

        // The edit menu item opens a dialog whose text field starts with the album title.
        // findEditText searches the dialog's views for that field.
        assertTrue(shadowOf(list).clickMenuItem(R.id.edit));
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("City Glow", findEditText(edit.getWindow().getDecorView()).getText().toString());
    }

    /** Each list type loads its own songs and art: the smart lists, a playlist and an artist. */
    @Test
    public void listTypesLoadTheirSongs() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        // Maps titles to media ids so the database rows below can point at real songs.
        Map<String, Integer> ids = new HashMap<>();
        for (Song song : MusicPlayerApplication.getAppComponent().getDashboardHelper().getSongs()) {
            ids.put(song.getTitle(), song.getId());
        }
        DaoSession db = MusicPlayerApplication.getAppComponent().getDaoSession();
        db.getFavoritesDao().insert(new Favorites(null, ids.get("Blue Hour")));
        // Id 9999 matches no song, yet only the existing favourite may show.
        db.getFavoritesDao().insert(new Favorites(null, 9999));
        // Neon Rain is listened to twice, but the recent list shows it once.
        for (String title : new String[]{"Neon Rain", "Paper Hearts", "Neon Rain"}) {
            db.getRecentlyListenedDao().insert(new SongEntry(null, ids.get(title), title));
        }
        db.getMostListenedDao().insert(new MostListened(null, ids.get("Slow Smoke"), "Slow Smoke", 2));
        // Counts 2 and 5 put Morning Light before Slow Smoke. The row with count 9 points at no
        // song.
        db.getMostListenedDao().insert(new MostListened(null, ids.get("Morning Light"), "Morning Light", 5));
        db.getMostListenedDao().insert(new MostListened(null, 9999, "Gone", 9));
        // Builds the playlist from songs that carry only an id, made by song().
        Category roadTrip = MediaPlaylists.createPlaylist(screens.app.getContentResolver(), "Road trip",
                Arrays.asList(song(ids, "Open Highway"), song(ids, "Blue Hour")));
        Album finch = null;
        // Keeps the matching artist from the dashboard's artist list. finch stays null if no
        // artist has that name.
        for (Album artist : MusicPlayerApplication.getAppComponent().getDashboardHelper().getArtists()) {
            finch = artist.getName().equals("Oscar Finch Trio") ? artist : finch;
        }

        assertEquals(Arrays.asList("Blue Hour"), shown(screens, 1, smart(screens, R.string.favorites), R.drawable.ic_favourites_list));
        assertEquals(Arrays.asList("Neon Rain", "Paper Hearts"), shown(screens, 2, smart(screens, R.string.recently_listened), R.drawable.ic_last_listened_list));
        // Recently added may hold more songs, so only the first four are compared.
        assertEquals(Arrays.asList("Slow Smoke", "Blue Hour", "Neon Rain", "Paper Hearts"),
                shown(screens, 3, smart(screens, R.string.recently_added), R.drawable.ic_last_added_list).subList(0, 4));
        assertEquals(Arrays.asList("Morning Light", "Slow Smoke"), shown(screens, 7, smart(screens, R.string.most_listened), R.drawable.most_listened_512dp));
        // Opening the most-listened screen leaves two rows, so the row for the missing song has
        // been removed from the table.
        assertEquals(2, db.getMostListenedDao().count());
        List<String> playlist = shown(screens, 0, roadTrip, R.drawable.ic_playlist_list);
        // Playlist order is not asserted, so the titles are sorted first.
        Collections.sort(playlist);
        assertEquals(Arrays.asList("Blue Hour", "Open Highway"), playlist);
        // The artist, an Album, goes in with type 0 like the playlist, and art 0 skips the header
        // check.
        assertEquals(Arrays.asList("Blue Hour", "Slow Smoke"), shown(screens, 0, finch, 0));
    }

    /** On the Favorites list a tapped song plays and the sheet shows it; a favourite removed there leaves the list. */
    @Test
    public void theFavouritesListPlaysIntoTheSheetAndDropsARemovedFavourite() throws Exception {
        // Runs the dashboard over a music folder in the cache directory. Each song is added to
        // favourites through its more menu before the list opens.
        ActionScreens screens = new ActionScreens(new File(RuntimeEnvironment.getApplication().getCacheDir(), "music"));
        for (String title : new String[]{"Neon Rain", "Blue Hour"}) {
            screens.more(screens.dashboard, title);
            screens.choose("Add to favorites");
        }
        // Type 1 with a Category named by the favourites string opens that list directly, without
        // tapping through the dashboard.
        ListMusicActivity list = screens.host.start(ListMusicActivity.class, new Intent(screens.dashboard, ListMusicActivity.class)
                .putExtra("list_type", 1).putExtra("list_data", new Category(R.string.favorites, screens.dashboard.getString(R.string.favorites), true)));
        screens.idle();
        // Tapping a row plays it, and this screen's small player sheet shows its title and artist.
        screens.click(list, "Neon Rain");
        assertEquals("Neon Rain", ((TextView) list.findViewById(R.id.smallSongName)).getText().toString());
        assertEquals("Mira Vale", ((TextView) list.findViewById(R.id.smallArtistName)).getText().toString());

        // A favourite removed from this screen drops out of the list at once.
        screens.more(list, "Blue Hour");
        screens.choose("Remove from favorites");
        assertEquals(Arrays.asList("Neon Rain"), texts(list.findViewById(R.id.listRecycler), R.id.musicText));
    }

    /** On a playlist's screen a song removed from it, or deleted, leaves the list; the playlists tab recounts. */
    @Test
    public void aSongRemovedFromThePlaylistOrDeletedLeavesItsScreen() throws Exception {
        ActionScreens screens = new ActionScreens(new File(RuntimeEnvironment.getApplication().getCacheDir(), "music"));
        Map<String, Integer> ids = new HashMap<>();
        for (Song song : MusicPlayerApplication.getAppComponent().getDashboardHelper().getSongs()) {
            ids.put(song.getTitle(), song.getId());
        }
        // A three-song playlist; type 0 opens its screen.
        Category road = MediaPlaylists.createPlaylist(screens.dashboard.getContentResolver(), "Road trip",
                Arrays.asList(song(ids, "Neon Rain"), song(ids, "Blue Hour"), song(ids, "Slow Smoke")));
        ListMusicActivity list = screens.host.start(ListMusicActivity.class, new Intent(screens.dashboard, ListMusicActivity.class)
                .putExtra("list_type", 0).putExtra("list_data", road));
        screens.idle();

        screens.more(list, "Neon Rain");
        screens.choose("Remove from playlist");
        // Waits up to five seconds for the list to drop to two rows and for the playlists tab to
        // recount to "2 Songs".
        assertTrue(screens.host.waitFor(() -> texts(list.findViewById(R.id.listRecycler), R.id.musicText).size() == 2
                && texts(page(screens.dashboard, PlaylistFragment.class), R.id.musicArtistText).contains("2 Songs"), 5000));
        assertFalse(texts(list.findViewById(R.id.listRecycler), R.id.musicText).contains("Neon Rain"));

        screens.more(list, "Blue Hour");
        screens.choose("Delete song");
        // Deleting the song also removes it from this screen, leaving Slow Smoke.
        assertTrue(screens.host.waitFor(() -> texts(list.findViewById(R.id.listRecycler), R.id.musicText)
                .equals(Arrays.asList("Slow Smoke")), 5000));
    }

    /**
     * A smart list is a Category built from its string resource, with the flag set to true.
     */
    private static Category smart(LibraryScreens screens, int name) {
        return new Category(name, screens.app.getString(name), true);
    }

    /**
     * Gives a Song with only the id found for the title, which is what the playlist is built from.
     */
    private static Song song(Map<String, Integer> ids, String title) {
        Song song = new Song();
        song.setId(ids.get(title));
        return song;
    }

    /** The titles a list screen of that type and data shows, after checking its header art (unless 0). */
    private static List<String> shown(LibraryScreens screens, int type, Parcelable data, int art) throws Exception {
        // Each call starts a new screen for that type and data, then idles until it has loaded.
        ListMusicActivity list = screens.host.start(ListMusicActivity.class,
                new Intent(screens.app, ListMusicActivity.class).putExtra("list_type", type).putExtra("list_data", data));
        screens.idle();
        // sameAs compares pixels against the resource's bitmap, so a different icon fails even at
        // the same size. An art value of 0 skips the check.
        assertTrue(art == 0 || ((BitmapDrawable) ((ImageView) list.findViewById(R.id.listPhoto)).getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) list.getDrawable(art)).getBitmap()));
        return texts(list.findViewById(R.id.listRecycler), R.id.musicText);
    }

    /**
     * Depth-first search for the first EditText under view, returning null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The loop condition also stops at views that are not ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
