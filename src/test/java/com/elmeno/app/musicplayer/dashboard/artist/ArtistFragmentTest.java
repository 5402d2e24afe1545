/*
 * Drives the artists tab: the artist count, names and album counts, the grid-to-list toggle, and
 * opening an artist, which must pass the chosen artist to the detail screen as a parcelable
 * "artist" extra.
 */
package com.elmeno.app.musicplayer.dashboard.artist;

import static com.elmeno.app.musicplayer.LibraryScreens.page;
import static com.elmeno.app.musicplayer.LibraryScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.LibraryScreens;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.artistdetail.ArtistDetailActivity;
import com.elmeno.app.musicplayer.model.Album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArtistFragmentTest {

    @Test
    public void listsArtistsWithCountsTogglesAndOpensTheArtist() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        // page returns the ArtistFragment's view from a dashboard opened with argument 3.
        View tab = page(screens.dashboard(3), ArtistFragment.class);
        RecyclerView artists = tab.findViewById(R.id.artistRecycler);
        assertEquals("3 " + screens.app.getString(R.string.artist_listed), ((TextView) tab.findViewById(R.id.artistTopTxt)).getText().toString());
        assertEquals(Arrays.asList("Mira Vale", "Oscar Finch Trio"), texts(artists, R.id.musicText));
        // Both listed artists show one album each.
        assertEquals(Arrays.asList("1 Albums", "1 Albums"), texts(artists, R.id.musicArtistText));

        // The toggle leaves the grid layout, and the label then reads the list string.
        tab.findViewById(R.id.artistImageLayout).performClick();
        screens.idle();
        assertTrue(!(artists.getLayoutManager() instanceof GridLayoutManager));
        assertEquals(screens.app.getString(R.string.list), ((TextView) tab.findViewById(R.id.artistImagetxt)).getText().toString());

        // follow returns the activity started by the tap, so the extra can be read from its
        // intent.
        screens.tap(artists, "Oscar Finch Trio");
        ArtistDetailActivity detail = screens.follow(ArtistDetailActivity.class);
        assertEquals("Oscar Finch Trio", ((Album) detail.getIntent().getParcelableExtra("artist")).getName());
    }
}
