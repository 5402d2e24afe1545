/*
 * Robolectric tests of ArtistDetailActivity over the sample library. The first copies a sample
 * song into a second album of the same artist, rescans, opens the artist, and checks name, bio,
 * photo, album count and album order; then it checks that play-all, one album's play-all and
 * tapping a song inside an album each send the expected PlaylistEvent or PlaylistEntry on the bus.
 * The second turns the isShowPhoto preference off and checks the image shows the no_cover_artist
 * drawable.
 */
package com.elmeno.app.musicplayer.artistdetail;

import static com.elmeno.app.musicplayer.LibraryScreens.texts;
import static com.elmeno.app.musicplayer.LibraryScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.musicplayer.LibraryScreens;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;
import com.elmeno.app.musicplayer.utils.models.PlaylistEvent;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import media.MediaLibraryProvider;

@RunWith(RobolectricTestRunner.class)
public class ArtistDetailActivityTest {

    @Test
    public void showsPhotoBioAndAlbumsAndPlaysAllAnAlbumOrASong() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        // A second album of The Amber Lanes, so that the screen groups the artist's songs by album.
        File music = new File(screens.app.getCacheDir(), "music");
        // The tags are edited in memory and written to a new file, so the source song stays as it
        // was.
        Mp3File demo = new Mp3File(new File(music, "Rock and Pop/01 Morning Light.mp3"));
        ID3v2 tag = demo.getId3v2Tag();
        tag.setTitle("Back Porch");
        tag.setAlbum("Porch Demos");
        demo.save(new File(music, "Rock and Pop/03 Back Porch.mp3").getPath());
        // The new file only reaches the artist list after this rescan.
        MediaLibraryProvider.rescan();
        Album artist = null;
        // Keeps the last artist entry with that name; artist stays null if none matches.
        for (Album each : MusicPlayerApplication.getAppComponent().getDashboardHelper().getArtists()) {
            artist = each.getName().equals("The Amber Lanes") ? each : artist;
        }

        ArtistDetailActivity screen = screens.host.start(ArtistDetailActivity.class,
                new Intent(screens.app, ArtistDetailActivity.class).putExtra("artist", artist));
        TextView bio = screen.findViewById(R.id.artistBioText);
        ImageView photo = screen.findViewById(R.id.art_det_img_art);
        // Bio and photo load off the main thread, so the test waits until the bio has text and the
        // photo bitmap is 300 pixels wide.
        screens.until(() -> bio.getText().length() > 0
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 300);
        assertEquals("The Amber Lanes", ((TextView) screen.findViewById(R.id.artistText)).getText().toString());
        assertTrue(bio.getText().toString().startsWith("The Amber Lanes are a four-piece rock band."));
        // The count ends in "(2)" because of the album made above.
        assertTrue(((TextView) screen.findViewById(R.id.artistAlbums)).getText().toString().endsWith("(2)"));
        RecyclerView albums = screen.findViewById(R.id.outerRecyclerView);
        screens.until(() -> albums.getChildCount() == 2);
        // The album made above is listed first.
        assertEquals(Arrays.asList("Porch Demos", "Northern Roads"), texts(albums, R.id.art_def_out_album));

        // Play-all sends the artist's three songs; the new song comes first, followed by the other
        // album's two.
        screen.findViewById(R.id.playAllLayout).performClick();
        assertEquals(Arrays.asList("Back Porch", "Morning Light", "Open Highway"),
                titles(screens.sent(PlaylistEvent.class).get(0).getPlaylist().getSongs()));
        // Child 1 is the second album card, so its own play-all sends only that album's two songs.
        albums.getChildAt(1).findViewById(R.id.playAllLayout).performClick();
        assertEquals(Arrays.asList("Morning Light", "Open Highway"),
                titles(screens.sent(PlaylistEvent.class).get(1).getPlaylist().getSongs()));
        // Clicks the second album's card and lets the app run, then taps the Open Highway row
        // inside it; the newest PlaylistEntry sent must name that song.
        albums.getChildAt(1).findViewById(R.id.cardLayout).performClick();
        screens.idle();
        screens.tap(albums.getChildAt(1), "Open Highway");
        List<PlaylistEntry> entries = screens.sent(PlaylistEntry.class);
        assertEquals("Open Highway", entries.get(entries.size() - 1).song.getTitle());
    }

    /** With the isShowPhoto setting off the artist gets no photo, only the bio. */
    @Test
    public void noPhotoWhenPhotosAreOff() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        // Committed before the screen starts, so the activity reads the setting as off.
        PreferenceManager.getDefaultSharedPreferences(screens.app).edit().putBoolean("isShowPhoto", false).commit();
        Album artist = MusicPlayerApplication.getAppComponent().getDashboardHelper().getArtists().get(0);
        ArtistDetailActivity screen = screens.host.start(ArtistDetailActivity.class,
                new Intent(screens.app, ArtistDetailActivity.class).putExtra("artist", artist));
        // Waits for the bio to load, then idles so any photo step after it has run before the
        // image is checked.
        screens.until(() -> ((TextView) screen.findViewById(R.id.artistBioText)).getText().length() > 0);
        screens.idle();
        // sameAs compares the two bitmaps pixel by pixel, not the drawable objects.
        assertTrue(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.art_det_img_art)).getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) screen.getDrawable(R.drawable.no_cover_artist)).getBitmap()));
    }
}
