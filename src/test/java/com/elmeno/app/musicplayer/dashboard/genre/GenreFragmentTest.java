/*
 * Tests the genres tab and the genre mapping in MusicLibrary. The first test reads genre names
 * with their counts, confirms the rows written to the GenreSongs table, and opens a genre's list
 * and its tutorial. The second test stores its own tag for each song and checks which fixed genre
 * each tag lands in through library.getGenres.
 */
package com.elmeno.app.musicplayer.dashboard.genre;

import static com.elmeno.app.musicplayer.LibraryScreens.page;
import static com.elmeno.app.musicplayer.LibraryScreens.texts;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.LibraryScreens;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.GenreSongs;
import com.elmeno.app.musicplayer.list.ListMusicActivity;
import com.elmeno.app.musicplayer.list.TutorialActivity;
import com.elmeno.app.musicplayer.model.Genre;
import com.elmeno.app.musicplayer.model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class GenreFragmentTest {

    @Test
    public void genresComeFromTheTagsAreKeptAndOpenTheirSongsAndTutorial() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        View tab = page(screens.dashboard(4), GenreFragment.class);
        RecyclerView genres = tab.findViewById(R.id.genreRecycler);
        // Names are shown as "Name (count) " with a trailing space; only the first three rows are
        // checked.
        assertEquals(Arrays.asList("Pop (2) ", "Rock (2) ", "Jazz (2) "), texts(genres, R.id.genreName).subList(0, 3));
        assertEquals(16, genres.getAdapter().getItemCount());
        // A TreeMap sorts the genres, so toString gives a stable alphabetical string to compare.
        Map<String, Integer> kept = new TreeMap<>();
        for (GenreSongs row : MusicPlayerApplication.getAppComponent().getDaoSession().getGenreSongsDao().loadAll()) {
            // merge counts the stored rows for each genre.
            kept.merge(row.getGenre(), 1, Integer::sum);
        }
        // Two rows each for Jazz, Pop and Rock: each sample song was stored once under its genre.
        assertEquals("{Jazz=2, Pop=2, Rock=2}", kept.toString());

        screens.tap(genres, "Rock (2) ");
        ListMusicActivity list = screens.follow(ListMusicActivity.class);
        // The list screen's heading is the same name and count without the trailing space.
        assertEquals("Rock (2)", ((TextView) list.findViewById(R.id.genreNameAndCount)).getText().toString());
        assertEquals(Arrays.asList("Morning Light", "Open Highway"), texts(list.findViewById(R.id.listRecycler), R.id.musicText));
        list.findViewById(R.id.tutorialButton).performClick();
        screens.follow(TutorialActivity.class);
    }

    /** A song goes to the first fixed genre whose name its genre holds, Rock also takes its subgenres. */
    @Test
    public void storedGenresMapToTheFixedGenresOrOther() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        MusicLibrary library = MusicPlayerApplication.getAppComponent().getDashboardHelper();
        // Exactly six tags, one per song; a library with more songs would overrun the array.
        String[] tags = {"Pop Rock", "Folk-Rock", "Hard Rock", "Polka", "Latin Jazz", "Punk Rock"};
        int i = 0;
        for (Song song : library.getSongs()) {
            MusicPlayerApplication.getAppComponent().getDaoSession().getGenreSongsDao()
                    .insert(new GenreSongs(null, tags[i++], (long) song.getId(), 0L));
        }
        Map<String, String> placed = new HashMap<>();
        for (Genre genre : library.getGenres()) {
            for (Song song : genre.getSongs()) {
                // Maps each stored tag to the genre it landed in; if a tag appeared under two
                // genres, the later one would win.
                placed.put(song.getGenre(), genre.getName());
            }
        }
        Map<String, String> expected = new HashMap<>();
        // "Pop Rock" holds both names, and lands in Pop because Pop comes first among the fixed
        // genres.
        expected.put("Pop Rock", "Pop");
        expected.put("Folk-Rock", "Rock");
        expected.put("Hard Rock", "Rock");
        // "Polka" holds no fixed genre name, so it lands in the "other" genre.
        expected.put("Polka", screens.app.getString(R.string.other));
        expected.put("Latin Jazz", "Jazz");
        expected.put("Punk Rock", "Rock");
        assertEquals(expected, placed);
    }
}
