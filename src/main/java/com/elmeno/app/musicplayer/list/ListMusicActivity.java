/*
 * Screen that shows the songs of one playlist, album, category, genre or folder taken from the
 * launching intent, under a collapsing header image and above a play button. onCreate binds the
 * views and injects the presenter, database, event bus, image loader and MusicLibrary through
 * ListActivityComponent. It then starts the presenter and sets up the toolbar, recycler and intent
 * data, in that order. The presenter gets this activity as its ListMusicView through ListModule,
 * and the view methods such as showSongs and showGenre update the screen. The play button turns
 * the shown songs into a new stored player queue and announces it on the event bus. onDestroy
 * stops the presenter and sends a ClearEvent.
 */
package com.elmeno.app.musicplayer.list;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.base.BaseMusicActivity;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.dashboard.song.MusicListAdapter;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.model.Genre;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.SongQueueHelper;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.utils.models.ClearEvent;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;
import com.elmeno.app.musicplayer.utils.models.StateEvent;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Activity that displays the contents of any list
 */
public class ListMusicActivity extends BaseMusicActivity implements ListMusicView {
    @BindView(R.id.listPhoto)
    GMImageView listPhoto;
    @BindView(R.id.appBarList)
    AppBarLayout appBar;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.listToolbar)
    Toolbar toolbar;
    @BindView(R.id.listRecycler)
    GMRecyclerView listRecycler;
    @BindView(R.id.contentScrollList)
    CoordinatorLayout activityList;
    @BindView(R.id.playFab)
    FloatingActionButton playFab;
    @BindView(R.id.loadingView)
    LinearLayout loadingView;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.emptyViewNormal)
    LinearLayout emptyViewNormal;
    @BindView(R.id.noSongImage)
    GMImageView normalEmptyViewImage;
    @BindView(R.id.noSongText)
    TextView normalEmptyViewText;
    @BindView(R.id.genreNameAndCount)
    GMTextView genreNameAndCount;
    @BindView(R.id.genreIcon)
    GMImageView genreIcon;
    @BindView(R.id.genreNameCountLayout)
    LinearLayout genreLayout;
    @BindView(R.id.buttonPlay)
    ImageView buttonPlayPrev;
    @BindView(R.id.buttonPlayNext)
    ImageView buttonPlayNext;
    /**
     * presenter, songDatabase, eventBus, preferences, imageLoader and musicLibrary are filled by
     * the injection in onCreate, so none of them can be used before it runs.
     */
    ListPresenter presenter;
    DaoSession songDatabase;  // database object
    RxBus eventBus;
    SharedPreferences preferences;
    /**
     * listType holds the list_type extra from the latest readIntentData call. It is 0 when the
     * extra is absent, because Bundle.getInt defaults to 0.
     */
    private int listType;
    private MusicListAdapter musicAdapter;  // adapter of the recycler view
    ImageLoader imageLoader;
    MusicLibrary musicLibrary;
    /**
     * listId changes only when a Category is opened and otherwise keeps its last value, which
     * starts at 0.
     */
    private int listId;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        setContentView(R.layout.activity_list_music);
        // The layout must be set before ButterKnife.bind, because binding looks up views in it.
        // activityList is non-null only after binding, so rootView is assigned afterwards.
        unbinder = ButterKnife.bind(this);
        rootView = activityList;
        super.onCreate(savedInstanceState);
        // Injection has to come before presenter.start and setupViews, because both use the
        // injected presenter, event bus, image loader and MusicLibrary.
        ListActivityComponent.builder().setApplicationComponent(getAppComponent())
                .setModule(new ListModule(this)).build().inject(this);

        presenter.start();
        setupViews();

    }


    /**
     * Set up all the views
     */
    private void setupViews() {
        // setup toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // readIntentData runs last because it starts presenter loads, and showSongs writes into
        // musicAdapter, which setupRecycler creates.
        initPlayerControls();
        setupRecycler();
        readIntentData();
    }

    /**
     * Setup the recycler view
     */
    private void setupRecycler() {
        // The recycler is given the loading view, and the adapter created here is later filled by
        // showSongs and changed by removeFromList.
        listRecycler.setLoadingView(loadingView);
        musicAdapter = new MusicListAdapter(this, eventBus, listId);
        musicAdapter.setImageLoader(imageLoader);
        listRecycler.setLayoutManager(new LinearLayoutManager(this));
        listRecycler.setAdapter(musicAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // list_menu is added only when list_type is 4. Other types, and a missing extra (read as
        // 0), keep only the base menu.
        if (getIntent().getExtras() != null && getIntent().getExtras().getInt("list_type") == 4) {
            getMenuInflater().inflate(R.menu.list_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // hide fab before going back
        playFab.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle back navigation when up pressed
        // Start editing the current playlist
        boolean consumed;
        // Returns true when the up arrow, or edit with Playlist data, is handled. An edit with no
        // extras or with non-playlist data falls into the default branch, and the base class
        // decides the result.
        switch (item.getItemId()) {
            case android.R.id.home:
                playFab.setVisibility(View.GONE);
                navigateBack();
                consumed = true;
                break;
            case R.id.edit:
                if (getIntent().getExtras() != null) {
                    Parcelable data = getIntent().getExtras().getParcelable("list_data");
                    if (data instanceof Playlist) {
                        // start editing
                        editPlaylist((Playlist) data);
                        consumed = true;
                        break;
                    }
                }
                // fall through
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onDetachedFromWindow() {
        unbinder.unbind();
        super.onDetachedFromWindow();
    }

    /**
     * Attempt to read data from the intent
     */
    private void readIntentData() {
        Intent intent = getIntent();
        // This runs at startup and again from reloadData. Each call recomputes listType, the
        // header, the title and listId, and asks the presenter to load again.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            assert bundle != null;
            // The runtime class of list_data picks the branch. If it is none of the five types,
            // nothing is loaded and the title stays the app name. The song extra is used only for
            // categories.
            Parcelable listData = bundle.getParcelable("list_data");
            Song queuedSong = bundle.getParcelable("song");
            configureForListType(bundle.getInt("list_type"));
            // initially we init it to app name
            String toolbartext = getString(R.string.app_name);
            if (listData instanceof Playlist) {
                // a playlist was opened, display the
                // data for that playlist

                musicLibrary.showCover(new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // The cover can arrive after the views are unbound, and ButterKnife's
                        // unbind sets bound fields to null, which is why listPhoto is checked.
                        if (listPhoto != null) {
                            listPhoto.setImageBitmap(bitmap);

                        }
                    }

                    // A failed cover load leaves the header image that configureForListType set.
                    @Override
                    public void onLoadFailed(String url) {

                    }
                }, listData, 3);
                toolbartext = ((Playlist) listData).getTitle();
                presenter.loadPlaylist((Playlist) listData);
            } else if (listData instanceof Album) {
                // an album was opened, display the data for that album
                musicLibrary.showCover(new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (listPhoto != null) {
                            listPhoto.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(String url) {
                    }
                }, listData, 3);
                toolbartext = ((Album) listData).getName();
                presenter.loadAlbum((Album) listData);
            } else if (listData instanceof Category) {
                // a category was opened, display the data
                toolbartext = ((Category) listData).getName();
                listId = ((Category) listData).getId();
                // For id -1903 the name is treated as a file path and only its last segment is
                // shown. For example, a name of /music/rock gives the title rock.
                if (((Category) listData).getId() == -1903) {
                    File testFile = new File(((Category) listData).getName());
                    toolbartext = testFile.getName();
                }
                // The category's isMedia flag is sent on the bus as a StateEvent before the load
                // starts.
                eventBus.send(new StateEvent((((Category) listData).isMedia())));
                // A song passed in the song extra selects the two-argument loadCategory; without
                // one, the plain overload is used.
                if (queuedSong == null)
                    presenter.loadCategory((Category) listData);
                else
                    presenter.loadCategory((Category) listData, queuedSong);

            } else if (listData instanceof Genre) {
                // a genre was chosen, display the data for that genre
                toolbartext = ((Genre) listData).getName();
                presenter.loadGenre((Genre) listData);
            } else if (listData instanceof Folder) {
                // a folder was chosen, display the data for that folder
                toolbartext = ((Folder) listData).getName();
                presenter.loadFolder((Folder) listData);
            }
            // The title goes into the custom toolbarTitle view, not the action bar.
            setToolbarTitle(toolbartext);
            // -1 is the default when the notificationID extra is missing, so a notification is
            // cancelled only when the caller passed its id.
            int notificationId = intent.getIntExtra("notificationID", -1);
            if (notificationId != -1) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(notificationId);
                }
            }
        }
    }

    /**
     * Configure the activity with the proper view type depending
     * on the list type of the list to be displayed
     *
     * @param listType the type of list to be displayed
     */
    private void configureForListType(int listType) {
        // Also kept for removeFromList, which acts only when the type is 1.
        this.listType = listType;
        // Type 0 changes only the header image and colour, leaving the empty view as the layout
        // defines it. Types not listed here change nothing.
        switch (listType) {
            case 3: // last added
                listPhoto.setImageResource(R.drawable.ic_last_added_list);
                listPhoto.setBackgroundColor(ThemeUtils.getThemeColor(R.attr.colorPrimary, this));
                normalEmptyViewImage.setImageResource(R.drawable.ic_last_added);
                normalEmptyViewText.setText(R.string.no_recently_add_found);
                break;
            case 1: // favourites
                listPhoto.setImageResource(R.drawable.ic_favourites_list);
                listPhoto.setBackgroundColor(ThemeUtils.getThemeColor(R.attr.colorPrimary, this));
                normalEmptyViewImage.setImageResource(R.drawable.ic_favorite);
                normalEmptyViewText.setText(R.string.no_favourites_found);
                break;
            case 7: // most listened
                listPhoto.setImageResource(R.drawable.most_listened_512dp);
                listPhoto.setBackgroundColor(ThemeUtils.getThemeColor(R.attr.colorPrimary, this));
                normalEmptyViewImage.setImageResource(R.drawable.most_listened_24dp);
                normalEmptyViewText.setText(R.string.no_listened_song);
                break;
            case 2: // last listened
                listPhoto.setImageResource(R.drawable.ic_last_listened_list);
                listPhoto.setBackgroundColor(ThemeUtils.getThemeColor(R.attr.colorPrimary, this));
                normalEmptyViewImage.setImageResource(R.drawable.last_listened);
                normalEmptyViewText.setText(R.string.no_last_listened_found);
                break;
            case 4: // album
                listPhoto.setImageResource(R.drawable.ic_album_list);
                listPhoto.setBackgroundColor(ThemeUtils.getThemeColor(R.attr.colorPrimary, this));
                normalEmptyViewImage.setImageResource(R.drawable.ic_album);
                normalEmptyViewText.setText(R.string.no_album_song_found);
                break;
            case 0: // playlist
                listPhoto.setImageResource(R.drawable.ic_playlist_list);
                listPhoto.setBackgroundColor(ThemeUtils.getThemeColor(R.attr.colorPrimary, this));
                break;
            case 6: // folder
                listPhoto.setImageResource(R.drawable.ic_folder_list);
                listPhoto.setBackgroundColor(ThemeUtils.getThemeColor(R.attr.colorPrimary, this));
                normalEmptyViewImage.setImageResource(R.drawable.ic_folder);
                normalEmptyViewText.setText(R.string.no_folder_song);
                break;
            default:
                break;
        }
    }


    /**
     * Update the toolbar title with given text.
     *
     * @param title title to set
     */
    private void setToolbarTitle(final String title) {
        // Posting with runOnUiThread lets callers off the main thread set the title. The action
        // bar title is cleared so only toolbarTitle shows text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("");
                }
                toolbarTitle.setText(title);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter, releases the adapter and drops the reference to it, then sends
        // ClearEvent on the event bus for other listeners.
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
        if (musicAdapter != null) {
            musicAdapter.release();
            musicAdapter = null;
        }
        eventBus.send(new ClearEvent());
    }

    @Override
    public void showSongs(List<Song> songs, boolean specialEmpty) {
        // specialEmpty chooses emptyView; otherwise emptyViewNormal is used, which carries the
        // per-type image and text from configureForListType.
        if (specialEmpty) {
            if (emptyView != null) {
                listRecycler.setEmptyView(emptyView);
            }
        } else {
            if (emptyViewNormal != null) {
                listRecycler.setEmptyView(emptyViewNormal);
            }
        }
        // The adapter's song list and its items both get the same list. onClick later reads
        // getSongs to build the queue.
        musicAdapter.setSongs(songs);
        musicAdapter.setItems(songs);
        if (songs.isEmpty()) {
            // no songs, hide the play button
            // and change the scroll flags of the collapsing toolbar
            playFab.setVisibility(View.GONE);
            // setScrollFlags replaces all existing flags with exit-until-collapsed alone.
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            collapsingToolbar.setLayoutParams(params);
        } else {
            // show play button because we have songs
            playFab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGenre(Genre genre) {
        genreIcon.setVisibility(View.VISIBLE);
        genreLayout.setVisibility(View.VISIBLE);
        // For a genre named Rock with 12 songs, the text reads Rock (12).
        genreNameAndCount.setText(String.format("%s (%s)", genre.getName(), String.valueOf(genre.getSongCount())));
        // View.setForeground exists only from API 23 (M), so older devices skip the overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            listPhoto.setForeground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.fg_genre));
        playFab.setImageResource(R.drawable.ic_gender);
        Picasso.with(getApplicationContext()).load(genre.getPhoto()).into(listPhoto);
        // usesDefaultIcon picks the bundled genre icon; otherwise the icon is fetched with
        // Picasso, the same way as the photo.
        if (genre.usesDefaultIcon())
            genreIcon.setImageResource(R.drawable.ic_genre);
        else
            Picasso.with(getApplicationContext()).load(genre.getIcon()).into(genreIcon);
    }

    @Override
    public void removeFromList(Song songToRemove) {
        // When the last song is removed, the empty view is shown directly and the recycler hidden,
        // with the favourites image and text set again.
        if (listType == 1) {
            musicAdapter.removeSong(songToRemove);
            // if empty normal empty view will be shown, hide play button and update normal empty view
            if (musicAdapter.getItemCount() == 0) {
                playFab.setVisibility(View.GONE);
                emptyViewNormal.setVisibility(View.VISIBLE);
                listRecycler.setVisibility(View.GONE);
                normalEmptyViewImage.setImageResource(R.drawable.ic_favorite);
                normalEmptyViewText.setText(R.string.no_favourites_found);
            }
        }
    }

    @Override
    public void reloadData() {
        // Reloading re-reads the intent. It reapplies the list type, reloads the cover and title,
        // sends a StateEvent again for categories and cancels the notification again if an id was
        // passed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readIntentData();
            }
        });
    }

    @Override
    public void showPhoto() {
        if (photoUri != null) {
            listPhoto.setImageURI(photoUri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pick photo result
        if (requestCode == 0 && data != null) {
            // The picked image is shown at 80% opacity. Other request codes, and results without
            // data, are handled only by the base class call above.
            Uri imageUri = data.getData();
            listPhoto.setImageURI(imageUri);
            listPhoto.setAlpha(0.8f);

        }

    }


    @OnClick(R.id.playFab)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playFab:
                // obtain data, empty queue, add songs to queue and play the first song
                PlayerQueue queue = new PlayerQueue();
                // A fresh PlayerQueue is filled from the adapter starting at index 0 and saved
                // over the stored queue through the song-queue DAO. It is then announced with its
                // first song as the one to play. get(0) needs a non-empty list, and showSongs and
                // removeFromList hide this button when the list is empty.
                queue.addSongs(musicAdapter.getSongs(), 0);
                SongQueueHelper.replaceQueue(songDatabase.getSongQueueDao(), queue.getSongs());
                eventBus.send(new PlaylistEntry(queue, (Song) queue.getSongs().get(0)));
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Tapping the genre name and count opens the tutorial screen.
     */
    @OnClick(R.id.genreNameCountLayout)
    public void onClick() {
        startActivity(new Intent(this, TutorialActivity.class));
    }
}
