/*
 * Tests the radio tab: the station list and its playback, next and previous in radio mode, image
 * retries against a stub server that answers every request with 404, and the tag and favourite
 * filters. Station stream addresses are built from the "radio_url" preference. Playback state is
 * read back from the shared preferences and from the PlaySongEvent captured by screens.sent.
 */
package com.elmeno.app.musicplayer.dashboard.radio;

import static com.elmeno.app.musicplayer.LibraryScreens.page;
import static com.elmeno.app.musicplayer.LibraryScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.musicplayer.LibraryScreens;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.player.PlayerService;
import com.elmeno.app.musicplayer.utils.models.PlaySongEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest {

    @Test
    public void listsTheStationsPlaysOneAndStepsInRadioMode() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        // page returns the RadioFragment's view from a dashboard opened with argument 6.
        View tab = page(screens.dashboard(6), RadioFragment.class);
        ListView stations = tab.findViewById(R.id.radio_list);
        // Five stations in all; only the first three names are checked.
        assertEquals(5, stations.getAdapter().getCount());
        assertEquals(Arrays.asList("Amber Lanes FM", "City Glow Radio", "Late Sessions Jazz"),
                texts(stations, R.id.radio_name).subList(0, 3));

        screens.tap(stations, "City Glow Radio");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screens.app);
        String radio = prefs.getString("radio_url", null);
        PlaySongEvent play = screens.sent(PlaySongEvent.class).get(0);
        // The stream address is the base URL, then "streams/", then the station's slug.
        assertEquals(radio + "streams/city-glow-radio", play.getUri());
        assertEquals("City Glow Radio", play.getTitle());
        assertEquals(radio + "streams/city-glow-radio", prefs.getString("songuri", ""));
        // The -1 default catches a missing "playingId".
        assertEquals(0, prefs.getInt("playingId", -1));

        // Sends PLAY_NEXT straight to the service: City Glow Radio is second in the list, so the
        // next station is Late Sessions Jazz at index 2.
        screens.app.startService(new Intent(screens.app, PlayerService.class).setAction("com.elmeno.app.musicplayer.player.PLAY_NEXT"));
        screens.idle();
        assertEquals(radio + "streams/late-sessions-jazz", prefs.getString("songuri", ""));
        assertEquals(2, prefs.getInt("songindex", -1));
        // PLAY_PREVIOUS steps back to City Glow Radio.
        screens.app.startService(new Intent(screens.app, PlayerService.class).setAction("com.elmeno.app.musicplayer.player.PLAY_PREVIOUS"));
        screens.idle();
        assertEquals(radio + "streams/city-glow-radio", prefs.getString("songuri", ""));

        tab.findViewById(R.id.favorifilter).performClick();
        screens.idle();
        // With no stations marked, the favourites filter leaves the list empty.
        assertEquals(0, stations.getAdapter().getCount());
        screens.app.startService(new Intent(screens.app, PlayerService.class).setAction("com.elmeno.app.musicplayer.player.PLAY_NEXT"));
        screens.idle();
        // Stepping next over the empty filtered list must write nothing to the EventBus log tag.
        assertEquals(Arrays.asList(), ShadowLog.getLogsForTag("EventBus"));
    }

    /** A station image that the service lacks is asked for once more, then left to the placeholder. */
    @Test
    public void aMissingStationImageIsNotAskedForAgainAndAgain() throws Exception {
        // Requests are recorded from the stub server's handler while the test reads the list, so a
        // copy-on-write list is used.
        final List<String> asked = new CopyOnWriteArrayList<>();
        StubServer noImages = new StubServer() {
            @Override
            protected void handle(Request request) throws IOException {
                asked.add(request.path);
                // Every request, images included, gets a 404 with an empty body.
                request.respond(404, "text/plain", new byte[0]);
            }
        };
        // The stub's address is stored before the dashboard is built, so the tab loads its station
        // images from the stub.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(DashboardMusicActivity.RADIO_URL_KEY, noImages.start()).commit();
        try {
            LibraryScreens screens = new LibraryScreens();
            page(screens.dashboard(6), RadioFragment.class);
            // Three rounds of idling the main thread and waiting up to 500 on background work give
            // any retries time to happen.
            for (int frame = 0; frame < 3; frame++) {
                screens.idle();
                screens.host.awaitBackground(500);
            }

            assertTrue(asked.contains("/images/101.jpg"));
            for (String image : asked) {
                // Each path may be asked for at most twice: the first request and one retry.
                assertTrue(image, Collections.frequency(asked, image) <= 2);
            }
        } finally {
            // Stopping in finally frees the stub server even when an assertion fails.
            noImages.stop();
        }
    }

    /** The tag filter keeps the stations carrying the tag; the favourites filter those with a heart. */
    @Test
    public void tagAndFavouriteFilters() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        View tab = page(screens.dashboard(6), RadioFragment.class);
        ListView stations = tab.findViewById(R.id.radio_list);

        tab.findViewById(R.id.kategorifilter).performClick();
        MaterialDialog tags = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Choose a category", tags.getTitleView().getText().toString());
        // The negative button is the one that clears the filter.
        assertEquals("Clear filter", tags.getActionButton(DialogAction.NEGATIVE).getText().toString());
        assertEquals(Arrays.asList("Jazz", "Pop", "Rock", "News"), tags.getItems().subList(0, 4));
        // Index 1 is the Pop tag.
        tags.setSelectedIndex(1);
        tags.getActionButton(DialogAction.POSITIVE).performClick();
        screens.idle();
        assertEquals(Arrays.asList("City Glow Radio", "Northern Roads"), texts(stations, R.id.radio_name));
        tab.findViewById(R.id.kategorifilter).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        screens.idle();
        assertEquals(5, stations.getAdapter().getCount());

        // Taps the heart in the third row.
        stations.getChildAt(2).findViewById(R.id.addToFavorite).performClick();
        // The "103" key must now hold false; the true default makes the check fail if the key was
        // never written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screens.app).getBoolean("103", true));
        tab.findViewById(R.id.favorifilter).performClick();
        screens.idle();
        assertEquals("Favorite stations", ((TextView) tab.findViewById(R.id.playAll)).getText().toString());
        List<String> favourites = texts(stations, R.id.radio_name);
        // Only the third station remains under the favourites filter.
        assertEquals(Arrays.asList("Late Sessions Jazz"), favourites);
    }
}
