/*
 * Checks how MusicLibrary.getArtistBio picks and trims an artist's biography from the summary and
 * content strings staged on AppHost.lastFm. The short form comes from the summary and the full
 * form from the content. The lookups are made through the library obtained from the app component.
 */
package com.elmeno.app.musicplayer.dashboard;

import static org.junit.Assert.assertEquals;

import com.elmeno.app.musicplayer.LibraryScreens;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    /**
     * Only the name varies between artists here; the other constructor arguments are fixed.
     */
    private static Album artist(String name) {
        return new Album(1, name, 1, 1, -1);
    }

    /**
     * The short bio is the summary, cut to 200 characters; the full bio the content up to its
     * link. A bio without a link is given whole; an artist Last.fm does not know gives no bio.
     */
    @Test
    public void artistBioRules() throws Exception {
        // Created only for its construction, before the app component and its library are used;
        // the instance is never kept.
        new LibraryScreens();
        String words = "The Long Band plays long songs. ";
        // Each phrase is 32 characters long, so seven copies give 224 characters, which is past
        // the 200-character cut.
        String summary = words + words + words + words + words + words + words;
        AppHost.lastFm.artist("Long Band", summary + "<a href=\"music/Long+Band\">Read more</a>",
                "Everything about the Long Band. <a href=\"music/Long+Band\">Read more</a> Licence.");
        AppHost.lastFm.artist("Short Band", "Short. <a href=\"music/Short+Band\">Read more</a>", "Short. <a href=\"x\">Read more</a>");
        AppHost.lastFm.artist("Quiet Band", "A band without a page.", "A band without a page, nor a link.");
        AppHost.lastFm.artist("Plain Band", "Plain. <a href=\"music/Plain+Band\">Read more</a>", "Plain, all of it.");
        MusicLibrary library = MusicPlayerApplication.getAppComponent().getDashboardHelper();

        // 200 characters of the 224 are kept, then "..." is appended.
        assertEquals(summary.substring(0, 200) + "...", library.getArtistBio(artist("Long Band"), false));
        // Everything before the "<a" link is kept, including the trailing space.
        assertEquals("Everything about the Long Band. ", library.getArtistBio(artist("Long Band"), true));
        // A summary under 200 characters is returned as it is, link markup included.
        assertEquals("Short. <a href=\"music/Short+Band\">Read more</a>", library.getArtistBio(artist("Short Band"), false));
        assertEquals("A band without a page.", library.getArtistBio(artist("Quiet Band"), false));
        assertEquals("A band without a page, nor a link.", library.getArtistBio(artist("Quiet Band"), true));
        assertEquals("Plain, all of it.", library.getArtistBio(artist("Plain Band"), true));
        // An artist with nothing staged gives the empty string rather than null.
        assertEquals("", library.getArtistBio(artist("Nobody Known"), false));
    }
}
