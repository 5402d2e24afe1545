/*
 * One tab of the song-picking dialog: it lists items of the kind chosen by its "searchType"
 * argument and records which ones the user ticks. onCreateView binds the views, injects the
 * presenter and bus, then refresh asks the presenter to load that kind. bindData, when given a
 * List, builds a SongChooserAdapter over it. Checkbox changes come back through onItemAction into
 * a selection list keyed by name, which the pager reads through getSelectedSongs.
 */
package com.elmeno.app.musicplayer.tabDialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.ItemActionListener;
import com.elmeno.app.musicplayer.dashboard.album.AlbumModule;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.dashboard.album.BaseAlbumFragment;
import com.elmeno.app.musicplayer.dashboard.album.DaggerAlbumInjector;
import com.elmeno.app.musicplayer.model.MediaItem;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SearchFragment extends BaseAlbumFragment implements ItemActionListener {

    @BindView(R.id.searchFragmentView)
    GMRecyclerView searchFragmentView;
    /**
     * Replaced on every bindData call; onItemAction reads songs from it by position, and checkbox
     * events come only from this adapter, so it is set whenever they arrive.
     */
    private SongChooserAdapter adapter;
    /**
     * Assigned by injection in onCreateView; loadByType dereferences it, so it must be injected
     * before any load.
     */
    AlbumPresenter searchPresenter;
    RxBus playlistManager;
    /**
     * The fragment's own selection, unique by song name; it outlives bindData rebuilding the
     * adapter, which drops the adapter's own checked list.
     */
    private ArrayList<MediaItem> selectedSongs = new ArrayList<>();


    /**
     * Storing the kind in arguments lets the framework recreate the fragment with the same kind;
     * SearchPagerAdapter passes the page index, so 0 is all songs, 1 albums, 2 artists and 3
     * folders, as in loadByType.
     */
    public static SearchFragment newInstance(int caller) {

        Bundle args = new Bundle();
        args.putInt("searchType", caller);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Views are bound and the presenter injected before init, because init loads through
        // searchPresenter, which stays null until inject runs.
        ButterKnife.bind(this, view);
        DaggerAlbumInjector.builder().appComponent(MusicPlayerApplication.getAppComponent())
                .albumModule(new AlbumModule(this)).build().inject(this);

        init();
        return view;
    }

    private void init() {
        refresh();

    }

    /**
     * Any type outside 0 to 3 matches no case, so nothing is requested and the list stays empty.
     */
    public void loadByType(int type) {
        switch (type) {
            //ALL SONGS CASE
            case 0:
                searchPresenter.loadSongList();
                break;
            //ALBUM CASE

            case 1:
                searchPresenter.loadAlbumItems();
                break;
            //ARTIST CASE
            case 2:
                searchPresenter.loadArtistItems();
                break;

            //FOLDER CASE
            case 3:
                searchPresenter.loadFolderItems();
                break;
        }
    }

    @Override
    public void refresh() {
        // Needs the arguments set by newInstance; with no stored value the default -1 falls
        // through loadByType without loading.
        loadByType(getArguments().getInt("searchType", -1));
    }

    @Override
    public void bindData(Object items) {
        // items must be a List or the cast throws ClassCastException; a fresh adapter on each call
        // starts with nothing checked, while selectedSongs here is kept.
        adapter = new SongChooserAdapter((List) items, playlistManager, this);
        adapter.setSongs((List) items);
        // A new vertical LinearLayoutManager is attached on every bind, replacing the previous
        // one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        searchFragmentView.setLayoutManager(linearLayoutManager);
        searchFragmentView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter listens on the bus from its construction; the tab's end ends that too.
        if (searchPresenter != null) searchPresenter.dispose();
    }


    @Override
    public void onItemAction(View item, int position) {

        // The adapter sets song.setEnabled to the new check state before calling here, so
        // isEnabled tells whether the box was just ticked or cleared.
        MediaItem song = adapter.getSong(position);
        // Only checkbox events change the selection; other views reported with a position are
        // ignored.
        if (item instanceof SmoothCheckBox) {
            if (song.isEnabled()) {
                addSelected(song);
            } else {
                removeSelected(song);
            }
        }
    }

    // adds the song unless one with the same name is already selected
    public void addSelected(MediaItem song) {
        // Names are compared with equals, so two distinct items sharing a name count as one; the
        // scan does not stop at the first match.
        boolean availabilityCheck = false;
        for (MediaItem allSong : selectedSongs) {
            if (allSong.getName().equals(song.getName())) {
                availabilityCheck = true;
            }
        }
        if (!availabilityCheck) {
            selectedSongs.add(song);
        }
    }

    public void removeSelected(MediaItem song) {
        // The iterator's remove deletes during the loop without a ConcurrentModificationException;
        // every entry with the song's name goes, e.g. ["A","B"] minus "A" leaves ["B"], and an
        // absent name changes nothing.
        Iterator<MediaItem> itr = selectedSongs.iterator();
        while (itr.hasNext()) {
            MediaItem allSong = itr.next();
            if (song.getName().equals(allSong.getName())) {
                itr.remove();
            }
        }
    }

    /**
     * Returns the live list, not a copy, so later ticks show through;
     * SearchPagerAdapter.getAllSongs copies it into its own list.
     */
    public Collection<? extends MediaItem> getSelectedSongs() {
        return selectedSongs;
    }

}
