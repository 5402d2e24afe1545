/*
 * Exercises the search screen opened from the dashboard. Typed queries fill a result list grouped
 * under song, album, artist and playlist headers. Tapping a row plays a song or opens the item's
 * screen, headers switch the dashboard's tabs, and submitted queries build a capped history.
 * Results are read by binding a fresh view holder from the adapter for every position rather than
 * reading laid-out children, so rows off screen are checked too. Some tests first insert an empty
 * playlist through the content resolver, so playlist results and their edge cases appear.
 */
package com.elmeno.app.musicplayer.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.artistdetail.ArtistDetailActivity;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.db.HistoryRecord;
import com.elmeno.app.musicplayer.db.SearchHistoryDao;
import com.elmeno.app.musicplayer.list.ListMusicActivity;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.player.PlayerService;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.start.SampleMusic;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private DashboardMusicActivity dashboard;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isShowPhoto", false).commit();
        host = new AppHost(SampleMusic.make(folder.newFolder("music")));
        dashboard = host.start(DashboardMusicActivity.class, new Intent(app, DashboardMusicActivity.class));
        host.idle(1000);
    }

    /** Taps the dashboard's search item and follows the search screen it opens. */
    private SearchActivity openSearch() throws Exception {
        dashboard.findViewById(R.id.action_search).performClick();
        Intent next = host.nextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = host.start(SearchActivity.class, next);
        host.idle(500);
        return search;
    }

    private void search(final SearchActivity search, String query, boolean submit) throws Exception {
        search.searchView.setQuery(query, submit);
        // The search counts as finished once the results list is visible and the loading view is
        // gone. The wait allows up to five seconds.
        assertTrue(host.waitFor(() -> search.searchRecyclerView.getVisibility() == View.VISIBLE
                && search.loadingView.getVisibility() == View.GONE, 5000));
    }

    /** The result list's rows, each bound by the search adapter: header or row text. */
    private List<RecyclerView.ViewHolder> rows(SearchActivity search) {
        RecyclerView.Adapter adapter = search.searchRecyclerView.getAdapter();
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a new holder of its own view type, so headers and item rows are
            // bound by their own code paths.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(search.searchRecyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder);
        }
        return rows;
    }

    private static String text(RecyclerView.ViewHolder holder) {
        // Headers get a leading "# " so the expected lists can tell them apart from items.
        if (holder instanceof SearchAdapter.ViewHolderHeader) {
            return "# " + ((SearchAdapter.ViewHolderHeader) holder).searchedHeader.getText();
        }
        TextView second = ((SearchAdapter.ViewHolder) holder).searchedSongArtist;
        // The second text is appended after " / " only when that view is visible and not empty.
        // For example, an artist row yields just "Oscar Finch Trio".
        return ((SearchAdapter.ViewHolder) holder).searchedSongName.getText()
                + (second.getVisibility() == View.VISIBLE && second.length() > 0 ? " / " + second.getText() : "");
    }

    private List<String> texts(SearchActivity search) {
        List<String> texts = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : rows(search)) {
            texts.add(text(holder));
        }
        return texts;
    }

    @Test
    public void aTypedQueryListsItsMatchesAndATappedSongPlays() throws Exception {
        SearchActivity search = openSearch();
        search(search, "neon", false);

        // Every group keeps a header even when empty, reading "... not found", so all four groups
        // always appear. Here only one song matches.
        assertEquals(Arrays.asList("# Song", "Neon Rain / Mira Vale", "# Albums not found", "# Artists not found",
                "# Playlists not found"), texts(search));

        // Child one is the Neon Rain row, just under the Song header.
        View row = search.searchRecyclerView.getChildAt(1);
        row.findViewById(R.id.musicProperties).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        // The row's properties button must open a showing popup whose menu has an item with id
        // zero.
        assertNotNull(menu.getMenu().findItem(0));

        row.performClick();
        // The player service is fetched from the host's record of started services, and the wait
        // allows time for playback to begin.
        PlayerService player = (PlayerService) host.service(PlayerService.class.getName()).get();
        assertTrue(host.waitFor(() -> player.getCurrentSong() != null
                && "Neon Rain".equals(player.getCurrentSong().getTitle()), 5000));

        search.onBackPressed();
        host.idle(500);
        // Leaving search must unbind the presenter's service connection.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(search.searchPresenter));
    }

    @Test
    public void resultsAreGroupedUnderSongAlbumArtistAndPlaylistHeaders() throws Exception {
        // Uppercase "O" still matches "Blue Hour", so matching ignores case and looks inside
        // names. Within each group, items come in alphabetical order.
        SearchActivity search = searchWithEmptyPlaylist("O");

        assertEquals(Arrays.asList("# Song", "Blue Hour / Oscar Finch Trio", "Morning Light / The Amber Lanes",
                "Neon Rain / Mira Vale", "Open Highway / The Amber Lanes", "Slow Smoke / Oscar Finch Trio",
                "# Album", "City Glow / Mira Vale", "Late Sessions / Oscar Finch Trio",
                "Northern Roads / The Amber Lanes", "# Artist", "Oscar Finch Trio", "# Playlist", "Road Trip"),
                texts(search));

        // When nothing matches, every header is in its "not found" form. Note that the song header
        // then reads "Songs", while the found form is "Song".
        search(search, "zzz", false);
        assertEquals(Arrays.asList("# Songs not found", "# Albums not found", "# Artists not found", "# Playlists not found"),
                texts(search));
    }

    @Test
    public void headerTapsTurnTheDashboardAndItemTapsShowTheItem() throws Exception {
        // The row indices below follow the order asserted for the same letter in the previous
        // test: 7 is the first album, 10 the Artist header, 11 its artist and 13 the playlist.
        SearchActivity search = searchWithEmptyPlaylist("o");
        List<RecyclerView.ViewHolder> rows = rows(search);
        ViewPager tabs = dashboard.findViewById(R.id.viewPager);

        ((SearchAdapter.ViewHolder) rows.get(7)).searchedSongLayout.performClick();   // album City Glow
        host.idle(500);
        // Tapping the album (row 7) turns the dashboard's pager to tab 2 and opens the list
        // screen, with the album passed as a Playlist extra.
        assertEquals(2, tabs.getCurrentItem());
        Intent shown = host.nextStartedActivity();
        assertEquals(ListMusicActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("City Glow", ((Playlist) shown.getParcelableExtra("list_data")).getTitle());

        ((SearchAdapter.ViewHolder) rows.get(11)).searchedSongLayout.performClick();  // artist Oscar Finch Trio
        host.idle(500);
        shown = host.nextStartedActivity();
        assertEquals(ArtistDetailActivity.class.getName(), shown.getComponent().getClassName());
        // Tapping the artist (row 11) starts the artist screen, with the artist passed as an Album
        // extra.
        assertEquals("Oscar Finch Trio", ((Album) shown.getParcelableExtra("artist")).getName());

        ((SearchAdapter.ViewHolder) rows.get(13)).searchedSongLayout.performClick();  // playlist Road Trip
        host.idle(500);
        // Tapping the playlist (row 13) turns the pager to tab 1 and passes the playlist as a
        // Category extra.
        assertEquals(1, tabs.getCurrentItem());
        shown = host.nextStartedActivity();
        assertEquals("Road Trip", ((Category) shown.getParcelableExtra("list_data")).getName());
        // Item taps keep search open; only the header tap below finishes it.
        assertFalse(search.isFinishing());

        ((SearchAdapter.ViewHolderHeader) rows.get(10)).layoutHeader.performClick();   // header Artist
        host.idle(500);
        // Tapping the Artist header (row 10) turns the dashboard to tab 3 and closes search.
        assertEquals(3, tabs.getCurrentItem());
        assertTrue(search.isFinishing());
    }

    @Test
    public void queueingAnEmptyPlaylistWhileASongPlaysKeepsTheQueue() throws Exception {
        SearchActivity search = searchWithEmptyPlaylist("o");
        // Row 3 is Neon Rain: the Song header, then Blue Hour and Morning Light come before it.
        List<RecyclerView.ViewHolder> rows = rows(search);
        ((SearchAdapter.ViewHolder) rows.get(3)).searchedSongLayout.performClick();   // song Neon Rain
        PlayerService player = (PlayerService) host.service(PlayerService.class.getName()).get();
        assertTrue(host.waitFor(() -> player.getCurrentSong() != null
                && "Neon Rain".equals(player.getCurrentSong().getTitle()), 5000));
        // The queue is copied into a new list so that later changes cannot alter the expected
        // value.
        List<Song> queued = new ArrayList<>(player.getQueue());

        ((SearchAdapter.ViewHolder) rows.get(13)).searchPropertiesImg.performClick();  // playlist Road Trip
        // Pressing the playlist row's properties button opens a menu whose item zero must be Add
        // to queue.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Add to queue", menu.getMenu().findItem(0).getTitle().toString());
        menu.getMenu().performIdentifierAction(0, 0);
        host.idle(500);

        // Queueing an empty playlist must neither stop the current song nor change the queue.
        assertEquals("Neon Rain", player.getCurrentSong().getTitle());
        assertEquals(queued, player.getQueue());
    }

    /** Adds the empty playlist "Road Trip" to the library, then searches text. */
    private SearchActivity searchWithEmptyPlaylist(String text) throws Exception {
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Road Trip");
        app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        SearchActivity search = openSearch();
        search(search, text, false);
        return search;
    }

    private List<String> historyShown(SearchActivity search) {
        List<String> names = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : historyRows(search)) {
            names.add(((SearchHistoryAdapter.ViewHolder) holder).searchText.getText().toString());
        }
        return names;
    }

    private List<RecyclerView.ViewHolder> historyRows(SearchActivity search) {
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        RecyclerView list = search.searchHistoryRecyclerView;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every history row is created with view type 0, since the history list is read as
            // having a single row type.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder);
        }
        return rows;
    }

    @Test
    public void historyKeepsTheLastTwentySearchesOnceEachAndShowsForAnEmptyQuery() throws Exception {
        SearchActivity search = openSearch();
        // Twenty-two distinct submitted queries overflow the cap of twenty by two, so query 1 and
        // query 2 drop out.
        for (int i = 1; i <= 22; i++) {
            search(search, "query " + i, true);
        }
        // Submitting query 5 again moves it to the top instead of adding a second entry.
        search(search, "query 5", true);
        // Clearing the query hides the results list and shows the history list.
        search.searchView.setQuery("", false);
        host.idle(500);

        assertEquals(View.GONE, search.searchRecyclerView.getVisibility());
        assertEquals(View.VISIBLE, search.searchHistoryRecyclerView.getVisibility());
        List<String> expected = new ArrayList<>();
        expected.add("query 5");
        // Builds the expected order, newest first: query 5, then 22 down to 3 with 5 skipped. That
        // adds nineteen entries, for twenty in all.
        for (int i = 22; expected.size() < 20; i--) {
            if (i != 5) {
                expected.add("query " + i);
            }
        }
        assertEquals(expected, historyShown(search));
        SearchHistoryDao dao = MusicPlayerApplication.getAppComponent().getDaoSession().getSearchHistoryDao();
        // The database holds a single row for query 5, so the repeat replaced the older entry
        // rather than adding another.
        assertEquals(1, dao.queryBuilder().where(SearchHistoryDao.Properties.HistoryName.eq("query 5")).count());

        // Swiping the top row removes that entry from the list and from the database.
        host.swipe(search.searchHistoryRecyclerView.getChildAt(0));
        assertEquals("query 22", historyShown(search).get(0));
        assertEquals(0, dao.queryBuilder().where(SearchHistoryDao.Properties.HistoryName.eq("query 5")).count());

        // Row one is now query 21. Tapping it fills the search box and stores it again as the
        // newest history row by id.
        historyRows(search).get(1).itemView.performClick();
        host.idle(500);
        assertEquals("query 21", search.searchView.getQuery().toString());
        HistoryRecord newest = dao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).limit(1).unique();
        assertEquals("query 21", newest.getName());
    }
}
