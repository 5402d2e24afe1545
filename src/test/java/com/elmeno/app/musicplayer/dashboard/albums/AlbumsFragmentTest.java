/*
 * Drives the albums tab: the carousel shows albums, and the centred album's songs and total time
 * fill the views below it. Scrolling the carousel changes the centred album, and the image layouts
 * switch between carousel and grid. The view is found with page on a dashboard opened with
 * argument 2, and LibraryScreens helpers read the row texts and wait on updates.
 */
package com.elmeno.app.musicplayer.dashboard.albums;

import static com.elmeno.app.musicplayer.LibraryScreens.page;
import static com.elmeno.app.musicplayer.LibraryScreens.texts;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.LibraryScreens;
import com.elmeno.app.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumsFragmentTest {

    @Test
    public void carouselShowsTheCentredAlbumsSongsAndTimeAndGridToggles() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        View tab = page(screens.dashboard(2), AlbumsFragment.class);
        View carousel = tab.findViewById(R.id.albumListRecycler);
        View songs = tab.findViewById(R.id.albumSongRecyclerView);
        TextView time = tab.findViewById(R.id.durationTxt);
        // The header counts three albums in all.
        assertEquals("3 " + screens.app.getString(R.string.albums_listed), ((TextView) tab.findViewById(R.id.albumTopTxt)).getText().toString());
        assertEquals("City Glow", texts(carousel, R.id.musicText).get(0));
        // The first carousel item's subtitle is its song count.
        assertEquals("2 Songs", texts(carousel, R.id.musicArtistText).get(0));
        assertEquals(Arrays.asList("Neon Rain", "Paper Hearts"), texts(songs, R.id.musicText));
        // The two songs of City Glow add up to 68 seconds, shown as "1 min 8 s".
        assertEquals("1 min 8 s", time.getText().toString());

        RecyclerView albums = (RecyclerView) carousel;
        // Scrolling by one item's width moves the next album into the centre.
        albums.scrollBy(albums.getChildAt(0).getWidth(), 0);
        // Waits for the song list to switch to the newly centred album before the name and time
        // are read.
        screens.until(() -> texts(songs, R.id.musicText).equals(Arrays.asList("Blue Hour", "Slow Smoke")));
        assertEquals("Late Sessions", ((TextView) tab.findViewById(R.id.albumNameTxt)).getText().toString());
        // The Late Sessions songs add up to 71 seconds, shown as "1 min 11 s".
        assertEquals("1 min 11 s", time.getText().toString());

        // Tapping the image layout swaps the carousel for the grid.
        tab.findViewById(R.id.albumImageLayout).performClick();
        screens.idle();
        assertEquals(View.GONE, tab.findViewById(R.id.parentAlbums).getVisibility());
        RecyclerView grid = tab.findViewById(R.id.albumGridRecycler);
        // The grid's adapter holds all three albums, while texts returns the two titles checked
        // here.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(Arrays.asList("City Glow", "Late Sessions"), texts(grid, R.id.musicText));
        // Tapping the grid's image layout brings the carousel back.
        tab.findViewById(R.id.albumGridImageLayout).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.gridLayout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.parentAlbums).getVisibility());
    }
}
