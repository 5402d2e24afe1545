/*
 * Album screen of the dashboard: a carousel of albums with the songs of the centered album below
 * it, and an alternative two-column grid. onCreateView binds the views and injects presenter,
 * eventBus and imageLoader through DaggerAlbumInjector. setUpViews then starts the presenter's
 * event observation and requests data via refresh(). The inherited callbacks receive the results:
 * bindData gets the album list, onSongsChanged a song list and onDurationChanged a duration.
 * viewMode switches between carousel and grid, and onDestroy releases the song adapter, presenter,
 * view bindings and carousel listeners.
 */
package com.elmeno.app.musicplayer.dashboard.albums;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.dashboard.album.AlbumModule;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.dashboard.album.BaseAlbumFragment;
import com.elmeno.app.musicplayer.dashboard.album.DaggerAlbumInjector;
import com.elmeno.app.musicplayer.dashboard.song.MusicListAdapter;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.FormatUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerViewScrolled;

import java.util.List;

public class AlbumsFragment extends BaseAlbumFragment{

    /**
     * The presenter, eventBus and imageLoader are filled by DaggerAlbumInjector in onCreateView
     * and are null before that.
     */
    AlbumPresenter presenter;

    RxBus eventBus;

    ImageLoader imageLoader;

    // 0: carousel is shown, 1: grid is shown
    private int viewMode;

    private View rootView;

    /**
     * The carousel adapter (layout mode 0) and the grid adapter (mode 2) are created on the first
     * bindData and are both given the same playlist list afterwards.
     */
    private AlbumAdapter albumAdapter = null;

    private AlbumAdapter gridAdapter = null;

    /**
     * Lists the songs of the centered album; it is built in setUpViews and released in onDestroy.
     */
    private MusicListAdapter songAdapter = null;

    @BindView(R.id.albumListRecycler)
    GMRecyclerViewScrolled albumListRecycler;

    @BindView(R.id.albumGridRecycler)
    GMRecyclerView albumGridRecycler;

    @BindView(R.id.albumSongRecyclerView)
    GMRecyclerView albumSongRecyclerView;

    @BindView(R.id.durationTxt)
    TextView durationTxt;

    @BindView(R.id.emptyView)
    LinearLayout emptyView;

