/*
 * Shows a search screen whose presenter, built in onCreate from SearchModule and the app
 * component, does the searching and history storage and calls back into the SearchCallbacks
 * methods here. Each text change goes to runSearch: a blank query asks for the history, and other
 * text shows the loading view and starts a search. Results and history come back through
 * showResults, showHistory and updateHistory, which switch which lists and placeholders are
 * visible. Event subscriptions follow onStart and onStop, and the player service is unbound in
 * onDestroy.
 */
package com.elmeno.app.musicplayer.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.db.HistoryRecord;
import com.elmeno.app.musicplayer.model.Library;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.elmeno.app.musicplayer.utils.listener.SearchHistoryListener;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

import java.io.File;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The library search, opened from the dashboard's toolbar. A typed query lists the matching songs,
 * albums, artists and playlists under their headers; an empty query shows the last searches, each
 * submitted query is saved to them, a tapped one is searched again and a swiped one removed.
 */
public class SearchActivity extends ThemedActivity implements SearchCallbacks, SearchHistoryListener {

    Toolbar toolbar;
    SearchView searchView;
    GMRecyclerView searchRecyclerView;
    GMRecyclerView searchHistoryRecyclerView;
    CoordinatorLayout activitySearch;
    LinearLayout historyHeaderLayout;
    LinearLayout emptyView;
    LinearLayout loadingView;
    TextView emptyTextView;

    /**
     * Injected by the component built in onCreate; it is not usable before that line runs.
     */
    SearchPresenter searchPresenter;
    RxBus eventBus;

    /**
     * The list shown by the history adapter. Swipes index into it by adapter position, so it must
     * be the same list the adapter holds; showHistory sets both together.
     */
    private List<HistoryRecord> history;
    private SearchHistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Views are bound before injection because the presenter can call back into methods that
        // touch these views.
        ButterKnife.bind(this);
        SearchComponentImpl.builder().searchModule(new SearchModule(this))
                .appComponent(MusicPlayerApplication.getAppComponent()).build().inject(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows of the history list can only be swiped, left or right; dragging is turned off by
        // returning false from onMove.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // This works only after showHistory has set history; the presenter gets the
                // record's key and the list, then reports back through updateHistory.
                searchPresenter.removeSearchHistory(history.get(viewHolder.getAdapterPosition()).getKey(), history);
            }
        }).attachToRecyclerView(searchHistoryRecyclerView);

        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only non-blank queries are saved, trimmed, so "  rock " is stored as "rock". The
                // two zeros are passed to the presenter as they stand.
                if (!query.trim().isEmpty()) {
                    searchPresenter.saveSearchHistory(query.trim(), 0, 0);
                }
                // Clearing focus hides the keyboard; the results already came from the text
                // change.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                runSearch(newText);
                return true;
            }
        });
        // Starts on the history, since the query is empty when the screen opens.
        searchPresenter.showSearchHistory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscriptions are paired with onStop, so events arrive only while the screen is visible.
        searchPresenter.subscribeToEvents();
    }

    @Override
    protected void onStop() {
        searchPresenter.unsubscribeFromEvents();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        searchPresenter.unbindPlayerService();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty query shows the history, any other text the library's matches.
     */
    private void runSearch(String query) {
        // Blank and whitespace-only text counts as empty, so typing spaces shows the history
        // instead of searching.
        if (query.trim().isEmpty()) {
            searchPresenter.showSearchHistory();
        } else {
            // Everything else is hidden while the search runs; showResults later swaps the loading
            // view for the results list.
            setHistoryVisible(false);
            emptyView.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            searchPresenter.search(query.trim());
        }
    }

    private void setHistoryVisible(boolean visible) {
        historyHeaderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        searchHistoryRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A header was tapped: the dashboard turns to that tab, so the search closes.
     */
    @Override
    public void hideResults() {
        finish();
    }

    @Override
    public void showResults(Library filteredItems) {
        // A result that arrives after the query was cleared again is dropped.
        if (searchView.getQuery().toString().trim().isEmpty()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        setHistoryVisible(false);
        // A new adapter is built for each result, so older results never mix into the list; it
        // gets the event bus to post row actions.
        searchRecyclerView.setAdapter(new SearchAdapter(filteredItems, eventBus));
        searchRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the song's tags.
     */
    @Override
    public void showSong(Song song) {
        new AlertDialog.Builder(this).setTitle(R.string.show_metadata)
                .setMessage(song.getTitle() + "\n" + song.getArtist() + "\n" + song.getAlbum() + "\n" + song.getPath())
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showHistory(List<HistoryRecord> state) {
        // The list and the adapter are replaced together, so swipe positions index into the same
        // list the adapter shows.
        history = state;
        historyAdapter = new SearchHistoryAdapter(history, this, this);
        searchHistoryRecyclerView.setAdapter(historyAdapter);
        loadingView.setVisibility(View.GONE);
        searchRecyclerView.setVisibility(View.GONE);
        updateHistory(history);
    }

    @Override
    public void updateHistory(List<HistoryRecord> orderedHistory) {
        // The history list is shown only when it has entries; with none, the empty view takes its
        // place.
        historyAdapter.notifyDataSetChanged();
        setHistoryVisible(!orderedHistory.isEmpty());
        emptyView.setVisibility(orderedHistory.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shares the song's file (the presenter's answer to the share action).
     */
    @Override
    public void playSong(Song song) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(song.getPath())));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    @Override
    public void showMessage(int message) {
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds the songs to a new playlist named in a dialog.
     */
    @Override
    public void showSongs(final List<Song> results) {
        // The dialog's text field holds the playlist name; it is read only when OK is pressed.
        final EditText name = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.add_to_playlist).setView(name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = name.getText().toString().trim();
                        // A blank or whitespace-only name falls back to "noname"; the playlist is
                        // written through this activity's content resolver.
                        searchPresenter.createPlaylist(getContentResolver(), title.isEmpty() ? "noname" : title, results);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * A history row was tapped: its text is searched (and saved) again.
     */
    @Override
    public void search(String text) {
        // Passing true submits as well: setting the text runs onQueryTextChange and so the search,
        // and the submit saves the query to the history again.
        searchView.setQuery(text, true);
    }
}
