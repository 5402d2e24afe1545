/*
 * Screen that lists playlists in two recyclers: an upper linear list and a three-column grid.
 * onCreateView binds the views with ButterKnife, injects the presenter, bus and preferences
 * through Dagger, and asks the presenter to load playlists. bindData receives the categories and
 * splits them into media entries for the upper list and named playlists for the grid, each with
 * its own PlaylistAdapter. The upper list hides while the app bar is fully collapsed.
 * onDestroyView detaches the adapters, and onDestroy disposes the presenter and clears the bound
 * views.
 */
package com.elmeno.app.musicplayer.dashboard.playlist;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.base.BaseMusicActivity;
import com.elmeno.app.musicplayer.dashboard.album.AlbumModule;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.dashboard.album.BaseAlbumFragment;
import com.elmeno.app.musicplayer.dashboard.album.DaggerAlbumInjector;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ui.GMButton;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseAlbumFragment implements View.OnClickListener {

    @BindView(R.id.playlistUpRecycler)
    GMRecyclerView playlistUpRecycler;
    @BindView(R.id.playlistRecycler)
    GMRecyclerView playlistRecycler;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.loadingView)
    LinearLayout loadingView;
    @BindView(R.id.playlistFloatingAction)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.addPlaylist)
    GMButton addPlaylist;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsing_toolbar;
    @BindView(R.id.playlistText)
    TextView playlistText;
    SharedPreferences preferences;
    /**
     * Set by Dagger during onCreateView and null before that, which is why refresh checks it.
     */
    AlbumPresenter presenter;
    RxBus clickListener;
    /**
     * Grid adapter. It stays null until the first bindData, and onReset relies on that to skip
     * reloading before any data has arrived.
     */
    private RecyclerView.Adapter recyclerAdapter = null;

    private Unbinder unbinder;

    public PlaylistFragment() {
    }

    public static PlaylistFragment newInstance() {
        PlaylistFragment fragment = new PlaylistFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        // Order matters here. Views must be bound before setupViews, and injection must run before
        // observeEvents and refresh read the presenter.
        unbinder = ButterKnife.bind(this, rootView);
        DaggerAlbumInjector.builder()
                .appComponent(MusicPlayerApplication.getAppComponent())
                .albumModule(new AlbumModule(this))
                .build()
                .inject(this);
        setupViews();
        presenter.observeEvents();
        refresh();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Both checks cover a fragment destroyed before onCreateView ran.
        if (presenter != null) presenter.dispose();
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    public void setupViews() {
        // The main grid has three columns; the upper list uses a plain linear manager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        playlistUpRecycler.setLayoutManager(linearLayoutManager);
        playlistRecycler.setLayoutManager(gridLayoutManager);
        playlistRecycler.setEmptyView(emptyView);
        playlistRecycler.setLoadingView(loadingView);
        floatingActionButton.setOnClickListener(this);
        addPlaylist.setOnClickListener(this);
        // Elevation and translationZ exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topView.setTranslationZ(32);
            topView.setElevation(32);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the app bar's vertical offset: 0 when fully expanded and negative while
                // collapsing. Full collapse is reached when it equals the toolbar height minus the
                // collapsing layout's height, for example 56 - 256 = -200. The upper list is then
                // hidden and shown again at any other offset, and the visibility checks make each
                // switch happen once per crossing.
                if (i == -collapsing_toolbar.getHeight() + toolbar.getHeight()) {
                    if (playlistUpRecycler.getVisibility() == View.VISIBLE) {
                        playlistUpRecycler.setVisibility(View.INVISIBLE);
                        appBarLayout.setExpanded(false);
                    }
                } else {
                    if (playlistUpRecycler.getVisibility() == View.INVISIBLE) {
                        playlistUpRecycler.setVisibility(View.VISIBLE);
                        appBarLayout.setExpanded(true);
                    }
                }
            }
        });
    }

    @Override
    public void bindData(Object object) {
        // Unchecked cast: the object must be a List of Category, or iterating it fails with a
        // ClassCastException.
        List<Category> categories = (List<Category>) object;
        List<Category> mediaPlaylists = new ArrayList<>(), playlists = new ArrayList<>();
        // Media entries go to the upper list. Other entries are kept only if they have a name, so
        // nameless ones are dropped.
        for (Category category : categories) {
            if (category.isMedia()) {
                mediaPlaylists.add(category);
            } else if (category.getName() != null) {
                playlists.add(category);
            }
        }
        // The floating button shows only when at least one named playlist exists.
        floatingActionButton.setVisibility(playlists.size() > 0 ? View.VISIBLE : View.GONE);
        // Fresh adapters are built on every call instead of updating the old ones.
        recyclerAdapter = new PlaylistAdapter(getContext(), playlists, clickListener);
        PlaylistAdapter mediaAdapter = new PlaylistAdapter(getContext(), mediaPlaylists, clickListener);
        // The header counts only the grid playlists. For example, 4 gives the playlists string
        // followed by " (4)".
        playlistText.setText(String.format("%s (%s)", getString(R.string.playlists), String.valueOf(playlists.size())));
        playlistUpRecycler.setAdapter(mediaAdapter);
        playlistRecycler.setAdapter(recyclerAdapter);
        // The app bar is hidden only when nothing was loaded at all, and shown again otherwise.
        if (appBarLayout != null)
            appBarLayout.setVisibility(categories.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReset() {
        // Reloads only when data has already been bound once.
        if (recyclerAdapter != null) presenter.loadPlaylists();
    }

    @Override
    public void onSongSelected(Category category) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        // The floating button and the add button both open the add-playlist dialog. The host
        // activity must be a BaseMusicActivity for this cast to succeed.
        if (v.getId() == R.id.playlistFloatingAction || R.id.addPlaylist == v.getId()) {
            ((BaseMusicActivity) getActivity()).showAddPlaylistDialog();
        }
    }

    @Override
    public void refresh() {
        if (presenter != null) presenter.loadPlaylists();
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapters lets the recyclers release their holders when the view goes away,
        // while the fragment itself may live on.
        if (playlistRecycler != null) playlistRecycler.setAdapter(null);
        if (playlistUpRecycler != null) playlistUpRecycler.setAdapter(null);
        super.onDestroyView();
    }
}
