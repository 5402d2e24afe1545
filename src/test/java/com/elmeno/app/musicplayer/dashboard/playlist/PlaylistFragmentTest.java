/*
 * Tests the playlists tab. It fills the favourites, recently listened and most listened tables,
 * and creates a media playlist, before opening the tab, then checks the smart lists and their
 * counts. It also makes a playlist through the add button and the song chooser, and opens the
 * favourites list. The second test uses a Playing device to toggle the current song's favourite
 * from the player sheet and watches the tab follow.
 */
package com.elmeno.app.musicplayer.dashboard.playlist;

import static com.elmeno.app.musicplayer.LibraryScreens.page;
import static com.elmeno.app.musicplayer.LibraryScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.elmeno.app.musicplayer.LibraryScreens;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.Playing;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.ActionScreens;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.Favorites;
import com.elmeno.app.musicplayer.db.MostListened;
import com.elmeno.app.musicplayer.db.SongEntry;
import com.elmeno.app.musicplayer.list.ListMusicActivity;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    @Test
    public void showsSmartListsAndMediaPlaylistsAddsNonameAndOpensAList() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        // Indexes the library by title; a repeated title would keep only the last song.
        Map<String, Song> songs = new HashMap<>();
        for (Song song : MusicPlayerApplication.getAppComponent().getDashboardHelper().getSongs()) {
            songs.put(song.getTitle(), song);
        }
        DaoSession db = MusicPlayerApplication.getAppComponent().getDaoSession();
        db.getFavoritesDao().insert(new Favorites(null, songs.get("Blue Hour").getId()));
        db.getRecentlyListenedDao().insert(new SongEntry(null, songs.get("Neon Rain").getId(), "Neon Rain"));
        // Adds a most-listened row for Slow Smoke with a count of 3.
        db.getMostListenedDao().insert(new MostListened(null, songs.get("Slow Smoke").getId(), "Slow Smoke", 3));
        // Creates a media playlist of two songs through the content resolver; it shows up after
        // the four smart lists.
        MediaPlaylists.createPlaylist(screens.app.getContentResolver(), "Road trip",
                Arrays.asList(songs.get("Morning Light"), songs.get("Open Highway")));

        View tab = page(screens.dashboard(1), PlaylistFragment.class);
        assertEquals(Arrays.asList(screens.app.getString(R.string.favorites), screens.app.getString(R.string.recently_listened),
                screens.app.getString(R.string.recently_added), screens.app.getString(R.string.most_listened), "Road trip"),
                texts(tab, R.id.musicText));
        // One entry each in favourites, recently listened and most listened; recently added counts
        // the whole library, 6; the media playlist shows its song total.
        assertEquals(Arrays.asList("(1)", "(1)", "(6)", "(1)", "2 Songs"), texts(tab, R.id.musicArtistText));

        tab.findViewById(R.id.playlistFloatingAction).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the name dialog without typing anything.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.idle();
        // An empty name: the song chooser opens, and its Add makes the playlist "noname".
        android.app.Dialog chooser = ActionScreens.dialog();
        // Ticks the checkbox in Neon Rain's row of the chooser.
        ActionScreens.inRow(chooser.getWindow().getDecorView(), "Neon Rain", R.id.songlistDialogCheckbox).performClick();
        screens.idle();
        chooser.findViewById(R.id.addedButton).performClick();
        // Waits until the new playlist appears in the tab.
        screens.until(() -> texts(tab, R.id.musicText).contains("noname"));
        assertTrue(texts(tab, R.id.playlistText).get(0).endsWith("(2)"));

        screens.tap(tab, screens.app.getString(R.string.favorites));
        ListMusicActivity favourites = screens.follow(ListMusicActivity.class);
        // The favourites list is opened with list type 1; the -1 default catches a missing extra.
        assertEquals(1, favourites.getIntent().getIntExtra("list_type", -1));
        assertEquals(Arrays.asList("Blue Hour"), texts(favourites.findViewById(R.id.listRecycler), R.id.musicText));
        assertEquals(Arrays.asList("Oscar Finch Trio"), texts(favourites.findViewById(R.id.listRecycler), R.id.musicArtistText));
        // Blue Hour's time text ends in 00:40.
        assertTrue(texts(favourites.findViewById(R.id.listRecycler), R.id.musicTimeText).get(0).endsWith("00:40"));
    }

    /** The player sheet's heart adds the playing song to the favourites and takes it out again; the tab counts it. */
    @Test
    public void theSheetsHeartTogglesTheSongsFavouriteAndThePlaylistsTabCountsIt() throws Exception {
        // Starts playing Neon Rain and gives access to the dashboard, the app and the host.
        Playing device = new Playing().play("Neon Rain");
        ImageView heart = device.dashboard.findViewById(R.id.addToFavorite);
        View tab = page(device.dashboard, PlaylistFragment.class);
        String favorites = device.app.getString(R.string.favorites);

        // The first tap stores a favourite and switches the heart to the filled star.
        device.tap(heart);
        assertEquals(1, MusicPlayerApplication.getAppComponent().getDaoSession().getFavoritesDao().count());
        assertEquals(R.drawable.ic_star_black_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // waitFor polls for up to 5000 and returns false if the tab has not caught up by then.
        assertTrue(device.host.waitFor(() -> texts(tab, R.id.musicText).get(0).equals(favorites)
                && texts(tab, R.id.musicArtistText).get(0).equals("(1)"), 5000));

        device.tap(heart);
        assertEquals(0, MusicPlayerApplication.getAppComponent().getDaoSession().getFavoritesDao().count());
        assertEquals(R.drawable.ic_star_border_black_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // With no favourites left, the favourites row leaves the tab entirely instead of showing a
        // count of 0.
        assertTrue(device.host.waitFor(() -> !texts(tab, R.id.musicText).contains(favorites), 5000));
        // Closes the device the Playing helper opened.
        device.close();
    }
}
