/*
 * Hosts the bottom-sheet player that subclasses share: onCreate injects, then initPlayerControls
 * builds the sheet behavior, the queue list with swipe and drag, the horizontal carousel and the
 * seek bar, and only then subscribes and binds the PlaybackController. Taps and long presses on
 * the sheet become controller calls, and the controller answers through the PlayerController
 * callbacks, which update icons, progress, lyrics and the queue and open dialogs for playlists,
 * tag edits, sharing and deletion. Shared state ties the calls together: currentSong feeds the
 * remaining-time label, newPlaylistName feeds the song chooser, photoUri carries a picked cover
 * into the album dialog, and playlistCount tracks creates and deletes.
 */
package com.elmeno.app.musicplayer.base;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.DragStartListener;
import com.elmeno.app.musicplayer.core.SwipeDeleteCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageCache;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Artist;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.model.TrackInfo;
import com.elmeno.app.musicplayer.tabDialog.TabbedDialog;
import com.elmeno.app.musicplayer.utils.FileUtils;
import com.elmeno.app.musicplayer.utils.FormatUtils;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.elmeno.app.musicplayer.utils.dialogs.MetaDataDialog;
import com.elmeno.app.musicplayer.utils.models.IndexedSong;
import com.elmeno.app.musicplayer.utils.models.TitleEvent;
import com.elmeno.app.musicplayer.utils.ui.GMButton;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMMarqueTextView;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.elmeno.app.musicplayer.utils.ui.GMSeekbar;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.github.florent37.shapeofview.shapes.RoundRectView;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen with the player sheet: BaseActivityBinder binds its views, BaseActivityInjector its
 * objects, and base/PlaybackController drives it through PlayerController. A subclass sets its
 * layout (which includes the sheet), binds it, sets rootView, then calls super.onCreate and later
 * initPlayerControls.
 */
