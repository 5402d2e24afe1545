package com.elmeno.app.musicplayer.dashboard.playlist;

import static com.elmeno.app.musicplayer.LibraryScreens.page;
import static com.elmeno.app.musicplayer.LibraryScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elmeno.app.musicplayer.LibraryScreens;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.Stage5Screens;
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
        Map<String, Song> songs = new HashMap<>();
        for (Song song : MusicPlayerApplication.getAppComponent().getDashboardHelper().getSongs()) {
            songs.put(song.getTitle(), song);
        }
        DaoSession db = MusicPlayerApplication.getAppComponent().getDaoSession();
        db.getFavoritesDao().insert(new Favorites(null, songs.get("Blue Hour").getId()));
        db.getRecentlyListenedDao().insert(new SongEntry(null, songs.get("Neon Rain").getId(), "Neon Rain"));
        db.getMostListenedDao().insert(new MostListened(null, songs.get("Slow Smoke").getId(), "Slow Smoke", 3));
        MediaPlaylists.createPlaylist(screens.app.getContentResolver(), "Road trip",
                Arrays.asList(songs.get("Morning Light"), songs.get("Open Highway")));

        View tab = page(screens.dashboard(1), PlaylistFragment.class);
        assertEquals(Arrays.asList(screens.app.getString(R.string.favorites), screens.app.getString(R.string.recently_listened),
                screens.app.getString(R.string.recently_added), screens.app.getString(R.string.most_listened), "Road trip"),
                texts(tab, R.id.musicText));
        assertEquals(Arrays.asList("(1)", "(1)", "(6)", "(1)", "2 Songs"), texts(tab, R.id.musicArtistText));

        tab.findViewById(R.id.playlistFloatingAction).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.idle();
        // An empty name: the song chooser opens, and its Add makes the playlist "noname".
        android.app.Dialog chooser = Stage5Screens.dialog();
        Stage5Screens.inRow(chooser.getWindow().getDecorView(), "Neon Rain", R.id.songlistDialogCheckbox).performClick();
        screens.idle();
        chooser.findViewById(R.id.addedButton).performClick();
        screens.until(() -> texts(tab, R.id.musicText).contains("noname"));
        assertTrue(texts(tab, R.id.playlistText).get(0).endsWith("(2)"));

        screens.tap(tab, screens.app.getString(R.string.favorites));
        ListMusicActivity favourites = screens.follow(ListMusicActivity.class);
        assertEquals(1, favourites.getIntent().getIntExtra("list_type", -1));
        assertEquals(Arrays.asList("Blue Hour"), texts(favourites.findViewById(R.id.listRecycler), R.id.musicText));
        assertEquals(Arrays.asList("Oscar Finch Trio"), texts(favourites.findViewById(R.id.listRecycler), R.id.musicArtistText));
        assertTrue(texts(favourites.findViewById(R.id.listRecycler), R.id.musicTimeText).get(0).endsWith("00:40"));
    }
}
