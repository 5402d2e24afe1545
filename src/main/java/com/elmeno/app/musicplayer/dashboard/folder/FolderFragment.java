/*
 * Shows folders in a two-column grid. onCreateView inflates the layout, binds the view fields and
 * injects the presenter and bus. It then wires the recycler's empty and loading views and calls
 * refresh, which sets the presenter's type to 5. bindData takes a folder list, creates or updates
 * the FolderAdapter, and attaches a layout manager and an adapter only when they are missing. It
 * also updates the header count and the app bar. onDestroyView detaches the adapter, while
 * onDestroy disposes the presenter and clears the bindings.
 */
package com.elmeno.app.musicplayer.dashboard.folder;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.album.AlbumModule;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.dashboard.album.BaseAlbumFragment;
import com.elmeno.app.musicplayer.dashboard.album.DaggerAlbumInjector;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

import java.util.List;

import javax.inject.Inject;

public class FolderFragment extends BaseAlbumFragment {

  @BindView(R.id.folderTopTxt)
  TextView folderTopTxt;
  @BindView(R.id.appBarLayout)
  RelativeLayout appBarLayout;
  @BindView(R.id.emptyView)
  LinearLayout emptyView;
  @BindView(R.id.loadingView)
  LinearLayout loadingView;
  @BindView(R.id.folderRecycler)
  GMRecyclerView folderRecycler;

  @Inject
  AlbumPresenter presenter;
  @Inject
  RxBus navigator;

  private Unbinder unbinder;
  private View rootView;
  /**
   * Created on the first bindData and kept when the view is recreated, so later calls only swap
   * its items.
   */
  private FolderAdapter adapter = null;

  public static FolderFragment newInstance() {
    return new FolderFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_folder,
        container, false);

    unbinder = ButterKnife.bind(this, rootView);

    // Injection must come before setUpViews, which calls the presenter; AlbumModule receives this
    // fragment.
    DaggerAlbumInjector.builder()
        .appComponent(MusicPlayerApplication.getAppComponent())
        .albumModule(new AlbumModule(this))
        .build()
        .inject(this);

    this.setUpViews();

    return rootView;
  }

  @Override
  public void onDestroy() {
    if (presenter != null) {
      presenter.dispose();
    }

    if (unbinder != null) unbinder.unbind();
    super.onDestroy();
  }

  public void setUpViews() {

    this.presenter.observeEvents();

    folderRecycler.setEmptyView(emptyView);
    folderRecycler.setLoadingView(loadingView);

    refresh();
  }

  @Override
  public void refresh() {
    // Null until injection has run, so a refresh before onCreateView does nothing.
    if (this.presenter != null) {
      this.presenter.setType(5);
    }
  }

  @Override
  public void bindData(Object object) {
    // The object must be a List of Folder; the generic part of this cast is not checked at run
    // time.
    List<Folder> items = (List<Folder>) object;

    if (adapter == null) {
      adapter = new FolderAdapter(items, getContext(), navigator);
    } else {
      adapter.setItems(items);
    }

    if (folderRecycler.getLayoutManager() == null) {
      RecyclerView.LayoutManager layoutManager =
          new GridLayoutManager(getContext(), 2);
      layoutManager.setAutoMeasureEnabled(true);

      folderRecycler.setLayoutManager(layoutManager);
    }
    // After onDestroyView, the recycler of a new view has no adapter, so the kept adapter is
    // attached again here with its updated items.
    if (folderRecycler.getAdapter() == null) {
      folderRecycler.setAdapter(adapter);
    }

    int count = adapter.getItemCount();

    // For example, 4 folders give "4 " followed by the folder_listed string.
    folderTopTxt.setText(String.format("%s %s", String.valueOf(count), getString(R.string.folder_listed)));

    // The app bar is hidden on an empty list and shown again once folders arrive.
    if (appBarLayout != null) {
      appBarLayout.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void onDestroyView() {
    // Detaching lets the old recycler release the adapter, which the fragment keeps for its next
    // view.
    folderRecycler.setAdapter(null);
    rootView = null;
    super.onDestroyView();
  }
}