public class BaseMusicActivity extends ThemedActivity implements PlayerController, DragStartListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Not assigned in this class; onResume, onPause and every click handler dereference it, so it
     * has to be in place before the activity resumes.
     */
    protected PlaybackController playbackController;
    public RxBus rxBus;
    public DaoSession daoSession;
    public SharedPreferences preferences;
    public ImageLoader imageLoader;

    protected View rootView;
    /**
     * Cover picked for the album being edited: editPlaylist clears it, onActivityResult fills it,
     * and the album dialog's OK passes whatever it holds, null when nothing was picked.
     */
    protected Uri photoUri;

    /**
     * The views below are package-private so the binder can set them; initPlayerControls and the
     * callbacks use them with no null checks.
     */
    Toolbar musicToolbar;
    ConstraintLayout bottomSheet;
    RelativeLayout collapsedView;
    ConstraintLayout expandView;
    FrameLayout darkBackground;
    GMImageView bottomSmallAlbumArt;
    View imageGradient;
    GMImageView musicPlayingImage;
    GMMarqueTextView smallSongName;
    GMMarqueTextView smallArtistName;
    GMTextView playerSongName;
    GMImageView getSmallButtonPlayPrev;
    GMImageView smallButtonPlayNext;
    GMImageView buttonPlayNext;
    GMImageView smallToggleButton;
    ImageView shuffle;
    ImageView repeat;
    GMImageView playlistClose;
    ImageView buttonPlayToggle;
    RoundRectView playlistLayout;
    RoundRectView lyricHeaderLayout;
    FrameLayout emptyLayout;
    TextView playlistText;
    TextView lyricText;
    GMButton editButton;
    GMImageView addToFavorite;
    GMImageView volumeOption;
    GMRecyclerView ultraViewPager;
    SeekBar playerSeekbar;
    GMSeekbar collapsedSeekbar;
    GMTextView remainingDuration;
    RecyclerView queueRecycler;
    LinearLayout headerLayout;
    RelativeLayout timeNavigation;
    GMImageView smallShareButton;
    GMTextView playlistHeaderTxt;
    GMTextView lyricTxt;
    LinearLayout lyricNotFoundLayout;
    NestedScrollView lyricsScroll;
    FrameLayout progressLoading;
    LinearLayout lyricLayout;

    /**
     * Request code of the image pick, matched again in onActivityResult.
     */
    private static final int PICK_PHOTO = 0;

    private AppComponent appComponent;
    /**
     * Set when the name dialog is confirmed and read back through getNewPlaylistName while the
     * song chooser is open.
     */
    private String newPlaylistName;
    /**
     * Null until initPlayerControls; only onBackPressed guards against that, so expandPlayer and
     * the close clicks need the controls initialised first.
     */
    private BottomSheetBehavior<ConstraintLayout> sheetBehavior;
    private QueueAdapter queueAdapter;
    private ItemTouchHelper queueTouchHelper;
    private PlayerRecylerAdapter carouselAdapter;
    /**
     * Written by showCurrentSong on the UI thread and read by showProgress for the remaining time;
     * it may be null, which shows a duration of 0.
     */
    private Song currentSong;
    /**
     * Kept locally: createPlaylist adds one, deletePlaylist subtracts one, and the controller can
     * overwrite it through setPlaylistCount.
     */
    private int playlistCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first getAppComponent call builds the graph; it injects after super.onCreate, so the
        // injected fields are null until this line runs.
        getAppComponent().inject(this);
    }

    /**
     * The activity graph, built once on first use over the application graph.
     */
    public AppComponent getAppComponent() {
        // Built lazily and only once, so repeated calls return the same component over this
        // activity.
        if (appComponent == null) {
            appComponent = BaseComponentImpl.builder().appModule(new GraphProvider(this))
                    .componentModule(MusicPlayerApplication.getAppComponent()).build();
        }
        return appComponent;
    }

    /**
     * Sets up the player sheet after the views are bound and the objects injected, then connects
     * the sheet to the playback service.
     */
    protected void initPlayerControls() {
        // Disk cache in an "images" folder under the app cache dir, with 50 bitmaps in memory; it
        // has to run before resumeAsync and before showCurrentSong loads any art.
        imageLoader.init(getSupportFragmentManager(), new ImageCache.CacheConfig(new File(getCacheDir(), "images"), 50));
        imageLoader.resumeAsync();
        // from() throws if the bottom sheet's layout params carry no BottomSheetBehavior, so the
        // layout must declare one.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        collapsedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        // The queue starts empty and setQueueAndPlay fills it; this activity is passed in as the
        // drag listener whose onStartDrag starts the drag.
        queueAdapter = new QueueAdapter(new ArrayList<Song>(), this, rxBus, this, daoSession);
        queueAdapter.setImageLoader(imageLoader);
        queueAdapter.subscribeToEvents();
        queueRecycler.setLayoutManager(new LinearLayoutManager(this));
        queueRecycler.setAdapter(queueAdapter);
        // The helper both serves swipes through SwipeDeleteCallback and starts drags from
        // onStartDrag, so it must be attached before any row can be touched.
        queueTouchHelper = new ItemTouchHelper(new SwipeDeleteCallback(queueAdapter));
        queueTouchHelper.attachToRecyclerView(queueRecycler);
        // The carousel also starts empty and scrolls horizontally; setQueueAndPlay gives it its
        // own copy of the queue.
        carouselAdapter = new PlayerRecylerAdapter(this, new ArrayList<Song>(), getResources().getDisplayMetrics().widthPixels);
        carouselAdapter.setImageLoader(imageLoader);
        ultraViewPager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ultraViewPager.setAdapter(carouselAdapter);
        playerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // showProgress calls setProgress on every tick, which also fires this callback
                // with fromUser false; without the check each tick would seek back to the same
                // spot.
                if (fromUser) {
                    playbackController.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Subscribes first and binds second, so the callbacks that follow the binding find the
        // adapters and sheet built above.
        playbackController.subscribeEvents();
        playbackController.bindService();
    }

    /** Only the screen in front opens the popup menus and runs their actions. */
    @Override
    protected void onResume() {
        super.onResume();
        playbackController.setActionMode(false);
    }

    @Override
    protected void onPause() {
        playbackController.setActionMode(true);
        super.onPause();
    }

    /** Opens the player sheet. */
    protected void expandPlayer() {
        // Throws if called before initPlayerControls, since sheetBehavior is still null then.
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    protected void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An expanded sheet is collapsed instead of leaving the screen; the null check lets back
        // work before the controls exist.
        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Both checks cover an activity destroyed before initPlayerControls or before injection
        // finished.
        if (playbackController != null) {
            playbackController.release();
        }
        if (queueAdapter != null) {
            queueAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The small (collapsed) and full-size buttons share cases, so both sets act the same.
        switch (view.getId()) {
            case R.id.small_button_play_prev:
            case R.id.button_play_prev:
                playbackController.skipTrack(false);
                break;
            case R.id.small_button_play_next:
            case R.id.button_play_next:
                playbackController.skipTrack(true);
                break;
            case R.id.smallToggleButton:
            case R.id.button_play_toggle:
                playbackController.togglePlayPause();
                break;
            case R.id.shuffle:
                // The controller returns the new shuffle state, and the button shows that value,
                // not a guess of it.
                setShuffle(playbackController.toggleShuffle());
                break;
            case R.id.repeat:
                // Same for repeat: the controller cycles the mode and returns the new one for the
                // icon.
                setRepeatMode(playbackController.cycleRepeatMode());
                break;
            case R.id.playlistClose:
            case R.id.emptyLayout:
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.playlistHeaderLayout:
            case R.id.playlistText:
                // Switches the lower panel to the queue; the lyrics panel is hidden, not cleared.
                lyricLayout.setVisibility(View.GONE);
                queueRecycler.setVisibility(View.VISIBLE);
                break;
            case R.id.lyricHeaderLayout:
            case R.id.lyricText:
                // Switches to lyrics and shows the spinner; the fetch ends in showLyrics or
                // showLyricsNotFound, and both hide it again.
                queueRecycler.setVisibility(View.GONE);
                lyricNotFoundLayout.setVisibility(View.GONE);
                lyricLayout.setVisibility(View.VISIBLE);
                progressLoading.setVisibility(View.VISIBLE);
                playbackController.fetchLyrics(playbackController.getCurrentSong());
                break;
            case R.id.editButton:
                playbackController.addQueueToPlaylist();
                break;
            case R.id.addToFavorite:
                playbackController.toggleFavoriteFlag();
                // Redraws the star right after the toggle, reading the current song again from the
                // controller.
                showFavorite(playbackController.getCurrentSong());
                break;
            // ADJUST_SAME with FLAG_SHOW_UI only brings up the system volume panel for music and
            // leaves the level as it is.
            case R.id.volumeOption:
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(
                        AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Reached from the queue rows; queueTouchHelper is null before initPlayerControls.
        queueTouchHelper.startDrag(viewHolder);
    }

    /**
     * A long press on previous or next seeks back or forward within the song.
     */
    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so the plain click (skip track) does not fire as
        // well.
        switch (view.getId()) {
            case R.id.small_button_play_prev:
            case R.id.button_play_prev:
                playbackController.seekBackward();
                return true;
            case R.id.small_button_play_next:
            case R.id.button_play_next:
                playbackController.seekForward();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch to the view's normal handling.
        return false;
    }

    private void showFavorite(Song song) {
        // A null song or a non-favorite shows the empty star.
        boolean favorite = song != null && playbackController.isFavorite(song);
        addToFavorite.setImageResource(favorite ? R.drawable.ic_star_black_24dp : R.drawable.ic_star_border_black_24dp);
    }

    private void showPlaying(boolean playing) {
        // Both play/pause buttons always show the same icon: pause while playing, play otherwise.
        int icon = playing ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp;
        smallToggleButton.setImageResource(icon);
        buttonPlayToggle.setImageResource(icon);
    }

    /**
     * Makes a new playlist: asks its name, then opens the song chooser (TabbedDialog) under that
     * name; its Add sends the checked items (ItemList), which the controller puts into a playlist
     * of the name getNewPlaylistName gives.
     */
    public void showAddPlaylistDialog() {
        askPlaylistName(new NameListener() {
            @Override
            public void onName(String name) {
                // Stored before the chooser opens, so getNewPlaylistName already returns it when
                // the chooser's Add reaches the controller.
                newPlaylistName = name;
                TabbedDialog.newInstance(name).show(getSupportFragmentManager(), "song_chooser");
            }
        });
    }

    /**
     * Creates a playlist from the given songs under a name the user types.
     */
    private void showAddPlaylistDialog(final List<Song> songs) {
        askPlaylistName(new NameListener() {
            @Override
            public void onName(String name) {
                // The name arrives trimmed, so a blank entry such as three spaces becomes
                // "noname".
                playbackController.createPlaylist(getContentResolver(), name.isEmpty() ? "noname" : name, songs);
                // The count is raised locally; nothing here reads it back from the media store.
                setPlaylistCount(playlistCount + 1);
                rxBus.send(new TitleEvent(getString(R.string.song_added_playlist)));
            }
        });
    }

    private interface NameListener {
        void onName(String name);
    }

    private void askPlaylistName(final NameListener listener) {
        // Inflated with no parent because the dialog supplies its own container.
        View form = getLayoutInflater().inflate(R.layout.dialog_playlist_name, null);
        final EditText name = (EditText) form.findViewById(R.id.playlistNameEdit);
        new AlertDialog.Builder(this).setTitle(R.string.layout_create_playlist).setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed before the listener sees it; Cancel calls no listener at all.
                        listener.onName(name.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Edits an album: its new title and artist are written to the songs' tags, and a cover picked
     * with the cover button (the photo pick, request 0, lands in photoUri) is saved as its art.
     */
    public void editPlaylist(final Playlist playlist) {
        View form = getLayoutInflater().inflate(R.layout.dialog_edit_album, null);
        final EditText title = (EditText) form.findViewById(R.id.albumTitleEdit);
        final EditText artist = (EditText) form.findViewById(R.id.albumArtistEdit);
        title.setText(playlist.getTitle());
        artist.setText(playlist.getArtist());
        // Cleared so a cover picked for an earlier album is not reused for this one.
        photoUri = null;
        form.findViewById(R.id.albumCoverButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the picker runs; its result lands in
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
            }
        });
        new AlertDialog.Builder(this).setTitle(R.string.edit_metadata).setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // photoUri is read when OK is pressed, so a pick that finished before that
                        // is included, and null means no new cover.
                        playbackController.updateAlbum(playlist, title.getText().toString(), artist.getText().toString(), photoUri);
                        rxBus.send(new IndexedSong(8));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one with no data leaves photoUri as it was.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            photoUri = data.getData();
        }
    }

    // PlayerController: the callbacks of base/PlaybackController.

    /**
     * The metadata dialog was confirmed: once its tags are written (the result message queued
     * before this), the library lists read them again.
     */
    @Override
    public void onTagsSaved() {
        // The send goes through the main looper, so it runs on the main thread whatever thread
        // calls this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rxBus.send(new IndexedSong(8));
            }
        });
    }

    /** The service started playing. */
    @Override
    public void onPlaybackStarted() {
        showPlaying(true);
    }

    /** The service paused. */
    @Override
    public void onPlaybackPaused() {
        showPlaying(false);
    }

    /** No lyrics were found for the current song. */
    @Override
    public void showLyricsNotFound() {
        // runOnUiThread lets the controller call this from any thread, since the views are touched
        // only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLoading.setVisibility(View.GONE);
                // Clears the previous song's lyrics so they do not show behind the not-found
                // panel.
                lyricTxt.setText("");
                lyricNotFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /** The shuffle setting changed elsewhere. */
    @Override
    public void onShuffleChanged() {
        // Reads the state from the controller rather than taking it as an argument.
        setShuffle(playbackController.isShuffling());
    }

    /** Lyrics of the current song. */
    @Override
    public void showLyrics(final String lyrics) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLoading.setVisibility(View.GONE);
                lyricNotFoundLayout.setVisibility(View.GONE);
                lyricTxt.setText(lyrics);
            }
        });
    }

    /** Playback progress in milliseconds. */
    @Override
    public void showProgress(int position) {
        // Position and the max set in showCurrentSong are both milliseconds; for a 180000 ms song
        // at 30000 the label shows the format of 150000, and max() keeps it at 0 when the position
        // overshoots or the song is null.
        playerSeekbar.setProgress(position);
        collapsedSeekbar.setProgress(position);
        int duration = currentSong == null ? 0 : currentSong.getDuration();
        remainingDuration.setText(FormatUtils.formatDuration(Math.max(0, duration - position)));
    }

    /** The queue, with the index of the playing song. */
    @Override
    public void setQueueAndPlay(List<Song> songs, int index, boolean shuffle) {
        // Delegates to the two-argument form with the same list and index.
        setQueueAndPlay(songs, index);
    }

    @Override
    public void setQueueAndPlay(List<Song> songs, int index) {
        // Each adapter gets its own copy, so a swipe or move in the queue changes neither the
        // carousel nor the caller's list.
        queueAdapter.setSongs(new ArrayList<>(songs));
        carouselAdapter.setSongs(new ArrayList<>(songs));
        // An empty queue shows the empty panel over the sheet.
        emptyLayout.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        // An index outside the list, such as -1 or songs.size(), leaves the carousel where it was.
        if (index >= 0 && index < songs.size()) {
            ultraViewPager.scrollToPosition(index);
        }
    }

    /**
     * Add to playlist: the playlist chooser over the user's playlists (checked ones get the
     * songs), or a new playlist of the songs; with no playlist yet, straight to the new one.
     */
    @Override
    public void showAddToPlaylist(final List<Song> songs) {
        // With no user playlist there is nothing to choose from, so it goes straight to naming a
        // new one.
        if (!playbackController.hasUserPlaylists()) {
            showAddPlaylistDialog(songs);
            return;
        }
        final PlaylistChooserAdapter adapter = new PlaylistChooserAdapter(
                playbackController.getRecentPlaylists(getContentResolver(), this));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        new AlertDialog.Builder(this).setTitle(R.string.add_to_playlist).setView(list)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every checked playlist gets every song: two checked playlists and three
                        // songs make six inserts.
                        boolean added = false;
                        for (Category playlist : adapter.getPlaylists()) {
                            if (playlist.isSelected()) {
                                for (Song song : songs) {
                                    MediaPlaylists.addToPlaylist(getContentResolver(), song.getId(), playlist.getId());
                                }
                                added = true;
                            }
                        }
                        if (added) {
                            rxBus.send(new TitleEvent(getString(R.string.song_added_playlist)));
                        } else {
                            // With nothing checked, nothing is written and only the hint is shown.
                            Toast.makeText(BaseMusicActivity.this, R.string.select_playlist, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNeutralButton(R.string.layout_create_playlist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button skips the chooser and makes a new playlist of the
                        // same songs.
                        showAddPlaylistDialog(songs);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** The song now current in the service. */
    @Override
    public void showCurrentSong(final Song song) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set even for null, so showProgress falls back to duration 0; a null song returns
                // early and leaves the labels as they were.
                currentSong = song;
                if (song == null) {
                    return;
                }
                smallSongName.setText(song.getTitle());
                smallArtistName.setText(song.getArtist());
                playerSongName.setText(song.getTitle());
                // Both bars get the song's duration as max, matching the millisecond positions
                // showProgress sends.
                playerSeekbar.setMax(song.getDuration());
                collapsedSeekbar.setMax(song.getDuration());
                showFavorite(song);
                // Art is looked up by the song's file path; when loading fails, the no_cover image
                // is shown instead.
                imageLoader.loadBitmap(song.getPath(), new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        bottomSmallAlbumArt.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(String message) {
                        bottomSmallAlbumArt.setImageResource(R.drawable.no_cover);
                    }
                }, song, 0);
            }
        });
    }

    /** The number of playlists. */
    @Override
    public void setPlaylistCount(int count) {
        // Only stored; the dialogs above raise or lower it.
        playlistCount = count;
    }

    /** A message to show. */
    @Override
    public void showMessage(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        // Mode 1 dims the button to 0.4 alpha and every other mode shows it fully.
        repeat.setAlpha(repeatMode == 1 ? 0.4f : 1f);
    }

    @Override
    public void setShuffle(boolean random) {
        // Shuffle on shows the button fully, off dims it to 0.4.
        shuffle.setAlpha(random ? 1f : 0.4f);
    }

    /** The number of songs in the queue. */
    @Override
    public void showQueueCount(int count) {
        // A count of zero shows the empty panel, any other hides it.
        emptyLayout.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    /** The name of the playlist being made with the song chooser. */
    @Override
    public String getNewPlaylistName() {
        // Never null: an empty string until a name has been given.
        return newPlaylistName == null ? "" : newPlaylistName;
    }

    /** Share: sends the song's file, by its media library URI, to the app the user picks. */
    @Override
    public void shareSong(Song song) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        // Shares the media store content URI built from the song id rather than a file path; the
        // read grant lets the chosen app open it.
        share.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaPlaylists.AUDIO_URI, song.getId()));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    /**
     * Edit metadata of a song: MetaDataDialog, filled with the song's tags; its update writes the
     * new ones to the file.
     */
    @Override
    public void editSongTags(final Song song) {
        // The message targets a handler on the main looper; when it is delivered, its obj is taken
        // as the TrackInfo with the new tags and written to this song.
        Message result = Message.obtain(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                playbackController.updateSongTags((TrackInfo) msg.obj, song);
                return true;
            }
        }));
        MetaDataDialog dialog = new MetaDataDialog(this, result, song, rxBus);
        ((TextView) dialog.findViewById(R.id.titleEditText)).setText(song.getTitle());
        ((TextView) dialog.findViewById(R.id.albumEditText)).setText(song.getAlbum());
        ((TextView) dialog.findViewById(R.id.artistEditText)).setText(song.getArtist());
        ((TextView) dialog.findViewById(R.id.yearEditText)).setText(song.getYear());
        dialog.show();
    }

    /** Edit metadata of an album. */
    @Override
    public void editAlbum(Playlist playlist) {
        // Albums use the same dialog as editPlaylist.
        editPlaylist(playlist);
    }

    /** Edit metadata of an artist. */
    @Override
    public void editArtist(final Album album) {
        // One field, prefilled with the album's name, is the whole form.
        final EditText name = new EditText(this);
        name.setText(album.getName());
        new AlertDialog.Builder(this).setTitle(R.string.edit_metadata).setView(name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when OK is pressed and written without trimming.
                        playbackController.updateArtist(album, name.getText().toString());
                        rxBus.send(new IndexedSong(8));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Song statistics of the current artist. */
    @Override
    public void showLibraryStats(Artist artist) {
    }

    /** Delete a playlist. */
    @Override
    public void deletePlaylist(ContentResolver contentResolver, Parcelable item) {
        // Only Category items are deleted, by name; any other Parcelable is ignored and the count
        // stays the same.
        if (item instanceof Category) {
            MediaPlaylists.deletePlaylist(contentResolver, ((Category) item).getName());
            // Lowered locally to mirror the raise in createPlaylist.
            setPlaylistCount(playlistCount - 1);
            rxBus.send(new IndexedSong(6));
        }
    }

    /**
     * Delete a song: its file and its media library row. A file that cannot be deleted (on the
     * SD card without its granted folder, or gone) is refused with a message.
     */
    @Override
    public void deleteSong(Song song) {
        if (FileUtils.deleteSongFile(song)) {
            // The media store row is removed only after the file is gone, matched by the song's
            // id.
            getContentResolver().delete(MediaPlaylists.AUDIO_URI, "_id=?", new String[]{String.valueOf(song.getId())});
            rxBus.send(new IndexedSong(8));
        } else {
            // When the file stays, the row stays too, and only the message is shown.
            Toast.makeText(this, R.string.not_deleted_music, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void enqueueSong(Song song) {
    }

    @Override
    public void setQueue(List<Song> songs, int index) {
        // Setting the queue goes through the same path as setQueueAndPlay.
        setQueueAndPlay(songs, index);
    }

    @Override
    public void sendAnywhere(Song song) {
        com.lanlazo.sdk.transfer.TransferUtils.showUriDialog(this, new Uri[]{Uri.fromFile(new java.io.File(song.getPath()))}, null, null);
    }
}
