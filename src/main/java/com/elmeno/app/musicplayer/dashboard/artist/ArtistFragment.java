/*
 * Fragment that lists artists with two ArtistAdapter instances, a two-column grid and a linear
 * list, over the same data. When the view is created, it binds the views, injects the presenter,
 * bus and image loader, and then starts loading. Data comes back through bindData, which builds or
 * updates both adapters. bindData also shows the artist count and asks the presenter for the first
 * artist's songs. The layout toggle swaps adapter and layout manager, tracked in layoutMode.
 * Tapping an artist opens ArtistDetailActivity with a shared cover-image transition.
 */
package com.elmeno.app.musicplayer.dashboard.artist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.artistdetail.ArtistDetailActivity;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.album.AlbumModule;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.dashboard.album.BaseAlbumFragment;
import com.elmeno.app.musicplayer.dashboard.album.DaggerAlbumInjector;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.utils.DisplayUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

import java.util.List;

public class ArtistFragment extends BaseAlbumFragment implements ArtistClickListener {

  // 0 while the grid adapter is shown, 1 while the list adapter is shown
  private int layoutMode = 0;

  @BindView(R.id.artistRecycler)
  GMRecyclerView artistRecycler;

  @BindView(R.id.artistTopTxt)
  TextView artistTopTxt;

  @BindView(R.id.artistImage)
  ImageView artistImage;

  @BindView(R.id.artistImagetxt)
  TextView artistImagetxt;

  RxBus eventBus;

  AlbumPresenter albumPresenter;

  ImageLoader imageLoader;

  /**
   * Both adapters are created in bindData and receive the same list on each update, so switching
   * layout needs no reload.
   */
  private ArtistAdapter gridAdapter = null;
  private ArtistAdapter listAdapter = null;

  @BindView(R.id.appBarLayout)
  RelativeLayout appBarLayout;

  public static ArtistFragment newInstance() {
    return new ArtistFragment();
  }

  @BindView(R.id.emptyView)
  LinearLayout emptyView;

  @BindView(R.id.loadingView)
  LinearLayout loadingView;

  @BindView(R.id.artistImageLayout)
  LinearLayout artistImageLayout;

  private Unbinder unbinder;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_artist, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Injection happens here rather than in onCreate, so albumPresenter, eventBus and
    // imageLoader are null until the view is created. Both binding and injection must precede
    // initViews, which uses views and the presenter.
    DaggerAlbumInjector.builder()
        .appComponent(MusicPlayerApplication.getAppComponent())
        .albumModule(new AlbumModule(this))
        .build()
        .inject(this);
    initViews();
    return view;
  }

  @Override
  public void onDestroyView() {
    // The presenter is disposed before the views are unbound, so a late result cannot reach views
    // that are already cleared.
    if (albumPresenter != null)
      albumPresenter.dispose();
    if (listAdapter != null)
      listAdapter.clear();
    if (unbinder != null)
      unbinder.unbind();
    // Reset to grid mode, because a recreated view is reset to grid mode by bindData.
    layoutMode = 0;
    super.onDestroyView();
  }

  /**
   * Must run after binding and injection in onCreateView. It subscribes the presenter to events,
   * hooks up the empty and loading views, tints the toggle icon and starts the first load.
   */
  public void initViews() {
    albumPresenter.observeEvents();
    artistRecycler.setEmptyView(emptyView);
    artistRecycler.setLoadingView(loadingView);
    artistImage.setColorFilter(ThemeUtils.getThemeColor(android.R.attr.textColorSecondary, getContext()));
    refresh();
  }

  @Override
  public void bindData(Object o) {
    // Unchecked cast: the presenter is expected to deliver a List of Album. Any other type fails
    // here with a ClassCastException.
    List<Album> artists = (List<Album>) o;
    if (gridAdapter == null) {
      gridAdapter = new ArtistAdapter(artists, getContext(), eventBus, 0, imageLoader, this);
    }
    else {
      gridAdapter.updateArtists(artists);
    }
    // The layout manager and adapter are set only when missing. If the user switched to list mode,
    // a later refresh keeps that mode and only updates the data.
    if (artistRecycler.getLayoutManager() == null)
      artistRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
    if (artistRecycler.getAdapter() == null)
      artistRecycler.setAdapter(gridAdapter);

    if (listAdapter == null) {
      listAdapter = new ArtistAdapter(artists, getContext(), eventBus, 2, imageLoader, this);
    }
    else {
      listAdapter.updateArtists(artists);
    }

    // Equals artists.size(). For example, 12 artists gives "12 " followed by the artist_listed
    // text.
    int countAlbums = gridAdapter.getItemCount();
    artistTopTxt.setText(String.format("%s %s", String.valueOf(countAlbums),
        getString(R.string.artist_listed)));

    // For a non-empty list, the header is shown and songs are requested for the first artist's id.
    // An empty list hides the header and requests nothing.
    if (artists.size() != 0) {
      appBarLayout.setVisibility(View.VISIBLE);
      Album album = ((List<Album>) o).get(0);
      this.albumPresenter.loadSongsByArtist(album.getId());
    }
    else {
      appBarLayout.setVisibility(View.GONE);
    }
  }

  @OnClick
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.artistImageLayout:
        // Toggles between the two layouts. Grid (0) switches to a linear manager with listAdapter,
        // a list icon and no padding. List (1) switches back to two columns with gridAdapter, the
        // grid icon and 4dp of padding.
        if (layoutMode == 0) {
          artistRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
          artistRecycler.setAdapter(listAdapter);
          artistImage.setImageResource(R.drawable.ic_list_black_24dp);
          artistImage.setPadding(0, 0, 0, 0);
          artistImagetxt.setText(R.string.list);
          layoutMode = 1;
        }
        else if (layoutMode == 1) {
          artistRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
          artistRecycler.setAdapter(gridAdapter);
          artistImage.setImageResource(R.drawable.ico_gridview);
          // The 4dp padding is converted to pixels for the current screen density.
          int pixels = DisplayUtils.dpToPixels(getActivity(), 4);
          artistImage.setPadding(pixels, pixels, pixels, pixels);
          artistImagetxt.setText(R.string.grid);
          layoutMode = 0;
        }
        break;
    }
  }

  @Override
  public void refresh() {
    // Does nothing before injection has set albumPresenter. Otherwise the presenter is asked to
    // load with type 3.
    if (albumPresenter != null)
      albumPresenter.setType(3);
  }

  @Override
  public void onDestroy() {
    // onDestroyView has already unbound the views, so artistRecycler may be null here.
    if (artistRecycler != null)
      artistRecycler.setAdapter(null);
    super.onDestroy();
  }

  @Override
  public void onClick(Album album, ImageView coverImage) {
    // The album travels as a Serializable or Parcelable extra under the key "artist". The cover
    // view and the shared transition name let the detail screen animate from it.
    Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
    intent.putExtra("artist", album);
    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), coverImage, getString(R.string.cover_image_transition_name));
    getActivity().startActivity(intent, optionsCompat.toBundle());
  }
}
