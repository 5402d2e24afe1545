/*
 * Shows the songs in a vertical fast-scroll list, with a horizontal recently-added row in a
 * collapsing app bar above it. On view creation it binds views with ButterKnife, injects an
 * AlbumPresenter, event bus and image loader through Dagger, builds two MusicListAdapter instances
 * and asks the presenter for type 0 data. Data reaches bindData for the main list and
 * onPlaylistsChanged for the recent row, and both insert flagged copies of songs as ad
 * placeholders when the network is available. Play-all and recently-added taps go out on the
 * RxBus. On teardown, onDestroyView detaches the adapters, and onDestroy then releases them, the
 * presenter and the bindings.
 */
package com.elmeno.app.musicplayer.dashboard.song;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.album.AlbumModule;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.dashboard.album.BaseAlbumFragment;
import com.elmeno.app.musicplayer.dashboard.album.DaggerAlbumInjector;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.NetworkUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.SongSorter;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.utils.models.ArtworkHolder;
import com.elmeno.app.musicplayer.utils.models.PlaylistEvent;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SonglistFragment extends BaseAlbumFragment {

    @BindView(R.id.songRecyclerView)
    FastScrollRecyclerView songRecyclerView;

    @BindView(R.id.recentlyAddedRecycler)
    GMRecyclerView recentlyAddedRecycler;

    @BindView(R.id.parentLayout)
    FrameLayout parentLayout;

    @BindView(R.id.mainSort)
    TextView mainSort;

    @BindView(R.id.songHeaderLayout)
    LinearLayout songHeaderLayout;

    @BindView(R.id.topLayout)
    LinearLayout topLayout;

    @BindView(R.id.recentlyAdddedLayout)
    RelativeLayout recentlyAdddedLayout;

    @BindView(R.id.playAllLayout)
    LinearLayout playAllLayout;

    @BindView(R.id.recentlyAddedTxt)
    TextView recentlyAddedTxt;

    @BindView(R.id.songtxt)
    TextView songtxt;

    @BindView(R.id.recentlyAddedImg)
    GMImageView recentlyAddedImg;

    @BindView(R.id.playAll)
    GMImageView playAllImage;

    @BindView(R.id.emptyView)
    RelativeLayout emptyView;

    @BindView(R.id.emptyIcon)
    GMImageView emptyIcon;

    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @Inject
    AlbumPresenter songPresenter;

    @Inject
    RxBus eventBus;

    @Inject
    ImageLoader musicLoader;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.loadingView)
    LinearLayout loadingView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    boolean songsLoaded = false;
    boolean recentlyAddedLoaded = false;

    private SharedPreferences preferences;

    private Unbinder unbinder;

    /**
     * Last list passed to bindData, kept after the placeholders have been inserted into it.
     */
    private List<Song> songs;

    /**
     * Main list adapter; it stays null until setupSongAdapters runs, and the sort dialog checks
     * for that before sorting.
     */
    private MusicListAdapter songAdapter = null;
    private MusicListAdapter recentlyAddedAdapter = null;

    @BindView(R.id.recyclerLoadProgress)
    protected ProgressBar recyclerLoadProgress;

    @BindView(R.id.recyclerUpLoadProgress)
    protected ProgressBar recyclerUpLoadProgress;

    private int pageNumber = 1;
    private int lastPageNumber = 1;

    /**
     * Recent list as last received by onPlaylistsChanged, including any placeholders added to it.
     */
    private List<Song> recentlyAddedSongs;

    public static SonglistFragment newInstance() {
        return new SonglistFragment();
    }
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_song, container, false);

        // Binding comes first so that setupViews below finds every @BindView field set; the
        // Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this, view);

        // Injection must also run before setupViews, which calls into songPresenter, eventBus and
        // musicLoader; the AlbumModule is built around this fragment.
        DaggerAlbumInjector.builder()
                .appComponent(MusicPlayerApplication.getAppComponent())
                .albumModule(new AlbumModule(this))
                .build()
                .inject(this);

        setupViews();

        mainSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showSortDialog();
            }
        });

        return view;
    }

    /**
     * Lists the sortType choices with the presenter's current sort type preselected. Choosing one
     * reorders the main adapter's items in place with SongSorter, redraws the list and stores the
     * chosen index in the presenter. Returning true lets the dialog accept the choice. If the
     * adapter does not exist yet, nothing is sorted and the stored type stays unchanged.
     */
    private void showSortDialog() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.sort)
                .items(R.array.sortType)
                .titleColor(getResources().getColor(R.color.colorAccent))
                .backgroundColorAttr(R.attr.dialogBackground)
                .itemsCallbackSingleChoice(songPresenter.getSortType(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(final MaterialDialog dialog, final View view, final int which, final CharSequence text) {
                        if (songAdapter != null) {
                            // Sorting acts on the adapter's own item list, so notifyDataSetChanged
                            // shows the new order without a resubmit.
                            SongSorter.sortSongs((List) songAdapter.getItems(), which);
                            songAdapter.notifyDataSetChanged();
                            songPresenter.setSortType(which);
                        }
                        return true;
                    }
                })
                .negativeText(R.string.cancel)
                .positiveText(R.string.sort)
                .show();
    }

    /**
     * Runs once from onCreateView, after binding and injection. Order matters here. Preferences
     * must be loaded before updateRecentlyAddedVisibility reads them. Both adapters must exist
     * before refresh starts loading, because bindData and onPlaylistsChanged write into them.
     */
    public void setupViews() {

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        setupSongAdapters();

        tintProgressBar();

        songPresenter.observeEvents();

        // The header first shows the presenter's count, and bindData later replaces it with the
        // size of the loaded list.
        songtxt.setText(String.format("%s (%s)", getString(R.string.song), String.valueOf(songPresenter.getSongCount())));

        updateRecentlyAddedVisibility();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                // Hide the recently added row once the toolbar is fully collapsed
                if (collapsingToolbar != null && toolbar != null
                        && verticalOffset == -collapsingToolbar.getHeight() + toolbar.getHeight()) {
                    // Fully collapsed means the offset equals the toolbar height minus the
                    // collapsing height. With a 400 px collapsing layout and a 56 px toolbar, that
                    // offset is -344. The row is made INVISIBLE rather than GONE so the layout
                    // keeps its size. The visibility test stops this branch from firing again on
                    // each later offset callback.
                    if (recentlyAddedRecycler != null && recentlyAddedRecycler.getVisibility() == View.VISIBLE) {
                        recentlyAddedRecycler.setVisibility(View.INVISIBLE);
                        appBarLayout.setExpanded(false);
                    }
                } else {
                    // Any other offset shows a hidden row again and expands the app bar; a row
                    // that is already visible is left alone.
                    if (recentlyAddedRecycler != null && recentlyAddedRecycler.getVisibility() == View.INVISIBLE) {
                        recentlyAddedRecycler.setVisibility(View.VISIBLE);
                        appBarLayout.setExpanded(true);
                    }
                }
            }
        });

        // Loading starts only now, after the adapters, preferences and offset listener are in
        // place.
        refresh();
        songPresenter.playAll();

    }

    /**
     * Builds two adapters that share the event bus and image loader. The main one goes in a
     * vertical LinearLayoutManager. The recently-added one, created with the extra true argument,
     * goes in a one-row horizontal GridLayoutManager.
     */
    private void setupSongAdapters() {

        songAdapter = new MusicListAdapter(getContext(), eventBus);
        songAdapter.setImageLoader(musicLoader);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);

        songRecyclerView.setLayoutManager(layoutManager);

        songRecyclerView.setAdapter(songAdapter);
        // Lets RecyclerView skip re-measuring itself when its items change, because its own size
        // does not depend on its content.
        songRecyclerView.setHasFixedSize(true);

        recentlyAddedAdapter = new MusicListAdapter(getContext(), eventBus, true);
        recentlyAddedAdapter.setImageLoader(musicLoader);

        recentlyAddedRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false));
        recentlyAddedRecycler.setAdapter(recentlyAddedAdapter);
    }

    /**
     * Releases the adapters first, then the presenter, then the ButterKnife bindings. Each step is
     * null-checked, so a fragment destroyed before onCreateView ran does not fail. Only the main
     * adapter has its image loader cleared before release. Unbinding happens here rather than in
     * onDestroyView, so the view fields are still set when onDestroyView detaches the adapters.
     */
    @Override
    public void onDestroy() {
        if (songAdapter != null) {
            songAdapter.setImageLoader(null);
            songAdapter.release();
        }

        if (recentlyAddedAdapter != null) {
            recentlyAddedAdapter.release();
        }

        if (songPresenter != null) {
            songPresenter.dispose();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroy();
    }

    /**
     * Reads the isShowRecently preference, which defaults to shown. When it is off, the top layout
     * is removed from the layout and the app bar collapses. When it is on, the app bar expands
     * only if the layout was not already visible, so repeated calls do not re-expand a bar the
     * user has collapsed.
     */
    public void updateRecentlyAddedVisibility() {
        if (!preferences.getBoolean("isShowRecently", true)) {
            appBarLayout.setExpanded(false);
            topLayout.setVisibility(View.GONE);
        } else {
            if (topLayout.getVisibility() != View.VISIBLE) {
                appBarLayout.setExpanded(true);
                topLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindData(final Object data) {
        // The cast does not copy the list, so the placeholder inserts below also change the
        // caller's list.
        songs = (List<Song>) data;
        System.out.println("All Song: " + this.songs.size());
        // Taken before any insertion, so the header counts only real songs and not placeholders.
        int songCount = songs.size();

        // Insert ad placeholder copies of songs at fixed intervals
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Placeholders are added only when the list is longer than adFirstIndex. For
            // illustration, take adFirstIndex 3, adOffset 5 and 12 songs: adsCount is 12/5-1 = 1.
            // A copy of the song at index 2 goes in at index 3. Then nextPos 8 receives a copy of
            // the song at index 7. That leaves placeholders at 3 and 8 in a 14-item list.
            if (songs.size() > getResources().getInteger(R.integer.adFirstIndex)) {
                int adsCount = (songs.size() / getResources().getInteger(R.integer.adOffset)) - 1;
                Song adSong = songs.get(getResources().getInteger(R.integer.adFirstIndex) - 1);
                Song adsSong = new Song();

                adsSong.setAlbumArt(adSong.getAlbumArt());
                adsSong.setDuration(adSong.getDuration());
                adsSong.setAlbum(adSong.getAlbum());
                adsSong.setComment(adSong.getComment());
                adsSong.setArtist(adSong.getArtist());
                adsSong.setTrackNumber(adSong.getTrackNumber());
                adsSong.setMarked(adSong.isMarked());
                adsSong.setGenre(adSong.getGenre());
                adsSong.setRating(adSong.getRating());
                adsSong.setId(adSong.getId());
                adsSong.setPath(adSong.getPath());
                adsSong.setSelected(adSong.isSelected());
                adsSong.setHidden(adSong.isHidden());
                adsSong.setYear(adSong.getYear());
                adsSong.setTitle(adSong.getTitle());
                adsSong.setLyrics(adSong.getLyrics());

                // The playing flag is set on every placeholder, whatever the copied song's own
                // state; all other fields come from the song just before the slot.
                adsSong.setPlaying(true);
                songs.add(getResources().getInteger(R.integer.adFirstIndex), adsSong);
                int nextPos = getResources().getInteger(R.integer.adFirstIndex) + getResources().getInteger(R.integer.adOffset);
                // Positions refer to the list as it grows, so adding adOffset after each insert
                // keeps the placeholders adOffset slots apart.
                while (adsCount > 0) {
                    adSong = songs.get(nextPos - 1);
                    adsSong = new Song();
                    adsSong.setPlaying(true);
                    adsSong.setAlbumArt(adSong.getAlbumArt());
                    adsSong.setDuration(adSong.getDuration());
                    adsSong.setAlbum(adSong.getAlbum());
                    adsSong.setComment(adSong.getComment());
                    adsSong.setArtist(adSong.getArtist());
                    adsSong.setTrackNumber(adSong.getTrackNumber());
                    adsSong.setMarked(adSong.isMarked());
                    adsSong.setGenre(adSong.getGenre());
                    adsSong.setRating(adSong.getRating());
                    adsSong.setId(adSong.getId());
                    adsSong.setPath(adSong.getPath());
                    adsSong.setSelected(adSong.isSelected());
                    adsSong.setHidden(adSong.isHidden());
                    adsSong.setYear(adSong.getYear());
                    adsSong.setTitle(adSong.getTitle());
                    adsSong.setLyrics(adSong.getLyrics());

                    songs.add(nextPos, adsSong);
                    adsCount--;
                    nextPos += getResources().getInteger(R.integer.adOffset);
                }
            }
        }
        // Both adapter calls receive the list with the placeholders already in it.
        songAdapter.setItems(songs);
        songAdapter.submitSortedSongs(songs);
        // Uses the pre-insertion songCount and replaces the presenter count set in setupViews.
        songtxt.setText(String.format("%s (%s)", getString(R.string.song), String.valueOf(songCount)));

        // This runs before the empty check below, so it reacts to the empty view left by the
        // previous bind; the check then sets visibility for the current data.
        hideEmptyAppBar();

        // The play-all icon is re-tinted with the theme's buttonColor attribute on every bind.
        ThemeUtils.tintDrawable(playAllImage.getDrawable(), ThemeUtils.getThemeColor(R.attr.buttonColor, getContext()));

        // With no songs, the header, toolbar and loading view are hidden, and only the empty view
        // remains until songs arrive.
        if (songs.isEmpty()) {
            if (appBarLayout != null) {
                appBarLayout.setVisibility(View.GONE);

            }

            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.GONE);
        } else if (appBarLayout != null) {
            appBarLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the indeterminate spinner with colorPrimary. Below Lollipop, the drawable is wrapped
     * by DrawableCompat so that tinting works on older platforms, and the unwrapped result is set
     * back. On Lollipop and later, a SRC_IN colour filter replaces the drawable's colour directly.
     */
    private void tintProgressBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable wrap = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());

            DrawableCompat.setTint(wrap, ContextCompat.getColor(getContext(), R.color.colorPrimary));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(wrap));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Relies on the empty view's current visibility, set by bindData, to keep the app bar hidden
     * while nothing is listed.
     */
    private void hideEmptyAppBar() {
        if (emptyView.getVisibility() == View.VISIBLE) {
            appBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is updated on the UI thread. When getActivity() is null, the callback is dropped.
     */
    @Override
    public void onPlaylistsChanged(final Object songList) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The received list is kept and then changed in place by the placeholder pass
                    // below.
                    recentlyAddedSongs = (List<Song>) songList;
                    // setSongs is called before placeholders are inserted and setItems after it,
                    // so the adapter is fed at both stages.
                    recentlyAddedAdapter.setSongs(recentlyAddedSongs);
                    // Insert ad placeholder copies of songs at fixed intervals
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // Follows the same rule as bindData: one copy of the preceding song at
                        // adFirstIndex, then one every adOffset positions, each flagged playing.
                        if (recentlyAddedSongs.size() > getResources().getInteger(R.integer.adFirstIndex)) {
                            int adsCount = (recentlyAddedSongs.size() / getResources().getInteger(R.integer.adOffset)) - 1;
                            Song adSong = recentlyAddedSongs.get(getResources().getInteger(R.integer.adFirstIndex) - 1);
                            Song adsSong = new Song();

                            adsSong.setAlbumArt(adSong.getAlbumArt());
                            adsSong.setDuration(adSong.getDuration());
                            adsSong.setAlbum(adSong.getAlbum());
                            adsSong.setComment(adSong.getComment());
                            adsSong.setArtist(adSong.getArtist());
                            adsSong.setTrackNumber(adSong.getTrackNumber());
                            adsSong.setMarked(adSong.isMarked());
                            adsSong.setGenre(adSong.getGenre());
                            adsSong.setRating(adSong.getRating());
                            adsSong.setId(adSong.getId());
                            adsSong.setPath(adSong.getPath());
                            adsSong.setSelected(adSong.isSelected());
                            adsSong.setHidden(adSong.isHidden());
                            adsSong.setYear(adSong.getYear());
                            adsSong.setTitle(adSong.getTitle());
                            adsSong.setLyrics(adSong.getLyrics());

                            adsSong.setPlaying(true);
                            recentlyAddedSongs.add(getResources().getInteger(R.integer.adFirstIndex), adsSong);
                            int nextPos = getResources().getInteger(R.integer.adFirstIndex) + getResources().getInteger(R.integer.adOffset);
                            while (adsCount > 0) {
                                adSong = recentlyAddedSongs.get(nextPos - 1);
                                adsSong = new Song();
                                adsSong.setPlaying(true);
                                adsSong.setAlbumArt(adSong.getAlbumArt());
                                adsSong.setDuration(adSong.getDuration());
                                adsSong.setAlbum(adSong.getAlbum());
                                adsSong.setComment(adSong.getComment());
                                adsSong.setArtist(adSong.getArtist());
                                adsSong.setTrackNumber(adSong.getTrackNumber());
                                adsSong.setMarked(adSong.isMarked());
                                adsSong.setGenre(adSong.getGenre());
                                adsSong.setRating(adSong.getRating());
                                adsSong.setId(adSong.getId());
                                adsSong.setPath(adSong.getPath());
                                adsSong.setSelected(adSong.isSelected());
                                adsSong.setHidden(adSong.isHidden());
                                adsSong.setYear(adSong.getYear());
                                adsSong.setTitle(adSong.getTitle());
                                adsSong.setLyrics(adSong.getLyrics());

                                recentlyAddedSongs.add(nextPos, adsSong);
                                adsCount--;
                                nextPos += getResources().getInteger(R.integer.adOffset);
                            }
                        }
                    }
                    recentlyAddedAdapter.setItems(recentlyAddedSongs);
                }
            });
        }
    }

    /**
     * Routes taps by view id. The recently-added header sends an ArtworkHolder for the
     * recently-added category on the bus. Play-all sends a PlaylistEvent whose queue holds the
     * main adapter's songs. Any other id does nothing.
     */
    @OnClick
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.recentlyAdddedLayout:
                eventBus.send(new ArtworkHolder(new Category(R.string.recently_added, getString(R.string.recently_added), true), null));
                break;

            case R.id.playAll:
                final PlayerQueue playlist = new PlayerQueue();
                // The queue takes the adapter's getSongs result at tap time, so a later sort or
                // rebind does not change a queue that was already sent.
                playlist.setSongs(songAdapter.getSongs());
                eventBus.send(new PlaylistEvent(playlist, true));
                break;

            default:

                break;
        }
    }

    /**
     * Asks the presenter for type 0 data again; if injection has not happened yet, it does
     * nothing.
     */
    @Override
    public void refresh() {
        if (songPresenter != null) {
            songPresenter.setType(0);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches both adapters before the view hierarchy goes away, so the recyclers stop
        // referencing them; the adapters themselves are released later in onDestroy.
        recentlyAddedRecycler.setAdapter(null);
        songRecyclerView.setAdapter(null);

        super.onDestroyView();
    }

}
