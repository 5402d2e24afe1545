/*
 * Connects a player screen to a bound PlayerService and acts on events from an RxBus.
 * subscribeEvents turns each bus event into service calls, view updates and database writes: the
 * stored song queue, favorites, recently listened and most listened rows. playerService stays null
 * until onServiceConnected and is cleared again by release, and most event branches use it without
 * a null check, so the intended order is construct, subscribeEvents, bindService, then events. A
 * main-thread Handler reposts progressUpdater to keep the progress display moving. The class also
 * fetches lyrics over HTTP, downscales new album artwork and rewrites tags.
 */
package com.elmeno.app.musicplayer.base;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.api.GeniusApi;
import com.elmeno.app.musicplayer.audiocutter.CutterActivity;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.core.menu.AddToFavoritesAction;
import com.elmeno.app.musicplayer.core.menu.AddToPlaylistAction;
import com.elmeno.app.musicplayer.core.menu.AddToQueueAction;
import com.elmeno.app.musicplayer.core.menu.CutSongAction;
import com.elmeno.app.musicplayer.core.menu.DeletePlaylistAction;
import com.elmeno.app.musicplayer.core.menu.DeleteSongAction;
import com.elmeno.app.musicplayer.core.menu.EditMetadataAction;
import com.elmeno.app.musicplayer.core.menu.MakeNextAction;
import com.elmeno.app.musicplayer.core.menu.PlayMenuItem;
import com.elmeno.app.musicplayer.core.menu.RemoveFavoriteMenuItem;
import com.elmeno.app.musicplayer.core.menu.RemoveFromPlaylistMenuItem;
import com.elmeno.app.musicplayer.core.menu.SendAnywhereMenuItem;
import com.elmeno.app.musicplayer.core.menu.ShareMenuItem;
import com.elmeno.app.musicplayer.core.menu.ShuffleMenuItem;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.Favorites;
import com.elmeno.app.musicplayer.db.FavoritesDao;
import com.elmeno.app.musicplayer.db.MostListened;
import com.elmeno.app.musicplayer.db.MostListenedDao;
import com.elmeno.app.musicplayer.db.RecentlyListenedDao;
import com.elmeno.app.musicplayer.db.SongEntry;
import com.elmeno.app.musicplayer.equalizer.EqualizerHelper;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Artist;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.model.Genre;
import com.elmeno.app.musicplayer.model.MediaItem;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.model.TrackInfo;
import com.elmeno.app.musicplayer.player.PlayerService;
import com.elmeno.app.musicplayer.player.PlayerServiceConnector;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.Id3TagUtils;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.SongQueueHelper;
import com.elmeno.app.musicplayer.utils.models.AlbumCounter;
import com.elmeno.app.musicplayer.utils.models.AlbumWrapper;
import com.elmeno.app.musicplayer.utils.models.EnabledEvent;
import com.elmeno.app.musicplayer.utils.models.IndexedSong;
import com.elmeno.app.musicplayer.utils.models.ItemCount;
import com.elmeno.app.musicplayer.utils.models.ItemList;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.Marker;
import com.elmeno.app.musicplayer.utils.models.NavigationTarget;
import com.elmeno.app.musicplayer.utils.models.PlaySongEvent;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;
import com.elmeno.app.musicplayer.utils.models.Placeholder;
import com.elmeno.app.musicplayer.utils.models.QueryEvent;
import com.elmeno.app.musicplayer.utils.models.QueueMovedEvent;
import com.elmeno.app.musicplayer.utils.models.SeekEvent;
import com.elmeno.app.musicplayer.utils.models.ServiceConnectedEvent;
import com.elmeno.app.musicplayer.utils.models.SongChange;
import com.elmeno.app.musicplayer.utils.models.SongHolder;
import com.elmeno.app.musicplayer.utils.models.SongQuery;
import com.elmeno.app.musicplayer.utils.models.SongQueue;
import com.elmeno.app.musicplayer.utils.models.SongRequest;
import com.elmeno.app.musicplayer.utils.models.SongSelection;
import com.elmeno.app.musicplayer.utils.models.TitleEvent;
import com.elmeno.app.musicplayer.utils.models.VolumeEvent;
import com.elmeno.app.musicplayer.utils.models.AlbumItem;
import com.elmeno.app.musicplayer.utils.models.AlbumView;
import com.elmeno.app.musicplayer.utils.models.ArtistView;
import com.elmeno.app.musicplayer.utils.models.GenreView;
import com.elmeno.app.musicplayer.utils.models.SongView;

import common.log.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cmc.music.common.ID3v1Genre;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;
import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements ServiceConnection so that bindService can hand this object to PlayerServiceConnector,
 * and the platform then calls onServiceConnected and onServiceDisconnected on it.
 */
public class PlaybackController implements ServiceConnection {

    /** The setting that holds the lyrics service's base URL, and its default. */
    public static final String LYRICS_URL_KEY = "lyrics_url";
    public static final String LYRICS_URL = "https://musixmatchcom-musixmatch.p.rapidapi.com/";

    /**
     * Set to true by bindService as soon as binding is requested, before the service is connected,
     * and cleared by unbindService. progressUpdater therefore checks playerService as well as this
     * flag.
     */
    private boolean bound;
    /**
     * Null before onServiceConnected and after release. Every getter that tolerates a missing
     * service tests this field first.
     */
    private PlayerService playerService;
    /**
     * The last song list given to the view by setQueue or by a PlaylistEntry event. queueAlbum
     * treats null here as nothing having been queued yet.
     */
    private List<Song> queue;
    private Context context;
    /**
     * Also cast to BaseMusicActivity, DashboardMusicActivity and Context for toasts, popup menus
     * and tag writes, so the object passed in must be an activity of those types.
     */
    private PlayerController view;
    private MusicLibrary dashboardData;
    /**
     * The list position of each action doubles as its popup menu item id in showPopupMenu.
     */
    private List<MenuAction> menuItems;
    private RxBus playerQueueBus;
    private DaoSession daoManager;
    private SongListLoader songRepository;
    private SharedPreferences prefs;
    /**
     * Kept so that release can cancel a queue restore that is still running.
     */
    private AsyncTask queueLoadTask;
    /**
     * Bound to the main looper, so progressUpdater and everything posted here run on the UI thread
     * whichever thread posts them.
     */
    private Handler mainHandler;
    /**
     * Holds the thread started for the most recent SongChange event, so that release can interrupt
     * it.
     */
    private Thread workerThread;

    private int selectedCount;
    /**
     * Set by setActionMode. While it is true, showPopupMenu does nothing and subscribeEvents
     * ignores most event types.
     */
    private boolean inActionMode;
    private PlayerServiceConnector.ServiceBinding serviceBinding;
    private FileCache artworkStore;
    /**
     * Watches the bus only for SeekEvent, which unbinds the service. It is kept separate so
     * unbindService can end it without stopping eventSubscription.
     */
    private Subscription serviceSubscription;
    /**
     * The main dispatcher created by subscribeEvents. release unsubscribes it.
     */
    private Subscription eventSubscription;

