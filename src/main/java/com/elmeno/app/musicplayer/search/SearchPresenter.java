/*
 * Coordinates the search screen: it runs library searches in the background, keeps search history
 * in the database, and turns menu selections into playback, queue, favorite and playlist actions.
 * Actions arrive as events on the shared RxBus while subscribeToEvents is active, and results go
 * back through the SearchCallbacks view. Playback goes through a bound PlayerService, and the
 * queue is persisted through SongQueueHelper next to each player change. The player service
 * reference stays null until the binding connects, so playback paths rely on that connection
 * having happened first.
 */
package com.elmeno.app.musicplayer.search;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.core.menu.AddToFavoritesAction;
import com.elmeno.app.musicplayer.core.menu.AddToPlaylistAction;
import com.elmeno.app.musicplayer.core.menu.AddToQueueAction;
import com.elmeno.app.musicplayer.core.menu.MakeNextAction;
import com.elmeno.app.musicplayer.core.menu.PlayMenuItem;
import com.elmeno.app.musicplayer.core.menu.RemoveFavoriteMenuItem;
import com.elmeno.app.musicplayer.core.menu.ShareMenuItem;
import com.elmeno.app.musicplayer.core.menu.ShowMetadataMenuItem;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.Favorites;
import com.elmeno.app.musicplayer.db.FavoritesDao;
import com.elmeno.app.musicplayer.db.HistoryRecord;
import com.elmeno.app.musicplayer.db.SearchHistoryDao;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Library;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.player.PlayerService;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.SongQueueHelper;
import com.elmeno.app.musicplayer.utils.models.AlbumItem;
import com.elmeno.app.musicplayer.utils.models.AlbumView;
import com.elmeno.app.musicplayer.utils.models.ArtistView;
import com.elmeno.app.musicplayer.utils.models.IndexEvent;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;
import com.elmeno.app.musicplayer.utils.models.SongQueue;
import com.elmeno.app.musicplayer.utils.models.SongView;
import com.elmeno.app.musicplayer.utils.models.TitleEvent;
import com.elmeno.app.musicplayer.utils.models.VolumeEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SearchPresenter implements ServiceConnection {
  private Context context;
  private com.elmeno.app.musicplayer.list.SongListLoader songRepository;
  /**
   * Songs of the last queue handed to the player by setQueue or a PlaylistEntry event.
   */
  private List<Song> songs;
  /**
   * Null until onServiceConnected and again after unbindPlayerService; every playback method
   * dereferences it without a check.
   */
  private PlayerService playerService;
  private RxBus eventBus;
  private Subscription subscription;
  private SearchHistoryDao searchHistoryDao;
  /**
   * Popup actions shown by showPopupMenu; the menu item id of each is its index in this list.
   */
  private List<MenuAction> menuActions;
  private DaoSession daoSession;

  private MusicLibrary musicLibrary;

  private SearchCallbacks view;

  /**
   * initMenuActions needs daoSession already set for the favorites DAO, and bindPlayerService
   * needs context, so these assignments come first.
   */
  public SearchPresenter(SearchCallbacks view, MusicPlayerApplication application, DaoSession daoSession,
                         RxBus eventBus, SongListLoader songRepository, MusicLibrary musicLibrary, LastFmApi lastFmApi) {
    this.view = view;
    this.searchHistoryDao = daoSession.getSearchHistoryDao();
    this.eventBus = eventBus;
    menuActions = new ArrayList<>();
    this.daoSession = daoSession;
    this.songRepository = songRepository;
    initMenuActions();
    context = application.getApplicationContext();
    bindPlayerService();
    this.musicLibrary = musicLibrary;
  }

  public void search(String query) {
    // Each call starts a fresh task, so overlapping searches each deliver their own results to the
    // view in completion order.
    new SearchTask(query).execute();
  }

  /**
   * Keeps one record per query text: earlier records with the same name are deleted before a new
   * one with the current time is inserted. For example, searching "jazz" twice leaves a single
   * "jazz" record dated at the second search.
   */
  public void saveSearchHistory(String query, int id, int icon) {

    List<HistoryRecord> histories = searchHistoryDao.queryBuilder().where(SearchHistoryDao.Properties.HistoryName.eq(query)).build()
        .list();
    for (HistoryRecord history : histories) {
      searchHistoryDao.delete(history);
    }
    HistoryRecord history = new HistoryRecord();
    history.setName(query);
    history.setDate(Calendar.getInstance().getTime());
    history.setApproved(id);
    history.setTranslated(icon);
    searchHistoryDao.insert(history);
  }

  public void showSearchHistory() {
    // Highest ids first, at most 20, so the newest 20 inserted records are shown.
    view.showHistory(searchHistoryDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).limit(20).build().list());
  }

  /**
   * Deletes the row, then removes the first matching record from the caller's list and hands that
   * same list back to the view; the break avoids modifying the list again while iterating it.
   */
  public void removeSearchHistory(Long id, List<HistoryRecord> histories) {
    searchHistoryDao.deleteByKey(id);
    for (HistoryRecord historyRecord : histories) {
      if (historyRecord.getKey().equals(id)) {
        histories.remove(historyRecord);
        break;
      }
    }
    view.updateHistory(histories);
  }

  /**
   * Adding inserts a new Favorites row for the song id; removing deletes every row with that song
   * id, so repeated adds are all cleared by one removal.
   */
  private void setFavorite(Song song, boolean isChecked) {
    if (isChecked) {
      Favorites favorites = new Favorites();
      favorites.setSongId(song.getId());
      daoSession.getFavoritesDao().insert(favorites);
    } else {
      daoSession.getFavoritesDao().queryBuilder().where(FavoritesDao.Properties.songId.eq(song.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
    }
    // Casts the view to SearchActivity for the toast context, so this requires the view to be that
    // activity.
    Toast.makeText(((SearchActivity) view), isChecked ? R.string.song_added_favorites : R.string.song_removed_favorites, Toast.LENGTH_SHORT).show();
  }

  /**
   * Dispatches on the menu title resource id; each case casts entry to the type that action
   * expects, so a mismatched entry type throws a ClassCastException.
   */
  public void handleMenuAction(int menuItem, Parcelable entry) {
    switch (menuItem) {
      case R.string.add_to_favorites:
        setFavorite((Song) entry, true);
        break;
      case R.string.add_to_playlist:
        // A single song is wrapped in a one-item list; other entry types load their songs from the
        // repository before being passed to the view.
        if (entry instanceof Song) {
          List<Song> songs = new ArrayList<>();
          songs.add((Song) entry);
          if (daoSession.getPlaylistDao() != null) {
            view.showSongs(songs);
          }
        } else if (entry instanceof Playlist) {
          view.showSongs(songRepository.loadByAlbum(((Playlist) entry).getId()));
        } else if (entry instanceof Album) {
          view.showSongs(songRepository.loadByArtist(((Album) entry).getId()));
        }
        break;
      case R.string.add_to_queue:
        // Each branch first updates the persisted queue (replacing it for collections, appending
        // for a single song), then updates the live player queue through the matching queue
        // helper.
        if (entry instanceof Category) {
          SongQueueHelper.replaceQueue(daoSession.getSongQueueDao(), songRepository.loadByCategory((Category) entry));
          queuePlaylist((Category) entry);
        } else if (entry instanceof Song) {
          SongQueueHelper.addToQueue(daoSession.getSongQueueDao(), (Song) entry);
          queueSong((Song) entry);
        } else if (entry instanceof Playlist) {
          SongQueueHelper.replaceQueue(daoSession.getSongQueueDao(), songRepository.loadByAlbum(((Playlist) entry).getId()));
          queueAlbum((Playlist) entry);
        } else if (entry instanceof Album) {
          SongQueueHelper.replaceQueue(daoSession.getSongQueueDao(), songRepository.loadByArtist(((Album) entry).getId()));
          queueArtist((Album) entry);
        }
        break;
      case R.string.make_next:
        // A song that is already playing cannot be made next; the ids are compared to detect that.
        if (playerService.getCurrentSong() != null && ((Song) entry).getId() == playerService.getCurrentSong().getId()) {
          Toast.makeText(context, R.string.next_song_error, Toast.LENGTH_SHORT).show();
        } else {
          playerService.enqueue((Song) entry);
          List<Song> songs = playerService.getQueue();
          // If the enqueued song is the only one in the queue, it is started right away.
          if (songs.size() == 1) {
            playSong(songs.get(0));
          }
          // Posts the queue with the index of the current song. For example, queue [A, B, C] while
          // B plays posts index 1.
          for (int i = 0; i < songs.size(); i++) {
            if (playerService.getCurrentSong().getId() == songs.get(i).getId()) {
              eventBus.send(new SongQueue(songs, i, false));
            }
          }
          Toast.makeText(context, ((Song) entry).getArtist() + context.getString(R.string.is_next_song), Toast.LENGTH_SHORT).show();
        }
        break;
      case R.string.play_playlist:
        playPlaylist((Category) entry);
        break;
      case R.string.play_song:
        playSong((Song) entry);
        break;
      case R.string.remove_from_favorites:
        setFavorite((Song) entry, false);
        break;
      case R.string.share:
        view.playSong((Song) entry);
        break;
      case R.string.play_album:
        playAlbum((Playlist) entry);
        break;
      case R.string.play_artist:
        playArtist((Album) entry);
        break;
      case R.string.show_metadata:
        view.showSong((Song) entry);
        break;
      default:
        // Unknown ids fall back to showing the id itself as a string resource.
        Toast.makeText(context, menuItem, Toast.LENGTH_SHORT).show();
        break;
    }
  }

  public List<Category> loadPlaylists(ContentResolver contentResolver, Context context) {
    List<Category> playlists = MediaPlaylists.loadPlaylists(contentResolver, daoSession.getPlaylistDao(), context, null);
    // Drops the first three entries of the list, so it assumes at least three were returned. For
    // example, seven entries give back entries 3 to 6.
    return playlists.subList(3, playlists.size());
  }

  /*  Album view*/
  private void playAlbum(Playlist album) {
    // An empty result leaves playback untouched; otherwise the whole list plays from index 0.
    List<Song> songs = songRepository.loadByAlbum(album.getId());
    PlayerQueue queue = new PlayerQueue();
    if (songs.size() > 0) {
      queue.addSongs(songs, 0);
      playerService.playQueue(queue, 0);
      setQueue(queue);
      // The title is the artist of the first song, read from a second load of the same album.
      eventBus.send(new TitleEvent(songRepository.loadByAlbum(album.getId()).get(0).getArtist()));
    }
  }

  /**
   * True only when loadPlaylists yields more entries than buildSmartPlaylists. For example, 7
   * against 5 gives true, and 5 against 5 gives false.
   */
  public boolean hasMissingSongs() {
    List<Category> availableCategories = MediaPlaylists.loadPlaylists(com.thefinestartist.utils.content.ContextUtil.getContentResolver(), daoSession.getPlaylistDao(), context, daoSession);
    List<Category> existedCategories = MediaPlaylists.buildSmartPlaylists(context, daoSession, 1);
    return (availableCategories.size() - existedCategories.size()) > 0;
  }

  /*  Single song playlist*/

  private void playSong(Song song) {
    // Plays the one song directly, then posts a one-song queue at index 0.
    List<Song> songs = new ArrayList<>();
    songs.add(song);
    playerService.playTrack(song);
    eventBus.send(new SongQueue(songs, 0, false));
    // The song is appended to the persisted queue, not put in place of it.
    SongQueueHelper.addToQueue(daoSession.getSongQueueDao(), song);
    eventBus.send(new TitleEvent(song.getArtist()));
  }

  /* Playlist view */
  private void playPlaylist(Category category) {
    // Same flow as playAlbum, but the songs come from the category.
    List<Song> songs = songRepository.loadByCategory(category);
    PlayerQueue queue = new PlayerQueue();
    if (songs.size() > 0) {
      queue.addSongs(songs, 0);
      playerService.playQueue(queue, 0);
      setQueue(queue);
      eventBus.send(new TitleEvent(songRepository.loadByCategory(category).get(0).getArtist()));
    }
  }

  /* Artist view */
  private void playArtist(Album album) {
    // Same flow as playAlbum, but the songs come from loadByArtist.
    List<Song> songs = songRepository.loadByArtist(album.getId());
    PlayerQueue queue = new PlayerQueue();
    if (songs.size() > 0) {
      queue.addSongs(songs, 0);
      playerService.playQueue(queue, 0);
      setQueue(queue);
      eventBus.send(new TitleEvent(songRepository.loadByArtist(album.getId()).get(0).getArtist()));
    }
  }

  public Song getCurrentSong() {
    return playerService.getCurrentSong();
  }

  /**
   * Posts the queue at index 0, keeps its song list and overwrites the persisted queue with it, so
   * the three stay in step.
   */
  public void setQueue(PlayerQueue queue) {
    eventBus.send(new SongQueue(queue.getSongs(), 0, false));
    songs = queue.getSongs();
    SongQueueHelper.replaceQueue(daoSession.getSongQueueDao(), songs);
  }

  private void queueSong(Song song) {
    // With nothing playing, the song starts at once. Otherwise it is appended to the list getQueue
    // returns, and the queue is posted with getQueuePosition() as the index.
    if (getCurrentSong() == null) {
      playSong(song);
    } else {
      playerService.getQueue().add(song);
      eventBus.send(new SongQueue(playerService.getQueue(), playerService.getQueuePosition(), false));
    }
    eventBus.send(new TitleEvent(String.format("%s%s", song.getArtist(), context.getString(R.string.added_queue))));
  }

  /**
   * The songs are loaded once for appending and the title check; when nothing is playing
   * playArtist loads them again and starts from the first.
   */
  private void queueArtist(Album album) {
    List<Song> songs = songRepository.loadByArtist(album.getId());
    if (getCurrentSong() == null) {
      playArtist(album);
    } else {
      // While something plays, the songs go onto the end of the list getQueue returns, and the
      // queue is posted at the current position.
      playerService.getQueue().addAll(songs);
      eventBus.send(new SongQueue(playerService.getQueue(), playerService.getQueuePosition(), false));
    }
    // No title event for an empty result, which also guards the get(0) below.
    if (!songs.isEmpty()) {
      eventBus.send(new TitleEvent(String.format("%s%s", songRepository.loadByArtist(album.getId()).get(0).getArtist(), context.getString(R.string.added_queue))));
    }
  }

  /**
   * Same flow as queueArtist, using the category's songs.
   */
  private void queuePlaylist(Category category) {
    List<Song> songs = songRepository.loadByCategory(category);
    if (getCurrentSong() == null) {
      playPlaylist(category);
    } else {
      playerService.getQueue().addAll(songs);
      eventBus.send(new SongQueue(playerService.getQueue(), playerService.getQueuePosition(), false));
    }
    if (!songs.isEmpty()) {
      eventBus.send(new TitleEvent(String.format("%s%s", songRepository.loadByCategory(category).get(0).getArtist(), context.getString(R.string.added_queue))));
    }
  }

  /**
   * Same flow as queueArtist, using the album's songs.
   */
  private void queueAlbum(Playlist album) {
    List<Song> songs = songRepository.loadByAlbum(album.getId());
    if (getCurrentSong() == null) {
      playAlbum(album);
    } else {
      playerService.getQueue().addAll(songs);
      eventBus.send(new SongQueue(playerService.getQueue(), playerService.getQueuePosition(), false));
    }
    if (!songs.isEmpty()) {
      eventBus.send(new TitleEvent(String.format("%s%s", songRepository.loadByAlbum(album.getId()).get(0).getArtist(), context.getString(R.string.added_queue))));
    }
  }

  /* Actions helpers */
  private void initMenuActions() {
    // The guard keeps a second call from adding the eight actions twice.
    if (menuActions.isEmpty()) {
      menuActions.add(new AddToQueueAction(eventBus));
      menuActions.add(new AddToPlaylistAction(eventBus));
      menuActions.add(new AddToFavoritesAction(eventBus, daoSession.getFavoritesDao()));
      menuActions.add(new RemoveFavoriteMenuItem(eventBus, daoSession.getFavoritesDao()));
      menuActions.add(new ShareMenuItem(eventBus));
      menuActions.add(new PlayMenuItem(eventBus));
      menuActions.add(new MakeNextAction(eventBus));
      menuActions.add(new ShowMetadataMenuItem(eventBus));
    }
  }

  /**
   * Builds the menu from the actions that are visible now, in list order.
   */
  private void showPopupMenu(View anchor) {

    PopupMenu menu = new PopupMenu(((SearchActivity) view), anchor);

    Menu menuItems = menu.getMenu();

    for (int i = 0; i < menuActions.size(); i++) {

      final MenuAction action = menuActions.get(i);

      if (action.isVisible()) {
        // The item id is the action's list index; a click runs that action and reports the click
        // as handled.
        menuItems.add(0, i, 0, action.getTitleRes()).setIcon(action.getIconRes()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem item) {
            action.execute();
            return true;
          }
        });
      }
    }

    menu.show();
    // Dismissal hides every action, so visibility has to be set again before the next menu can
    // show any item.
    menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
      @Override
      public void onDismiss(PopupMenu popupMenu) {
        for (MenuAction menuAction : menuActions) {
          menuAction.setVisible(false);
        }
      }
    });
  }

  /* RxBus*/

  public void subscribeToEvents() {
    // Routes each bus event by its runtime type; events of other types are ignored. The
    // subscription must be kept so unsubscribeFromEvents can end it.
    subscription = eventBus.observe().subscribe(new Action1<Object>() {
      @Override
      public void call(Object entry) {

        if (entry instanceof PlaylistEntry) {
          PlaylistEntry tracksPlaylistEntry = (PlaylistEntry) entry;
          // Plays the supplied queue from its position and persists its songs as the saved queue.
          playerService.playQueue(tracksPlaylistEntry.playlist, tracksPlaylistEntry.position);
          songs = tracksPlaylistEntry.playlist.getSongs();
          SongQueueHelper.replaceQueue(daoSession.getSongQueueDao(), songs);
        } else if (entry instanceof IndexEvent) {
          view.hideResults();
        } else if (entry instanceof SongView) {
          showPopupMenu(((SongView) entry).getView());
        } else if (entry instanceof AlbumView) {
          showPopupMenu(((AlbumView) entry).getView());
        } else if (entry instanceof ArtistView) {
          showPopupMenu(((ArtistView) entry).getView());
        } else if (entry instanceof AlbumItem) {
          showPopupMenu(((AlbumItem) entry).getView());
        } else if (entry instanceof MediaSelection) {
          // Only the first non-null of song, folder, album and artist is handled; a plain song
          // list is used only for the add to playlist action.
          MediaSelection selection = ((MediaSelection) entry);
          if (selection.getSong() != null) {
            handleMenuAction(selection.getType(), selection.getSong());
          } else if (selection.getFolder() != null) {
            handleMenuAction(selection.getType(), selection.getFolder());
          } else if (selection.getAlbum() != null) {
            handleMenuAction(selection.getType(), selection.getAlbum());
          } else if (selection.getArtist() != null) {
            handleMenuAction(selection.getType(), selection.getArtist());
          } else if (selection.getSongs() != null) {
            if (selection.getType() == R.string.add_to_playlist) {
              view.showSongs(selection.getSongs());
            }
          }
        } else if (entry instanceof VolumeEvent) {
          // The volume value is passed straight to the view as its message.
          int currentVolume = ((VolumeEvent) entry).getVolume();
          view.showMessage(currentVolume);
        }
      }
    });
  }

  /**
   * Requires a prior subscribeToEvents call, since the subscription is null until then.
   */
  public void unsubscribeFromEvents() {
    subscription.unsubscribe();
  }

  /*  PlayerService*/

  private void bindPlayerService() {
    // BIND_AUTO_CREATE starts the service if it is not running; playerService is filled in later
    // by onServiceConnected.
    context.bindService(new Intent(context, PlayerService.class), this, Context.BIND_AUTO_CREATE);
  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    // The binder is cast to PlayerService.PlayerBinder, so this works only with the binder that
    // service returns.
    playerService = ((PlayerService.PlayerBinder) iBinder).getService();
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    // On an unexpected disconnect the reference is cleared and the binding released.
    unbindPlayerService();
  }

  /**
   * Clears the service reference before unbinding, so later playback calls see null.
   */
  void unbindPlayerService() {
    playerService = null;
    context.unbindService(this);
  }

  public Category createPlaylist(ContentResolver contentResolver, String playlistName, List<Song> songs) {
    return MediaPlaylists.createPlaylist(contentResolver, playlistName, songs);
  }

  /**
   * Runs the search off the main thread and delivers the grouped results on the main thread.
   */
  public class SearchTask extends AsyncTask<Void, Void, Library> {
    private String query;
    /**
     * Results are grouped into four sections, each opened by a placeholder entry: songs, albums
     * (Playlist), artists (Album) and playlists (Category).
     */
    private Library results = new Library();

    public SearchTask(String query) {
      this.query = query;
    }

    @Override
    protected Library doInBackground(Void... params) {
      Song songTag = new Song();
      // The header's artist is the resource id written as a decimal string, not the resolved text.
      songTag.setArtist(String.valueOf(R.string.song));
      // The query is lower-cased before each of the four searches.
      query = query.toLowerCase();

      results.addSong(songTag);
      results.addAllSongs(musicLibrary.searchSongs(query));

      Playlist albums = new Playlist();
      albums.setTitle(String.valueOf(R.string.album));
      results.addPlaylist(albums);

      results.addAllPlaylists((musicLibrary.searchAlbums(query)));

      // The artist section header is an Album with id 0 and the literal title "Artists".
      Album artistTag = new Album(0, "Artists", 0, 0, 0);
      results.addAlbum(artistTag);
      results.addAllAlbums(musicLibrary.searchArtists(query));

      // The playlist section header is a Category with id 0 and the literal name "Playlist".
      Category playlistTag = new Category(0, "Playlist", false);
      results.addCategory(playlistTag);

      results.addAllCategories(musicLibrary.searchPlaylists(query));
      return results;
    }

    @Override
    protected void onPostExecute(Library foundTracks) {
      // Runs on the main thread, so the view can update its widgets directly.
      view.showResults(foundTracks);
    }
  }
}
