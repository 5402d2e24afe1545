/*
 * Lists songs so the user can pick one to cut, with a search box that narrows the list. onCreate
 * binds views, injects the presenter and event bus through a Dagger component, and then setupViews
 * asks the presenter for songs. Results come back through the CutterListView callbacks:
 * onSongsLoaded builds a new adapter, and onPlaylistLoaded swaps the songs in the existing one.
 * Search text changes go back to the presenter, so onPlaylistLoaded relies on onSongsLoaded having
 * already created the adapter.
 */
package com.elmeno.app.musicplayer.cutterlist;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Library;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

import java.util.List;

public class CutterListActivity extends ThemedActivity implements CutterListView {
    /**
     * Stays null until onSongsLoaded runs; onPlaylistLoaded casts it to CutterListAdapter.
     */
    private RecyclerView.Adapter adapter = null;

    @BindView(R.id.cutRecyclerView)
    GMRecyclerView cutRecyclerView;

    @BindView(R.id.activity_cut)
    LinearLayout activity_cut;

    @BindView(R.id.cutterListToolbar)
    Toolbar cutterListToolbar;

    CutterListPresenter presenter;

    RxBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        setContentView(R.layout.activity_cutter_list);
        super.onCreate(savedInstanceState);
        // Binding must happen before setupViews, which uses the bound recycler view, toolbar and
        // root layout.
        ButterKnife.bind(this);
        // Fills presenter and eventBus, and must come before setupViews because it calls
        // presenter.loadSongs. The module is given this activity as the CutterListView.
        DaggerCutterListComponent.builder()
                .appComponent(MusicPlayerApplication.getAppComponent())
                .cutterListModule(new CutterListModule(this))
                .build()
                .inject(this);
        setupViews();
    }

    public void setupViews() {
        LinearLayoutManager llm = new LinearLayoutManager(this);

        cutRecyclerView.setLayoutManager(llm);

        // The songs arrive later through onSongsLoaded.
        presenter.loadSongs();

        setSupportActionBar(cutterListToolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        cutterListToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // The divider direction follows the orientation of the root LinearLayout.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                cutRecyclerView.getContext(),
                activity_cut.getOrientation()
        );
        cutRecyclerView.addItemDecoration(mDividerItemDecoration);
    }

    @Override
    public void onSongsLoaded(List<Song> songs) {
        // Each full load creates a fresh adapter instead of updating the current one.
        adapter = new CutterListAdapter(songs,this,eventBus);
        cutRecyclerView.setAdapter(adapter);
    }

    /**
     * Puts the search results into the current adapter; this throws if no full load has created
     * the adapter yet.
     */
    @Override
    public void onPlaylistLoaded(Library library) {
        ((CutterListAdapter) adapter).setSongs(library.getSongs());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue;

        switch (item.getItemId()) {

            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.cutterlist_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.search);

        // Connects the search view to this activity's searchable configuration.
        SearchManager manager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setSearchableInfo(manager.getSearchableInfo(this.getComponentName()));

        // Finds the query field inside the search view by id so its text can be made white.
        EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
        searchPlate.setTextColor(Color.WHITE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing; returning true marks the event as handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Filtering starts at two characters: "a" changes nothing, "ab" searches, and
                // clearing the box reloads the full list.
                if (query.length() > 1) {

                    presenter.loadPlaylist(query);

                } else if (query.isEmpty()) {
                    presenter.loadSongs();
                }
                return true;
            }
        });

        // Both handlers return true so the search item may expand and collapse; they add no other
        // behaviour.
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
