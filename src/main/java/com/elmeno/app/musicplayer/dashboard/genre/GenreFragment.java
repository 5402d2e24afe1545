/*
 * Fragment that shows genres in a three-column grid. onCreateView inflates the layout, binds the
 * views with ButterKnife and then injects the presenter and event bus through DaggerAlbumInjector.
 * loadGenres runs only after that, because it uses the presenter. refresh asks the presenter for
 * type 4. bindData receives the genre list and builds a new GenreAdapter every time it is called.
 * onDestroyView detaches the adapter, disposes of the presenter and unbinds the views.
 */
package com.elmeno.app.musicplayer.dashboard.genre;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.album.AlbumModule;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.dashboard.album.BaseAlbumFragment;
import com.elmeno.app.musicplayer.dashboard.album.DaggerAlbumInjector;
import com.elmeno.app.musicplayer.model.Genre;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

import java.util.List;

public class GenreFragment extends BaseAlbumFragment {

    /**
     * Set by GenreFragmentMembersInjector during inject and null before that, which is why refresh
     * and onDestroyView check it.
     */
    AlbumPresenter albumPresenter;

    @BindView(R.id.genreRecycler)
    GMRecyclerView genreRecycler;

    private Unbinder unbinder;

    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.loadingView)
    LinearLayout loadingView;

    private View rootView;
    RxBus navigator;

    public static GenreFragment newInstance() {
        return new GenreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_genre, container, false);
        // Binding has to come before loadGenres, which passes emptyView and loadingView to the
        // recycler; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        // AlbumModule receives this fragment, and inject fills albumPresenter and navigator.
        DaggerAlbumInjector.builder()
                .appComponent(MusicPlayerApplication.getAppComponent())
                .albumModule(new AlbumModule(this))
                .build()
                .inject(this);


        loadGenres();
        return rootView;
    }

    public void loadGenres() {

        // Runs on every loadGenres call, which means once each time the view is created.
        albumPresenter.observeEvents();

        genreRecycler.setEmptyView(emptyView);
        genreRecycler.setLoadingView(loadingView);

        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void bindData(Object data) {
        // Precondition: data must be a List<Genre>; the cast is unchecked, so a list of another
        // type fails only when the adapter reads an element.
        List<Genre> genres = (List<Genre>) data;
        GenreAdapter adapter = new GenreAdapter(genres, getContext(), navigator);
        // Three columns; auto-measure lets the grid size itself to its content.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setAutoMeasureEnabled(true);
        genreRecycler.setLayoutManager(layoutManager);
        genreRecycler.setAdapter(adapter);
        genreRecycler.setHasFixedSize(true);
    }

    @Override
    public void refresh() {
        if (albumPresenter != null) {
            // Passes 4 to setType unchanged; before injection there is no presenter and refresh
            // does nothing.
            albumPresenter.setType(4);
        }
    }

    @Override
    public void onDestroyView() {

        // The adapter is detached before the views are unbound, so the recycler stops referring to
        // it and its holders.
        if (genreRecycler != null) {
            genreRecycler.setAdapter(null);
        }

        super.onDestroyView();

        if (albumPresenter != null) {
            albumPresenter.dispose();
        }

        // unbinder is null if onCreateView never ran; after unbind, the view fields stay null
        // until the next onCreateView.
        if (unbinder != null) {
            unbinder.unbind();
        }

        rootView = null;
    }
}