    // Refreshes the view every second while the service is bound and playing.
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (bound && playerService != null && playerService.isPlaying()) {
                view.showProgress(playerService.getPlaybackPosition());
                mainHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Rx subscriptions made by loadSongInfo. release unsubscribes any still active.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Stores the collaborators, creates the main-thread handler and builds the menu actions. It
     * neither binds the service nor subscribes to the bus; callers do that through bindService and
     * subscribeEvents.
     */
    public PlaybackController(PlayerController view,
                              RxBus playerQueueBus,
                              Context context,
                              DaoSession daoManager,
                              MusicLibrary dashboardData,
                              SongListLoader songRepository,
                              SharedPreferences prefs,
                              FileCache artworkStore,
                              GeniusApi fetcher) {
        this.view = view;
        this.playerQueueBus = playerQueueBus;
        this.context = context;
        this.daoManager = daoManager;
        this.dashboardData = dashboardData;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.menuItems = new ArrayList<>();
        this.songRepository = songRepository;
        this.prefs = prefs;
        this.artworkStore = artworkStore;
        // Menu actions must exist before the first popup, because showPopupMenu reads menuItems
        // directly.
        initMenuItems();
    }


    /**
     * Fills menuItems once. The isEmpty guard turns later calls into no-ops, so actions are never
     * duplicated. The add order fixes each action's index, and showPopupMenu uses that index as
     * the menu item id.
     */
    private void initMenuItems() {
        if (menuItems.isEmpty()) {
            menuItems.add(new AddToQueueAction(playerQueueBus));
            menuItems.add(new AddToPlaylistAction(playerQueueBus));
            // Both favorite actions receive the DAO directly, unlike the other actions, which get
            // only the bus or a context.
            menuItems.add(new AddToFavoritesAction(playerQueueBus, daoManager.getFavoritesDao()));
            menuItems.add(new RemoveFavoriteMenuItem(playerQueueBus, daoManager.getFavoritesDao()));
            menuItems.add(new DeleteSongAction(playerQueueBus, context));
            menuItems.add(new EditMetadataAction(playerQueueBus, context));
            menuItems.add(new RemoveFromPlaylistMenuItem(playerQueueBus));
            menuItems.add(new ShareMenuItem(playerQueueBus));
            menuItems.add(new SendAnywhereMenuItem(playerQueueBus));

            menuItems.add(new PlayMenuItem(playerQueueBus));
            menuItems.add(new MakeNextAction(playerQueueBus));
            menuItems.add(new CutSongAction(playerQueueBus));
            menuItems.add(new DeletePlaylistAction(playerQueueBus));
            menuItems.add(new ShuffleMenuItem(playerQueueBus));

        }
    }


    /**
     * Gathers the songs behind every selected item into a single list, then creates one playlist
     * from it. For example, an album of 8 songs plus a folder of 3 gives an 11-song playlist. If
     * nothing is collected, it only shows a toast and creates no playlist.
     */
    public void addToPlaylist(ContentResolver resolver, String name, List<MediaItem> items) {
        List<Song> append = new ArrayList<>();
        for (MediaItem item : items) {
            // getCount selects the source: 0 is a song (by its title), 1 album, 2 artist and 3
            // folder. Other values add nothing.
            if (item.getCount() == 2)
                append.addAll(songRepository.loadByArtist(item.getId()));
            else if (item.getCount() == 3)
                append.addAll(songRepository.loadByPath(item.getPath()));
            else if (item.getCount() == 1)
                append.addAll(songRepository.loadByAlbum(item.getId()));
            else if (item.getCount() == 0) {
                append.addAll(Song.fromGenre(item.getName()));
            }
        }
        // Records how many songs were gathered, 0 included.
        selectedCount = append.size();
        if (append.isEmpty()) {
            Toast.makeText(context,
                    R.string.playlist_choose_song_error,
                    Toast.LENGTH_SHORT).show();
        } else {
            // An empty name is replaced by "noname". A null name would throw at equals.
            MediaPlaylists.createPlaylist(resolver, name.equals("") ? "noname" : name, append);
        }
    }

    /**
     * Asks the view for the name the user typed. The ItemList branch of subscribeEvents uses it
     * when creating a playlist.
     */
    public String getPlaylistName() {
        return view.getNewPlaylistName();
    }

    /**
     * Registers two observers on the same bus, so every event reaches both. Calling this twice
     * would add a second pair and replace the stored Subscription references without unsubscribing
     * the old ones.
     */
    public void subscribeEvents(){
        serviceSubscription = playerQueueBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if(o instanceof SeekEvent){
                            // A SeekEvent unbinds the service, and through unbindService also ends
                            // this very subscription, so only the first SeekEvent has this effect.
                            unbindService();
                        }
                    }
                });
        // Branches are tested in order and the first match wins. Types tested before the
        // inActionMode guard below are handled even in action mode; the rest are not.
        eventSubscription = playerQueueBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (object instanceof QueryEvent) {
                            // Only the query text "isShuffle" has an effect; any other QueryEvent
                            // is ignored.
                            if (((QueryEvent) object).getQuery().equals("isShuffle")) {
                                view.onShuffleChanged();
                            }
                        } else if (object instanceof PlaylistEntry) {

                            // A PlaylistEntry starts the playlist at its position in the service,
                            // shows it in the view, keeps its songs as queue, saves them as the
                            // stored queue and restarts the progress loop.
                            playerService.playQueue(((PlaylistEntry) object).playlist, ((PlaylistEntry) object).position);
                            view.setQueueAndPlay(((PlaylistEntry) object).playlist.getSongs(),((PlaylistEntry) object).position,false);
                            queue = ((PlaylistEntry) object).playlist.getSongs();
                            SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), queue);
                            mainHandler.post(progressUpdater);
                        } else if (object instanceof ItemList) {
                            addToPlaylist(
                                    getResolver(),
                                    getPlaylistName(),
                                    ((ItemList) object).getItems()
                            );
                            view.setPlaylistCount(dashboardData.getPlaylistCount());
                        } else if (object instanceof SongHolder) {
                            // indexOf relies on Song.equals. A song missing from the service queue
                            // gives -1, which is passed to playIndex unchanged.
                            int oldIndex = playerService.getQueue().indexOf(((SongHolder) object).getSong());
                            playerService.playIndex(oldIndex);
                        } else if (object instanceof PlaySongEvent) {
                            Log.d("err", "cagirildiiiiiiiiiiiiiiiiii");
                            // Pauses the current track first, then starts a stream from the uri,
                            // title, id and index the event carries.
                            if (playerService.isPlaying()) {
                                playerService.pause();
                            }
                            playerService.playRadio(((PlaySongEvent) object).getUri(), ((PlaySongEvent) object).getTitle(), ((PlaySongEvent) object).getId(), ((PlaySongEvent) object).getIndex());
                        } else if (object instanceof SongRequest) {
                            // Rebuilds the playback notification for the requested song.
                            playerService.buildNotification(((SongRequest) object).getSong());


                            Log.d("err", (((SongRequest) object).getSong().getArtist().toString()));
                        } else if (object instanceof SongSelection) {
                            view.showCurrentSong(((SongSelection) object).getSong());
                        } else if (object instanceof Placeholder) {
                            view.onTagsSaved();
                        } else if (object instanceof SongQueue) {
                            // Hands the event's songs, position and shuffle flag to the view
                            // unchanged. The service is not touched here.
                            view.setQueueAndPlay(((SongQueue) object).getSongs(),
                                    ((SongQueue)object).getPosition(),
                                    ((SongQueue)object).getShuffle());
                        } else if (object instanceof ItemCount) {
                            view.showQueueCount(((ItemCount) object).getCount());
                        } else if (object instanceof EnabledEvent) {
                            // Brings the view and the progress loop in line with the service's
                            // actual state. When it is playing, the current song is also recorded
                            // in the listening history.
                            if (playerService != null) {
                                if (!playerService.isPlaying()) {
                                    view.onPlaybackPaused();
                                    mainHandler.removeCallbacks(progressUpdater);
                                } else {
                                    view.onPlaybackStarted();
                                    mainHandler.post(progressUpdater);
                                    // addToRecentlyListened returns early when the newest history
                                    // row is already this song, so repeated EnabledEvents for one
                                    // song record it once.
                                    if (getCurrentSong() != null) addToRecentlyListened(getCurrentSong());
                                }
                            }
                        } else if (object instanceof SongChange) {
                            // Each SongChange starts a new thread and overwrites workerThread, so
                            // release can only interrupt the latest one.
                            workerThread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    view.showCurrentSong(((SongChange) object).getSong());
                                    // Removing before posting leaves exactly one progressUpdater
                                    // queued. Without the removal, each song change would add
                                    // another loop and the display would refresh more than once a
                                    // second.
                                    mainHandler.removeCallbacks(progressUpdater);
                                    mainHandler.post(progressUpdater);
                                }
                            });
                            workerThread.start();
                        } else if (object instanceof AlbumWrapper || object instanceof AlbumCounter) {
                            // Album changes can alter playlist totals, so the count shown in the
                            // view is refreshed.
                            view.setPlaylistCount(dashboardData.getPlaylistCount());
                        }
                        else if (!inActionMode || (object instanceof MediaSelection && ((MediaSelection) object).getPersistent())) {

                            if (object instanceof SongView) {
                                showPopupMenu(((SongView) object).getView());
                            } else if (object instanceof AlbumView) {
                                showPopupMenu(((AlbumView) object).getView());
                            } else if (object instanceof AlbumItem) {
                                // Only the item at position 0 opens a menu; AlbumItems at other
                                // positions are ignored.
                                if (((AlbumItem) object).getPosition() == 0) showPopupMenu(((AlbumItem) object).getView());
                            } else if (object instanceof ArtistView) {
                                showPopupMenu(((ArtistView) object).getView());
                            } else if (object instanceof GenreView) {
                                showPopupMenu(((GenreView) object).getView());
                            } else if (object instanceof MediaSelection) {

                                // The first non-null field picks the target, checked in the order
                                // song, folder, album, artist, composer, genre. Only when all of
                                // these are null does the song list apply, and then only for the
                                // add_to_playlist type or the mixPlayButon id.
                                if (((MediaSelection) object).getSong() != null) {
                                    handleMenuAction(((MediaSelection) object).getType(),
                                            ((MediaSelection) object).getSong());
                                } else if (((MediaSelection) object).getFolder() != null) {
                                    handleMenuAction(((MediaSelection) object).getType(),
                                            ((MediaSelection) object).getFolder());
                                } else if (((MediaSelection) object).getAlbum() != null) {
                                    handleMenuAction(((MediaSelection) object).getType(),
                                            ((MediaSelection) object).getAlbum());
                                } else if (((MediaSelection) object).getArtist() != null) {
                                    handleMenuAction(((MediaSelection) object).getType(),
                                            ((MediaSelection) object).getArtist());
                                } else if (((MediaSelection) object).getComposer() != null) {
                                    handleMenuAction(((MediaSelection) object).getType(),
                                            ((MediaSelection) object).getComposer());
                                } else if (((MediaSelection) object).getGenre() != null) {
                                    handleMenuAction(((MediaSelection) object).getType(),
                                            ((MediaSelection) object).getGenre());
                                } else if (((MediaSelection) object).getSongs() != null &&
                                        ((MediaSelection) object).getType() == R.string.add_to_playlist) {
                                    view.showAddToPlaylist(((MediaSelection) object).getSongs());
                                } else if (((MediaSelection) object).getSongs() != null &&
                                        ((MediaSelection) object).getType() == R.id.mixPlayButon) {
                                    // appendSongs adds the list to the end of the service queue
                                    // without starting playback.
                                    appendSongs(((MediaSelection) object).getSongs());
                                }
                            } else if (object instanceof VolumeEvent) {
                                int volume = ((VolumeEvent) object).getVolume();
                                // The value from a VolumeEvent is passed to view.setRepeatMode
                                // unchanged.
                                view.setRepeatMode(volume);
                            } else if (object instanceof QueueMovedEvent) {
                                // In both branches the moved list replaces the service queue
                                // through playQueueItem.
                                if (!((QueueMovedEvent) object).isSwapped())
                                    playQueueItem((QueueMovedEvent) object);
                                else {
                                    playQueueItem((QueueMovedEvent) object);
                                }
                            } else if (object instanceof Marker) {
                                // A Marker always sends 0 on the bus. When a song is loaded and
                                // the service has a queue, the view is also sent the queue, its
                                // position and the current song again.
                                if (getCurrentSong() != null && playerService.getQueue() != null) {
                                    playerQueueBus.send(0);
                                    view.setQueueAndPlay(playerService.getQueue(),
                                            playerService.getQueuePosition(),
                                            false);
                                    view.showCurrentSong(getCurrentSong());
                                } else playerQueueBus.send(0);
                            }
                        }
                 }
            });
    }

    /**
     * Makes two chained asynchronous requests: the matcher call yields track_id, which the lyrics
     * call then uses. OkHttp runs these callbacks on its own background threads, not the main
     * thread. Every failure path sets the current song's hidden flag to false and calls
     * view.showLyricsNotFound(). A null song does nothing.
     */
    void fetchLyrics(Song song) {
        if (song != null) {
            // A new client is created for each call. The first request's client is reused for the
            // dependent lyrics request inside its callback.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .addHeader("X-RapidAPI-Key", "YOUR_RAPIDAPI_KEY")
                    .url(prefs.getString(LYRICS_URL_KEY, LYRICS_URL) + "wsr/1.1/matcher.track.get?f_has_lyrics=1&q_artist=" + Uri.encode(song.getArtist()) + "&q_track=" + Uri.encode(song.getTitle()))
                    .build();
            // Looks up the track id first, then requests the lyrics for that id.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(getCurrentSong() != null) getCurrentSong().setHidden(false);
                    view.showLyricsNotFound();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once. It is read into a string and the response
                    // closed before parsing, so a parse failure cannot leave the response open.
                    String mMessage = response.body().string();
                    response.close();
                    try {
                        JSONObject jsonObject = new JSONObject(mMessage);
                        // Expects track_id at the top level of the JSON. If it is missing,
                        // getString throws JSONException, which the catch at the end turns into
                        // the not-found path.
                        String track_id = jsonObject.getString("track_id");

                        Log.d("cevap2", jsonObject.getString("track_id"));

                        Request lyricsRequest = new Request.Builder()
                                .addHeader("X-RapidAPI-Key", "YOUR_RAPIDAPI_KEY")
                                .url(prefs.getString(LYRICS_URL_KEY, LYRICS_URL) + "wsr/1.1/track.lyrics.get?track_id=" + jsonObject.getString("track_id"))
                                .build();


                        // The lyrics request is sent only from inside the first callback, so it
                        // runs only after a track id was parsed.
                        client.newCall(lyricsRequest).enqueue(new Callback() {


                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.d("cevap2", "hata");
                                if(getCurrentSong() != null) getCurrentSong().setHidden(false);
                                view.showLyricsNotFound();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                try {
                                    String lyricr = response.body().string();

                                    JSONObject jsonObject = new JSONObject(lyricr);

                                    String lyrics_body = jsonObject.get("lyrics_body").toString();
                                    Log.d("cevap2", (jsonObject.get("lyrics_body").toString()));
                                    // Keeps only the text before the first run of seven asterisks.
                                    // "verse\n*******\nnote" shows "verse\n", and a body without
                                    // that run is shown whole.
                                    view.showLyrics(lyrics_body.split("\\*\\*\\*\\*\\*\\*\\*")[0]);
                                    // Marks the current song as having lyrics. This is the only
                                    // place that sets the flag to true.
                                    getCurrentSong().setHidden(true);


                                } catch (Exception e) {
                                    // This broad catch covers a missing lyrics_body, bad JSON and
                                    // any exception from the view or song calls above, and sends
                                    // them all down the not-found path.
                                    if(getCurrentSong() != null) getCurrentSong().setHidden(false);
                                    view.showLyricsNotFound();
                                }
                            }

                        });
                    } catch (JSONException e) {
                        // Reached when the first response is not JSON or lacks track_id. The
                        // second request is then never sent.
                        Log.d("cevap2", e.toString());
                        view.showLyricsNotFound();
                        if(getCurrentSong() != null) getCurrentSong().setHidden(false);
                    }
                }
            });
        }
    }

    /**
     * Replaces the service queue with the event's songs. It changes neither the playing position
     * nor the view.
     */
    private void playQueueItem(QueueMovedEvent object) {
        playerService.setQueue(object.getSongs());
    }

    /**
     * Chooses the action by the resource id of the chosen menu entry and casts the parcelable to
     * the type that action expects. Passing another type throws ClassCastException. An id no case
     * matches is shown as a toast, read as a string resource.
     */
    private void handleMenuAction(int id, Parcelable parcelable) {
        switch (id) {
            case R.string.add_to_playlist:
                // The type of the parcelable picks the loader: Playlist through loadByAlbum, Album
                // through loadByArtist, Folder through loadByPath. A single song opens the dialog
                // only if the session has a playlist DAO.
                if (parcelable instanceof Song) {
                    ArrayList<Song> shares = new ArrayList<>();
                    shares.add((Song) parcelable);
                    if (daoManager.getPlaylistDao() != null) view.showAddToPlaylist(shares);
                } else if (parcelable instanceof Playlist) {
                    view.showAddToPlaylist(songRepository.loadByAlbum(((Playlist) parcelable).getId()));
                } else if (parcelable instanceof Album) {
                    view.showAddToPlaylist(songRepository.loadByArtist(((Album) parcelable).getId()));
                } else if (parcelable instanceof Folder) {
                    view.showAddToPlaylist(songRepository.loadByPath(((Folder) parcelable).getPath()));
                }
                break;
            case R.string.add_to_queue:

                // For groups, the stored queue is first replaced with the group's songs, and then
                // a queue helper appends them to the service queue or starts them. For a single
                // Song, one entry is appended to the stored queue instead.
                if (parcelable instanceof Category) {
                    SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), songRepository.loadByCategory((Category) parcelable));
                    queuePlaylist((Category) parcelable);
                } else if (parcelable instanceof Song) {
                    SongQueueHelper.addToQueue(daoManager.getSongQueueDao(), (Song) parcelable);
                    enqueueSong((Song) parcelable);
                } else if (parcelable instanceof Playlist) {
                    SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), songRepository.loadByAlbum(((Playlist) parcelable).getId()));
                    queueAlbum((Playlist) parcelable);
                } else if (parcelable instanceof Album) {
                    SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), songRepository.loadByArtist(((Album) parcelable).getId()));
                    queueArtist((Album) parcelable);
                } else if (parcelable instanceof Folder) {
                    SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), songRepository.loadByPath(((Folder) parcelable).getPath()));
                    queueFolder((Folder) parcelable);
                }
                break;

            // Each shuffle case turns shuffle on in the service and the view before starting
            // playback; the artist case updates the view after starting. playAlbum picks a random
            // start index on its own regardless.
            case R.string.shuffle_album:
                enableShuffle();
                view.setShuffle(true);
                playAlbum((Playlist) parcelable);
                break;
            case R.string.shuffle_playlist:
                enableShuffle();
                view.setShuffle(true);
                playPlaylist((Category) parcelable);
                break;
            case R.string.shuffle_artist:
                enableShuffle();
                playArtist((Album) parcelable);
                view.setShuffle(true);
                break;
            case R.string.shuffle_folder:
                enableShuffle();
                view.setShuffle(true);
                playFolder((Folder) parcelable);
                break;

            case R.string.play_song:
                // Each play case replaces whatever is playing with the chosen item, through the
                // private play helpers below.
                playSingleSong((Song) parcelable);
                break;
            case R.string.play_album:
                playAlbum((Playlist) parcelable);
                break;
            case R.string.play_artist:
                playArtist((Album) parcelable);
                break;
            case R.string.play_genre:
                playGenre((Genre) parcelable);
                break;
            case R.string.play_folder:
                playFolder((Folder) parcelable);
                break;
            case R.string.play_playlist:
                playPlaylist((Category) parcelable);
                break;

            case R.string.remove_from_playlist:
                // Removal is not done here. A SongQuery carrying the content resolver goes out on
                // the bus for another subscriber to carry out.
                playerQueueBus.send(new SongQuery(context.getContentResolver(), (Song) parcelable));
                break;
            case R.string.add_to_favorites:
                // Both favorite cases go through setFavorite, which also announces the change on
                // the bus and shows a toast.
                setFavorite((Song) parcelable, true);
                break;
            case R.string.remove_from_favorites:
                setFavorite((Song) parcelable, false);
                break;

            case R.string.share:
                view.shareSong((Song) parcelable);
                break;

            case R.string.edit_metadata:
                // The genre id read from the file's ID3 tag is stored in the song's rating and
                // turned into a name with ID3v1Genre before the tag editor opens. It is -1 when
                // the file cannot be read.
                if (parcelable instanceof Song) {
                    int genreId = readGenreId(((Song) parcelable).getPath());
                    ((Song) parcelable).setRating(genreId);
                    ((Song) parcelable).setGenre(ID3v1Genre.getNameForID(genreId));
                    view.editSongTags((Song) parcelable);
                } else if (parcelable instanceof Category) {
                    // A Category only navigates to its screen. Playlist and Album also open their
                    // editors before navigating.
                    playerQueueBus.send(new NavigationTarget((Category) parcelable));
                } else if (parcelable instanceof Playlist) {
                    view.editAlbum((Playlist) parcelable);
                    playerQueueBus.send(new NavigationTarget((Playlist) parcelable));
                } else if (parcelable instanceof Album) {
                    view.editArtist((Album) parcelable);
                    playerQueueBus.send(new NavigationTarget((Album) parcelable));
                }
                break;


            case R.string.make_next:
                // Refuses when the chosen song is the one playing, comparing ids. With an empty
                // service queue the song is stored and played alone; otherwise the service
                // enqueues it.
                if (playerService.getCurrentSong() != null && ((Song) parcelable).getId() == playerService.getCurrentSong().getId()) {
                    Toast.makeText(context,
                            R.string.next_song_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    List<Song> q = playerService.getQueue();
                    if (q.size() == 0) {
                        SongQueueHelper.addToQueue(daoManager.getSongQueueDao(), (Song) parcelable);
                        playSingleSong((Song) parcelable);
                    } else {
                        playerService.enqueue((Song) parcelable);
                        // Calls the view once for each queue index whose id matches the current
                        // song. With 5 songs and the current one at index 2, the view receives
                        // position 2.
                        for (int i = 0; i < q.size(); i++) {
                            if (playerService.getCurrentSong().getId() == q.get(i).getId()) {
                                view.setQueueAndPlay(q, i, false);
                            }
                        }

                        Toast.makeText(context,
                                String.format("%s %s",
                                        ((Song) parcelable).getName(),
                                        context.getString(R.string.is_next_song)),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.string.delete_playlist:
                // The view deletes the item, using the resolver for playlists backed by the media
                // store.
                view.deletePlaylist(context.getContentResolver(), parcelable);
                break;

            case R.string.send_anywhere:
                view.sendAnywhere((Song) parcelable);
                break;

            case R.string.delete_song:
                view.deleteSong((Song) parcelable);
                break;

            case R.string.cut_song:
                // Opens the audio cutter with the song under the extra "song".
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may
                // not be an activity.
                Intent intent = new Intent(context, CutterActivity.class);
                intent.putExtra("song", parcelable);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            default:
                // Unknown ids produce a toast, with the id read as a string resource.
                Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Computes the library stats on the io scheduler and hands them to the view on the main
     * thread. The subscription is kept so release can cancel a result that has not yet arrived.
     */
    void loadSongInfo() {
        Subscription subscription = Single.fromCallable(new Callable<Artist>() {
            @Override
            public Artist call() throws Exception {
                return dashboardData.getLibraryStats();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<Artist>() {
                    @Override
                    public void onSuccess(Artist s) {
                        view.showLibraryStats(s);
                    }

                    @Override
                    public void onError(Throwable error) {
                        c.a.a_2.b(error);
                    }
                });

        subscriptions.add(subscription);
    }


    /**
     * Requires a connected service; before onServiceConnected this throws NullPointerException.
     */
    List<Song> getQueue() {
        return playerService.getQueue();
    }

    /**
     * Plays what loadByArtist returns for the album's id. An empty result does nothing. playQueue
     * picks the start index and saves the queue.
     */
    private void playArtist(Album album) {
        List<Song> songs = songRepository.loadByArtist(album.getId());

        PlayerQueue q = new PlayerQueue();
        if (songs.size() > 0) {
            q.addSongs(songs, 0);
            playQueue(q);
            // The title comes from the first song of a fresh load rather than from songs.
            playerQueueBus.send(new TitleEvent(songRepository.loadByArtist(album.getId()).get(0).getName()));
        }
    }

    /**
     * Plays the folder's songs. playQueue already calls setQueue, so the second setQueue repeats
     * the view update and the stored-queue replacement with the same list.
     */
    private void playFolder(Folder folder) {
        List<Song> songs = songRepository.loadByPath(folder.getPath());

        PlayerQueue q = new PlayerQueue();
        if (songs.size() > 0) {
            q.addSongs(songs, 0);
            playQueue(q);
            setQueue(q);
        }
    }

    /**
     * With no current song or an empty queue, the song plays on its own. Otherwise it goes to the
     * end of the list returned by getQueue, the view keeps its current position, and that list
     * becomes the stored queue. The title event is sent in both cases.
     */
    private void enqueueSong(Song parcelable) {

        List<Song> songs = playerService.getQueue();
        if (playerService.getCurrentSong() == null || songs.size() == 0) {
            playSingleSong(parcelable);
        } else {
            songs.add(parcelable);
            view.setQueueAndPlay(songs, playerService.getQueuePosition(), false);
            SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), songs);
        }
        playerQueueBus.send(new TitleEvent(String.format("%s%s", parcelable.getName(), context.getString(R.string.added_queue))));
    }

    /**
     * When nothing is playing, the artist starts playing. Otherwise all of the artist's songs are
     * appended to the service queue and saved as the stored queue. The title reads get(0), so the
     * artist must have at least one song.
     */
    private void queueArtist(Album parcelable) {
        List<Song> songs = songRepository.loadByArtist(parcelable.getId());
        if (playerService.getCurrentSong() == null) {
            playArtist(parcelable);
        } else {
            playerService.getQueue().addAll(songs);
            view.setQueueAndPlay(playerService.getQueue(), playerService.getQueuePosition(), false);
            SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), playerService.getQueue());
        }
        playerQueueBus.send(new TitleEvent(songRepository.loadByArtist(parcelable.getId()).get(0).getName() + " sıraya eklendi"));
    }

    /**
     * Works like queueArtist for a folder's songs, but sends no title event.
     */
    private void queueFolder(Folder parcelable) {
        List<Song> songs = songRepository.loadByPath(parcelable.getPath());
        if (playerService.getCurrentSong() == null) {
            playFolder(parcelable);
        } else {
            playerService.getQueue().addAll(songs);
            view.setQueueAndPlay(playerService.getQueue(), playerService.getQueuePosition(), false);
            SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), playerService.getQueue());
        }
    }

    /**
     * Works like queueArtist for a category's songs. The title read needs at least one song in the
     * category.
     */
    private void queuePlaylist(Category parcelable) {
        List<Song> songs = songRepository.loadByCategory(parcelable);
        if (playerService.getCurrentSong() == null) {
            playPlaylist(parcelable);
        } else {
            playerService.getQueue().addAll(songs);
            view.setQueueAndPlay(playerService.getQueue(), playerService.getQueuePosition(), false);
            SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), playerService.getQueue());
        }

        playerQueueBus.send(new TitleEvent(songRepository.loadByCategory(parcelable).get(0).getName() + " sıraya eklendi"));
    }

    /**
     * Clears each song's selected flag before appending, so selection marks do not carry into the
     * queue. The stored queue is not updated here, and the title read needs a non-empty list.
     */
    private void appendSongs(List<Song> songs) {
        for (Song song : songs) {
            song.setSelected(false);
        }
        playerService.getQueue().addAll(songs);
        view.setQueueAndPlay(playerService.getQueue(), playerService.getQueuePosition(), false);
        playerQueueBus.send(new TitleEvent(songs.get(0).getName() + " sıraya eklendi"));
    }


    /**
     * Unlike the other queue helpers, this decides by the queue field rather than by the current
     * song. queue is set by setQueue and by PlaylistEntry events.
     */
    private void queueAlbum(Playlist parcelable) {
        List<Song> songs = songRepository.loadByAlbum(parcelable.getId());
        if (queue == null) {
            playAlbum(parcelable);
        } else {
            playerService.getQueue().addAll(songs);
            view.setQueueAndPlay(playerService.getQueue(), playerService.getQueuePosition(), false);
            SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), playerService.getQueue());
        }
        playerQueueBus.send(new TitleEvent(songRepository.loadByAlbum(parcelable.getId()).get(0).getName() + " sıraya eklendi"));
    }


    /**
     * Returns the ID3 genre id, or -1 when the tag has no genre id or reading fails in any way,
     * because every exception is swallowed.
     */
    private int readGenreId(String path) {
        int genreId = -1;
        File file = new File(path);
        MusicMetadataSet metadata = null;
        try {
            MyID3 id3 = new MyID3();
            metadata = id3.read(file);
            genreId = metadata.getSimplified().getGenreID() != null ? (Integer) metadata.getSimplified().getGenreID() : -1;

        } catch (Exception ignored) {
        }
        return genreId;
    }

    /**
     * Plays one song as a one-entry queue at position 0, saves that queue and announces the song's
     * name.
     */
    private void playSingleSong(Song song) {
        List<Song> songArrayList = new ArrayList<>();
        songArrayList.add(song);
        playerService.playTrack(song);
        view.setQueueAndPlay(songArrayList, 0, false);
        SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), songArrayList);
        playerQueueBus.send(new TitleEvent(song.getName()));
    }

    /**
     * Takes the songs from the Genre object itself rather than from the repository. An empty genre
     * does nothing.
     */
    private void playGenre(Genre subtype) {
        List<Song> songs = subtype.getSongs();

        PlayerQueue q = new PlayerQueue();
        if (songs.size() > 0) {
            q.addSongs(songs, 0);
            playQueue(q);
            playerQueueBus.send(new TitleEvent(subtype.getName()));
        }
    }

    /**
     * Sets the widgets to the pause icon, as shown while playback is running.
     */
    void showPlayingState() {
        playerService.updateWidgets(R.drawable.ic_pause_black_24dp);
    }

    /**
     * Plays a category's songs. The title comes from the first song of a second load of the same
     * category.
     */
    private void playPlaylist(Category parcelable) {
        List<Song> songs = songRepository.loadByCategory(parcelable);

        PlayerQueue q = new PlayerQueue();
        if (songs.size() > 0) {
            q.addSongs(songs, 0);
            playQueue(q);
            playerQueueBus.send(new TitleEvent(songRepository.loadByCategory(parcelable).get(0).getName()));
        }
    }


    /**
     * When the "isShuffle" preference is absent it counts as true, so the start index is random.
     * setQueue then gives the view position 0 whatever index playback started at.
     */
    private void playQueue(PlayerQueue queue) {
        int before;
        if (prefs.getBoolean("isShuffle", true)) {
            Random random = new Random();
            int count = queue.getCount();
            // Picks a random start index, so with 5 songs the start is 0 to 4; a single song starts
            // at 0. nextInt throws on 0, and callers only come here after checking that their song
            // list is non-empty.
            before = random.nextInt(count);
            playerService.playQueue(queue, before);
        } else {
            playerService.playQueue(queue, 0);

        }
        setQueue(queue);
    }

    /**
     * Plays the album's songs starting at a random index. An empty album does nothing, and the
     * title comes from a second load.
     */
    private void playAlbum(Playlist parcelable) {
        List<Song> songs = songRepository.loadByAlbum(parcelable.getId());
        PlayerQueue playerQueue = new PlayerQueue();
        if (songs.size() > 0) {

            Random random = new Random();
            int n = songs.size();
            playerQueue.addSongs(songs, 0);
            // Albums always start at a random index, whatever the preference, as in playQueue, so
            // 4 songs start at 0 to 3.
            playerService.playQueue(playerQueue, random.nextInt(n));
            setQueue(playerQueue);
            playerQueueBus.send(new TitleEvent(songRepository.loadByAlbum(parcelable.getId()).get(0).getName()));
        }
    }

    /**
     * true inserts a Favorites row for the song id. false bulk-deletes every row with that id,
     * without detaching entities greenDAO has already cached. Both paths then send IndexedSong(3)
     * on the bus and show a toast.
     */
    void setFavorite(Song song, boolean setDeleteFav) {
        if (setDeleteFav) {
            Favorites new_fav = new Favorites();
            new_fav.setSongId(song.getId());
            daoManager.getFavoritesDao().insert(new_fav);
        } else {
            daoManager.getFavoritesDao()
                    .queryBuilder()
                    .where(FavoritesDao.Properties.songId.eq(song.getId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        // The bus carries the changed song inside an IndexedSong built with 3, for subscribers to
        // refresh on.
        IndexedSong indexedSong = new IndexedSong(3);
        indexedSong.setSong(song);

        playerQueueBus.send(indexedSong);

        Toast.makeText((BaseMusicActivity) view,
                setDeleteFav ? R.string.song_added_favorites : R.string.song_removed_favorites,
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Stations keep their favorite flag in preferences, under a key equal to the stored "songid"
     * string. The flag is flipped, and a missing flag counts as true, so the first toggle writes
     * false.
     */
    void toggleFavoriteFlag() {
        // A song (any "playingId" but 0, the radio) is added to or removed from the favorites.
        if (prefs.getInt("playingId", -1) != 0) {
            Song song = getCurrentSong();
            if (song != null) setFavorite(song, !isFavorite(song));
            return;
        }
        if (prefs.getBoolean(prefs.getString("songid", ""), true)) {
            prefs.edit().putBoolean(prefs.getString("songid", ""), false).apply();
        } else {

            prefs.edit().putBoolean(prefs.getString("songid", ""), true).apply();
        }
    }

    /**
     * For a station, a stored true means not a favorite and a missing flag means favorite. For a
     * song, it is a favorite exactly when a Favorites row holds its id. A DaoException, which
     * greenDAO's unique() raises when several rows match, leaves the result at true.
     */
    boolean isFavorite(Song song) {
        boolean isFav = true;
        try {
            if (prefs.getInt("playingId", -1) == 0) {
                if (prefs.getBoolean(prefs.getString("songid", ""), false)) {
                    isFav = false;
                } else {
                    isFav = true;
                }
            } else if (daoManager.getFavoritesDao().queryBuilder().where(
                    FavoritesDao.Properties.songId.eq(song.getId())
            ).unique() == null) {
                isFav = false;
            }
        } catch (DaoException ignored) {
        }
        return isFav;
    }

    /**
     * Adds only the actions marked visible, each with its list index as item id, and runs the
     * action's execute when clicked. Dismissing the menu hides every action again, so each popup
     * starts with none visible unless something marks actions before it opens.
     */
    private void showPopupMenu(View view) {
        if (!inActionMode) {
            PopupMenu popMenu = new PopupMenu((BaseMusicActivity) this.view, view);
            final Menu menu = popMenu.getMenu();
            for (int i = 0; i < menuItems.size(); i++) {
                final MenuAction action = menuItems.get(i);
                if (action.isVisible()) {
                    menu.add(0, i, 0, action.getTitleRes())
                            .setIcon(action.getIconRes()).setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    action.execute();
                                    return true;
                                }
                            }
                    );
                }
            }
            popMenu.show();
            popMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    for (MenuAction menuAction : menuItems) {
                        menuAction.setVisible(false);
                    }
                }
            });
        }
    }

    /**
     * bound turns true before the connection exists. Until onServiceConnected runs, playerService
     * is still null.
     */
    void bindService() {
        serviceBinding = PlayerServiceConnector.bind(context, this);
        bound = true;
    }

    /**
     * Unbinds even when bound was already false. It also ends the SeekEvent subscription, so a
     * later bindService does not restore that listener.
     */
    private void unbindService() {
        if (bound) {
            bound = false;
        }
        PlayerServiceConnector.unbind(serviceBinding);
        serviceSubscription.unsubscribe();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        PlayerService.PlayerBinder binder = (PlayerService.PlayerBinder) service;
        playerService = binder.getService();
        if (prefs.getInt("playingId", -1) != -1 && playerService.getQueuePosition() != -1) {
            if (playerService.getCurrentSong() != null) {
                queueLoadTask = new QueueLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
        EqualizerHelper.openSession(
                context,
                context.getPackageName(),
                playerService.getAudioSessionId()
        );
        mainHandler.post(progressUpdater);
        playerQueueBus.send(new ServiceConnectedEvent());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        unbindService();
    }

    /**
     * Playing pauses. Otherwise a station ("playingId" 0) is restarted from the uri, title, id and
     * index saved in preferences, while a song resumes through play after the view shows the
     * started state.
     */
    void togglePlayPause() {

        if (playerService.isPlaying()) {
            playerService.pause();
            view.onPlaybackPaused();
        } else {
            if (prefs.getInt("playingId", -1) == 0) {
                playerService.pause();
                playerService.playRadio(prefs.getString("songuri", ""), prefs.getString("songtitle", ""), prefs.getString("songid", ""), prefs.getInt("songindex", -1));
            } else {
                view.onPlaybackStarted();
                playerService.play();
            }
        }

    }


    /**
     * Safe to call before the service connects, unlike most methods here.
     */
    public boolean isPlaying() {
        return playerService != null && playerService.isPlaying();
    }

    void seekTo(int position) {
        if (playerService != null) {
            // The second argument is 0 here. QueueLoadTask passes the song's duration instead.
            playerService.seekTo(position, 0);
        }
    }

    /**
     * The view always receives position 0. The songs also become the queue field and the stored
     * queue.
     */
    private void setQueue(PlayerQueue queue) {

        view.setQueueAndPlay(queue.getSongs(), 0, false);
        this.queue = queue.getSongs();
        SongQueueHelper.replaceQueue(daoManager.getSongQueueDao(), this.queue);
    }

    /**
     * Null when the service is not connected, which lets callers such as fetchLyrics run before
     * binding.
     */
    public Song getCurrentSong() {
        return playerService == null ? null : playerService.getCurrentSong();
    }

    /**
     * true moves to the next track and false to the previous one. What happens at either end of
     * the queue is up to the service.
     */
    void skipTrack(boolean forward) {
        if (forward) {
            this.playerService.playNext();
        } else {
            playerService.playPrevious();
        }
    }


    void seekForward() {
        playerService.seekForward();
    }

    void seekBackward() {
        playerService.seekBackward();
    }

    /**
     * Steps the mode from 0 to 2, 2 to 1 and 1 to 0. An unknown mode keeps its value, and the
     * toast then shows the repeat_list text. The new mode is applied through
     * playerService.setRepeatMode, and the method returns what the service reports afterwards.
     */
    int cycleRepeatMode() {
        int nextMode;
        String repeatMode = playerService.getString(R.string.repeat_list);
        switch (playerService.getRepeatMode()) {
            case 0:
                repeatMode = context.getString(R.string.repeat_song);
                nextMode = 2;
                break;
            case 1:
                repeatMode = context.getString(R.string.repeat_list);
                nextMode = 0;
                break;
            case 2:
                repeatMode = context.getString(R.string.play_list_once);
                nextMode = 1;
                break;
            default:
                nextMode = playerService.getRepeatMode();
                break;
        }
        Toast.makeText((BaseMusicActivity) view,
                context.getString(R.string.new_mode) + repeatMode,
                Toast.LENGTH_SHORT).show();

        playerService.setRepeatMode(nextMode);
        return playerService.getRepeatMode();
    }

    /**
     * Safe before the service connects: it reports false.
     */
    boolean isShuffling() {
        return playerService != null && playerService.isShuffling();
    }

    /**
     * Returns what the service reports after the change, not the value requested.
     */
    public boolean toggleShuffle() {
        playerService.setShuffle(!playerService.isShuffling());
        return playerService.isShuffling();
    }

    public void setShuffle(Boolean isShuffle) {
        playerService.setShuffle(isShuffle);
    }

    /**
     * Used by the shuffle menu cases before they start playback.
     */
    private void enableShuffle() {
        playerService.setShuffle(true);
    }

    /**
     * Does not restart the song at position when it is already current, comparing ids. position
     * must be a valid index into the service queue, or get throws.
     */
    void playSongAt(int position) {
        if (playerService != null && (playerService.getCurrentSong() == null || playerService.getCurrentSong().getId() != playerService.getQueue().get(position).getId())) {
            playerService.playIndex(position);
        }
    }

    /**
     * Songs with id -1 are never recorded. Older rows with the same name are deleted, the song is
     * inserted as the newest row, and then the oldest rows are trimmed. With 20 rows stored, a new
     * song makes 21 and the row with the smallest Id is removed.
     */
    void addToRecentlyListened(Song song) {
        if (song.getId() != -1) {

            // Drop older entries of the same song before inserting it again.
            RecentlyListenedDao rlDao = daoManager.getRecentlyListenedDao();
            // A song still newest in the history is the same listening again (a resume, or
            // another open screen that heard the same start), so it is neither moved nor counted.
            SongEntry newest = rlDao.queryBuilder().orderDesc(RecentlyListenedDao.Properties.Id).limit(1).build().unique();
            if (newest != null && newest.getCount() == song.getId()) {
                return;
            }
            // Matches by name, not id, so two different songs with the same name replace each
            // other in the history.
            List<SongEntry> matches = rlDao.queryBuilder().where(
                    RecentlyListenedDao.Properties.SongName.eq(song.getName())
            ).build().list();
            for (SongEntry old : matches) {
                rlDao.delete(old);
            }

            SongEntry new_song = new SongEntry();
            new_song.setCount(song.getId());
            new_song.setLabel(song.getName());
            rlDao.insert(new_song);
            // Repeats until the row count is within getRecentLimit, removing the smallest Id each
            // time.
            while (rlDao.count() > getRecentLimit()) {
                rlDao.delete(rlDao.queryBuilder().orderAsc(RecentlyListenedDao.
                        Properties.Id).limit(1).build().unique());
            }
            // Each listening also counts in MOST_LISTENED, one row per song.
            MostListenedDao mlDao = daoManager.getMostListenedDao();
            // One row per song id. A first listen inserts a count of 1, and later listens add 1 to
            // it.
            MostListened counted = mlDao.queryBuilder().where(MostListenedDao.Properties.songId.eq(song.getId())).build().unique();
            if (counted == null) {
                mlDao.insert(new MostListened(null, song.getId(), song.getName(), 1));
            } else {
                counted.setListenCount(counted.getListenCount() + 1);
                mlDao.update(counted);
            }
        }


    }

    /**
     * The maximum number of rows kept in the recently listened table.
     */
    private int getRecentLimit() {
        return 20;
    }

    /**
     * Requires a connected service. The same id is passed to EqualizerHelper in
     * onServiceConnected.
     */
    int getSessionId() {
        return playerService.getAudioSessionId();
    }

    /**
     * Tears everything down: Rx subscriptions, the bus observers, the latest SongChange thread,
     * the binding, the queue load task, the service reference, and finally every pending handler
     * callback, progressUpdater included. subscribeEvents must have been called first, because
     * both bus subscriptions are dereferenced.
     */
    public void release() {
        for (Subscription cs : subscriptions) {
            if (!cs.isUnsubscribed()) {
                cs.unsubscribe();
            }
        }
        eventSubscription.unsubscribe();
        serviceSubscription.unsubscribe();
        if (workerThread != null) workerThread.interrupt();
        if (serviceBinding != null) {
            PlayerServiceConnector.unbind(serviceBinding);
            serviceBinding = null;
        }
        if (queueLoadTask != null) {
            queueLoadTask.cancel(true);
        }
        playerService = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Also suspends or resumes every menu action, so the actions follow the same mode as
     * showPopupMenu and the event filter.
     */
    public void setActionMode(boolean actionMode) {
        inActionMode = actionMode;
        for (MenuAction action : menuItems) {
            action.setSuspended(actionMode);
        }
    }

    public ContentResolver getResolver() {
        return context.getContentResolver();
    }

    /**
     * Writes the new tags to the file through Id3TagUtils, then records the genre id and name for
     * the song in the library data.
     */
    void updateSongTags(TrackInfo trackInfo, Song track) {
        Id3TagUtils.updateTrackTags(
                trackInfo,
                track,
                context,
                dashboardData,
                playerQueueBus
        );
        dashboardData.saveGenre(
                trackInfo.getGenreId(),
                trackInfo.getGenreName(),
                track.getId()
        );
    }

    Category createPlaylist(ContentResolver resolver, String name, List<Song> songs) {
        return MediaPlaylists.createPlaylist(resolver, name, songs);
    }

    /**
     * Returns the loaded playlists from index 4 on, leaving out the first four. subList requires
     * at least four entries, or it throws IndexOutOfBoundsException.
     */
    List<Category> getRecentPlaylists(ContentResolver resolver, Context context) {
        List<Category> playlists = MediaPlaylists.loadPlaylists(resolver,
                daoManager.getPlaylistDao(),
                context,
                null);
        return playlists.subList(4, playlists.size());
    }

    /**
     * Compares all loaded playlists with the smart ones. Seven loaded and five smart leave 2, so
     * this returns true; equal counts return false.
     */
    boolean hasUserPlaylists() {
        List<Category> playlists = MediaPlaylists.loadPlaylists(getResolver(),
                daoManager.getPlaylistDao(),
                context,
                daoManager);
        List<Category> categories = MediaPlaylists
                .buildSmartPlaylists(context,
                        daoManager,
                        1);
        return playlists.size() - categories.size() > 0;
    }

    /**
     * Rounds the ratio down to an int and takes its highest power of two, because BitmapFactory
     * uses powers of two for inSampleSize. A ratio of 5.0 gives 4, 2.0 gives 2, and anything below
     * 2 gives 1.
     */
    private int sampleSizeFor(double ratio) {
        int r = (int) Math.floor(ratio);
        int poweroftwo = Integer.highestOneBit(r);
        poweroftwo = poweroftwo == 0 ? 1 : poweroftwo;
        return poweroftwo;
    }

    /**
     * Updates the artwork of the supplied album and the title and artist
     * tags of its songs.
     *
     * @param album    group to be updated.
     * @param title    new title of album
     */
    void updateAlbum(Playlist album, String title, String artist, Uri artworkUri) {
        // The songs are loaded before the artwork step, so the tag loop below works on the album
        // as it was.
        List<Song> songs = songRepository.loadByAlbum(album.getId());
        if (artworkUri != null) {
            try {
                InputStream boundsStream = getResolver().openInputStream(artworkUri);
                BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                // This first pass reads only the dimensions into outWidth and outHeight;
                // decodeStream returns null here. The stream is then used up, so the real decode
                // opens a second one.
                boundsOptions.inJustDecodeBounds = true;
                boundsOptions.inDither = true;
                boundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                BitmapFactory
                        .decodeStream(boundsStream, null, boundsOptions);
                if (boundsStream != null)
                    boundsStream.close();

                double ratio = 1;
                // The longer side decides the scale. longestSide / 500 is integer division before
                // the cast, so a 1600 px side gives ratio 3.0 and a sample size of 2, decoding at
                // 800 px. Sides of 500 px or less keep ratio 1.
                int longestSide = boundsOptions.outHeight > boundsOptions.outWidth ? boundsOptions.outHeight : boundsOptions.outWidth;
                if (longestSide > 500) {
                    ratio = (double) (longestSide / 500);
                }
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = sampleSizeFor(ratio);
                decodeOptions.inDither = true;
                decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                InputStream decodeStream = getResolver().openInputStream(artworkUri);
                Bitmap newCover = BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
                if (decodeStream != null)
                    decodeStream.close();
                // The scaled cover is stored under the "ALBUM" group, keyed by the new title.
                artworkStore.saveBitmap("ALBUM", title, newCover, 3, true);

                // Sent only after a cover was saved. A failure anywhere in this block skips the
                // message, while the tag updates below still run.
                playerQueueBus.send(new IndexedSong(1));
                view.showMessage(R.string.album_cover_updated);
            } catch (Exception e) {
            }

        }
        // Tags are rewritten only when the title or the artist changed, and each song keeps its
        // own genre id, title and year.
        if (!album.getTitle().equals(title) || !album.getArtist().equals(artist)) {
            for (Song track : songs) {
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.setAlbum(title);
                trackInfo.setArtist(artist);
                // The genre id kept in the song's rating, the title and the getLyrics value as
                // year are copied unchanged. Only album and artist take the new values.
                trackInfo.setGenreId(track.getRating());
                trackInfo.setTitle(track.getTitle());
                trackInfo.setYear(track.getLyrics());
                // No bus is passed here, so per-song events are not sent. The single
                // IndexedSong(0) below refreshes listeners after the whole album.
                Id3TagUtils.updateTrackTags(trackInfo, track, (Context) view, dashboardData, null);
            }
        }

        try {
            // Sleeps the calling thread for a second before telling listeners to refresh.
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            ErrorLogger.log(ex);
        }
        playerQueueBus.send(new IndexedSong(0));


    }

    /**
     * Renames the artist on each of its songs, copying their genre id, title, year field and
     * getAlbumArt value as album. It sends IndexedSong(0) after every song, then sleeps the
     * calling thread for a second.
     */
    void updateArtist(Album artist, String title) {


        for (Song track : songRepository.loadByArtist(artist.getId())) {
            TrackInfo trackInfo = new TrackInfo();
            trackInfo.setArtist(title);
            trackInfo.setGenreId(track.getRating());
            trackInfo.setTitle(track.getTitle());
            trackInfo.setYear(track.getLyrics());
            trackInfo.setAlbum(track.getAlbumArt());
            Id3TagUtils.updateTrackTags(trackInfo, track, (DashboardMusicActivity) view, dashboardData, playerQueueBus);
            playerQueueBus.send(new IndexedSong(0));
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            ErrorLogger.log(ex);
        }


    }

    /**
     * The selection goes out on the bus. subscribeEvents handles a MediaSelection of this type
     * that carries songs by opening the add-to-playlist view, but only outside action mode or when
     * the selection is persistent.
     */
    void addQueueToPlaylist() {
        MediaSelection selection = new MediaSelection(R.string.add_to_playlist,
                playerService.getQueue());
        playerQueueBus.send(selection);
    }

    /**
     * Clears only the stored song queue. The recently and most listened tables stay as they are.
     */
    void clearHistory() {
        SongQueueHelper.clearQueue(daoManager.getSongQueueDao());
    }

    /**
     * Pauses, then asks the service to release its player. Resuming later depends on the service
     * building a new player.
     */
    void stopPlayback() {
        playerService.pause();
        playerService.releasePlayer();
    }

    /**
     * Uses the two-argument setQueueAndPlay overload, unlike the other calls in this class, which
     * pass false as a third argument.
     */
    public void refreshQueueView() {
        view.setQueueAndPlay(playerService.getQueue(), playerService.getQueuePosition());
    }

    /**
     * Safe before the service connects, and does nothing when playback is already running.
     */
    void startPlayback() {
        if (playerService != null) {
            if (!playerService.isPlaying()) playerService.play();
        }
    }



    /**
     * Reads the service queue on a background thread, then restores the view on the main thread in
     * onPostExecute. release cancels it through queueLoadTask.
     */
    class QueueLoadTask extends AsyncTask<Void, Void, List<Song>> {


        @Override
        protected List<Song> doInBackground(Void... params) {
            return PlaybackController.this.playerService.getQueue();
        }

        @Override
        protected void onPostExecute(List<Song> queue) {

            super.onPostExecute(queue);
            if (isPlaying() == false) {
                // A service that has a position but an empty queue gets its current song added, so
                // the view shows at least that one song. Because getCurrentSong may return null,
                // the added entry can be null.
                if (playerService.getQueuePosition() != -1 && queue.size() == 0) {
                    queue.add(getCurrentSong());
                }


                PlaybackController.this.view.setQueueAndPlay(queue, playerService.getQueuePosition(), false);
                if (getCurrentSong() != null) {
                    view.showCurrentSong(getCurrentSong());
                    PlaybackController.this.fetchLyrics(getCurrentSong());
                    // The position saved under "duration" in preferences, or 0 when none is saved.
                    // It is shown and sought to, so a paused song reopens where it stopped.
                    final int before = prefs.getInt("duration", 0);
                    if (!isPlaying()) {


                        view.showProgress(before);
                        playerService.seekTo(before, getCurrentSong().getDuration());
                    }
                }
            } else {
                // While playing, only the queue and the current song are shown. Lyrics and
                // position are left to the running playback and progressUpdater.
                if (isPlaying() && playerService.getQueuePosition() != -1) {
                    PlaybackController.this.view.setQueueAndPlay(queue, playerService.getQueuePosition(), false);
                    view.showCurrentSong(getCurrentSong());
                }
            }
        }

        /**
         * Does nothing beyond the default.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