    @BindView(R.id.loadingView)
    LinearLayout loadingView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.albumTopGridTxt)
    TextView albumTopGridTxt;

    @BindView(R.id.albumTopTxt)
    TextView albumTopTxt;

    @BindView(R.id.albumNameTxt)
    TextView albumNameTxt;

    @BindView(R.id.gridLayout)
    LinearLayout gridLayout;

    @BindView(R.id.topView)
    LinearLayout topView;

    @BindView(R.id.parentAlbums)
    FrameLayout parentAlbums;

    @BindView(R.id.albumImageLayout)
    RelativeLayout albumImageLayout;

    @BindView(R.id.albumGridImageLayout)
    RelativeLayout albumGridImageLayout;

    @BindView(R.id.albumImage)
    ImageView albumImage;

    @BindView(R.id.albumGridImage)
    ImageView albumGridImage;

    @BindView(R.id.albumImagetxt)
    TextView albumImagetxt;

    @BindView(R.id.albumGridImagetxt)
    TextView albumGridImagetxt;

    @BindView(R.id.albumHeaderLayout)
    RelativeLayout albumHeaderLayout;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.AlbumTopLayout)
    RelativeLayout AlbumTopLayout;

    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;

    private Unbinder unbinder;

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in grid mode so that the toggleGridView call on the first bindData flips it to
        // the carousel: 1 becomes 0.
        viewMode = 1;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_albums, container, false);
        // Views are bound before injection, and setUpViews runs after both because it touches
        // bound views and injected fields. A new injector with a new AlbumModule is built for each
        // view creation, so each created view gets its own presenter.
        unbinder = ButterKnife.bind(this, rootView);

        DaggerAlbumInjector.builder()
                .appComponent(MusicPlayerApplication.getAppComponent())
                .albumModule(new AlbumModule(this))
                .build()
                .inject(this);
        setUpViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy with no prior onCreateView, when none of these fields
        // were set.
        if (songAdapter != null) {
            songAdapter.release();
        }

        if (presenter != null) {
            presenter.dispose();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        // Removes the two listeners that bindData added to the carousel.
        if (albumListRecycler != null) {
            albumListRecycler.removeOnScrollListener(carouselScrollListener);
            albumListRecycler.removeOnItemTouchListener(scrollListener);
        }
        super.onDestroy();
    }

    public void setUpViews() {

        // Uses presenter, so this must run only after inject(this).
        presenter.observeEvents();

        albumListRecycler.setEmptyView(emptyView);
        albumListRecycler.setLoadingView(loadingView);

        songAdapter = new MusicListAdapter(getActivity(), eventBus);
        songAdapter.setImageLoader(imageLoader);
        albumSongRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        albumSongRecyclerView.setAdapter(songAdapter);

        albumImage.setColorFilter(ThemeUtils.getThemeColor(android.R.attr.textColorSecondary, getActivity()));
        albumGridImage.setColorFilter(ThemeUtils.getThemeColor(android.R.attr.textColorSecondary, getActivity()));

        // Requests the album data; the result arrives through bindData.
        refresh();

        setUpAppBarListener();
    }

    private void setUpAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
                // The offset equals the toolbar height minus the collapsing toolbar height only
                // when the bar is fully collapsed. For example, with heights 600 and 150 that is
                // -450, which hides the carousel. Any other offset shows it again.
                if (verticalOffset == -collapsingToolbar.getHeight() + toolbar.getHeight()) {
                    // The visibility checks make each branch act only on a change, not on every
                    // offset callback.
                    if (albumListRecycler.getVisibility() == View.VISIBLE) {
                        albumListRecycler.setVisibility(View.INVISIBLE);
                        appBar.setExpanded(false);
                    }
                } else if (albumListRecycler.getVisibility() == View.INVISIBLE) {
                    albumListRecycler.setVisibility(View.VISIBLE);
                    appBar.setExpanded(true);
                }
            }
        });
    }

    @Override
    public void refresh() {
        if (presenter != null) {
            // Asks the presenter for album data of type 2; this does nothing before injection.
            presenter.setType(2);
        }
    }

    @Override
    public void bindData(Object data) {

        // The cast is unchecked: data must be a List<Playlist>, or a ClassCastException appears
        // later where elements are read.
        List<Playlist> playlists = (List<Playlist>) data;

        if (albumAdapter == null) {
            albumAdapter = new AlbumAdapter(playlists, getActivity(), eventBus, 0, imageLoader);
        } else {
            albumAdapter.updateItems(playlists);
        }

        if (gridAdapter == null) {
            gridAdapter = new AlbumAdapter(playlists, getActivity(), eventBus, 2, imageLoader);
        } else {
            gridAdapter.updateItems(playlists);
        }

        // A new layout manager and selection listener are built on every call, but one is attached
        // only while the recycler has none, so only the first listener stays live. That listener
        // reads albumAdapter.getItems() on each change, so it still sees lists passed in later
        // calls.
        CarouselLayoutManager layoutManger = new CarouselLayoutManager(0, false);
        layoutManger.setPostLayoutListener(new CarouselZoomPostLayoutListener());

        layoutManger.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(int position) {

                // Loads the songs of the centered album by id and shows its title and the total
                // album count in both header texts: 7 albums gives "7 " followed by albums_listed.
                // Nothing happens on an empty list.
                if (!albumAdapter.getItems().isEmpty()) {
                    presenter.loadSongsByAlbum(albumAdapter.getItems().get(position).getId());
                    if (albumNameTxt != null) {
                        albumNameTxt.setText(albumAdapter.getItems().get(position).getTitle());
                    }

                    int count = albumAdapter.getItemCount();
                    if (albumTopTxt != null) {
                      albumTopTxt.setText(String.format("%s %s", String.valueOf(count), getString(R.string.albums_listed)));
                    }

                    if (albumTopGridTxt != null) {
                        albumTopGridTxt.setText(String.format("%s %s", String.valueOf(count), getString(R.string.albums_listed)));
                    }
                }
            }
        });

        if (albumListRecycler != null && albumListRecycler.getLayoutManager() == null) {
            albumListRecycler.setLayoutManager(layoutManger);
        }

        // Runs only on the first bindData while this recycler has no adapter, so the listeners and
        // the initial toggle to the carousel happen once per view.
        if (albumListRecycler != null && albumListRecycler.getAdapter() == null) {
            albumListRecycler.setAdapter(albumAdapter);
            albumListRecycler.setHasFixedSize(true);
            albumListRecycler.addOnScrollListener(carouselScrollListener);
            albumListRecycler.addOnItemTouchListener(scrollListener);
            toggleGridView();
        }

        // With no albums the app bar and toolbar are hidden. Otherwise the toolbar is shown, and
        // the app bar too while the carousel is shown.
        if (playlists.size() == 0 && toolbar != null && appBarLayout != null) {
            appBarLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        } else if (toolbar != null && appBarLayout != null) {
            toolbar.setVisibility(View.VISIBLE);
            if (viewMode == 0) {
                appBarLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Detaches the adapters so the recyclers drop their holders. The adapter fields are kept,
        // and bindData reuses them through updateItems if the view is created again.
        albumGridRecycler.setAdapter(null);
        albumSongRecyclerView.setAdapter(null);
        albumListRecycler.setAdapter(null);
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onSongsChanged(Object songs) {
        // Unchecked cast; the same list is given to both setItems and submitSortedSongs of the
        // song adapter.
        List<Song> list = (List<Song>) songs;
          songAdapter.setItems(list);
          songAdapter.submitSortedSongs(list);
    }

    @Override
    public void onDurationChanged(int duration) {
        // Skipped once the fragment is detached, since formatting needs the activity as a context.
        if (getActivity() != null) {
            durationTxt.setText(FormatUtils.formatDurationLocalized(duration, getActivity()));
        }
    }

    @OnClick({R.id.albumImageLayout, R.id.albumGridImageLayout})
    public void onClick(View view) {
        // Both header image layouts act as the same toggle.
        switch (view.getId()) {
            case R.id.albumImageLayout:
            case R.id.albumGridImageLayout:
                toggleGridView();
                break;
            default:
                break;
        }
    }

    private void toggleGridView() {
        // Carousel to grid shows the two-column grid, with a new GridLayoutManager each time, and
        // hides the carousel, its header and the app bar. Grid to carousel restores those three
        // and hides the grid. Any other viewMode value does nothing.
        if (viewMode == 0) {
            gridLayout.setVisibility(View.VISIBLE);
            albumGridRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            albumGridRecycler.setAdapter(gridAdapter);
            parentAlbums.setVisibility(View.GONE);
            albumHeaderLayout.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
            viewMode = 1;
        } else if (viewMode == 1) {
            appBarLayout.setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.GONE);
            parentAlbums.setVisibility(View.VISIBLE);
            albumHeaderLayout.setVisibility(View.VISIBLE);
            viewMode = 0;
        }
    }

    /**
     * ACTION_DOWN turns off swiping on the activity, and UP or CANCEL turns it back on. Returning
     * false never intercepts, so the recycler still gets the touch. getActivity() must be a
     * DashboardMusicActivity or the cast throws.
     */
    private RecyclerView.OnItemTouchListener scrollListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((DashboardMusicActivity) getActivity()).setSwipeEnabled(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    ((DashboardMusicActivity) getActivity()).setSwipeEnabled(true);
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
    };

    /**
     * Added with scrollListener when the carousel adapter is first attached, and removed in onDestroy().
     */
    private CenterScrollListener carouselScrollListener = new CenterScrollListener();

}
