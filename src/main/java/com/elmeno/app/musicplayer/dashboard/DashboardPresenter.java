/*
 * Connects the app-wide RxBus to the dashboard view. subscribe() routes each bus event by its type
 * to a DashboardView callback. For artwork events it opens the item in showItem with a layout code
 * kept in selectedType. recordHistory() posts an artwork event for a playlist, album or category,
 * then stores a HistoryRecord through the DaoSession that replaces older records with the same
 * name. unsubscribe() needs the subscription that subscribe() stores, so subscribe() must run
 * first.
 */
package com.elmeno.app.musicplayer.dashboard;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.HistoryRecord;
import com.elmeno.app.musicplayer.db.SearchHistoryDao;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.AlbumArt;
import com.elmeno.app.musicplayer.utils.models.ArtistArt;
import com.elmeno.app.musicplayer.utils.models.ArtworkHolder;
import com.elmeno.app.musicplayer.utils.models.ComposerArt;
import com.elmeno.app.musicplayer.utils.models.GenreArt;
import com.elmeno.app.musicplayer.utils.models.IndexEvent;
import com.elmeno.app.musicplayer.utils.models.IndexHolder;
import com.elmeno.app.musicplayer.utils.models.IndexedSong;
import com.elmeno.app.musicplayer.utils.models.Marker;
import com.elmeno.app.musicplayer.utils.models.NavigationTarget;
import com.elmeno.app.musicplayer.utils.models.ScrollState;
import com.elmeno.app.musicplayer.utils.models.ToggleEvent;
import com.elmeno.app.musicplayer.utils.models.UpdateEvent;

import java.util.Calendar;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class DashboardPresenter {
  private DashboardView view;
  private RxBus rxBus;
  private DaoSession daoSession;
  private Subscription subscription;
  private Context context;
  /**
   * Layout code passed to showItem, or -1 until an event sets it. ArtistArt events leave it
   * unchanged, so they reuse the last code.
   */
  private int selectedType = -1;

  public DashboardPresenter(DashboardView view, RxBus rxBus, DaoSession daoSession,
      Context context) {
    this.view = view;
    this.rxBus = rxBus;
    this.daoSession = daoSession;
    this.context = context;
  }

  public void subscribe() {
    // Calling subscribe() twice overwrites this field, so unsubscribe() then ends only the newer
    // subscription.
    subscription = rxBus.observe()

        .subscribe(new Action1<Object>() {
          @Override
          public void call(Object object) {
            // Both stay null for non-artwork events, which makes the showItem check at the end
            // skip them.
            Parcelable parcelable = null;
            ImageView imageView = null;

            if (object instanceof AlbumArt) {
              parcelable = ((AlbumArt) object).getAlbum();
              imageView = ((AlbumArt) object).getImage();
              selectedType = 4;
            } else if (object instanceof ArtistArt) {
              // selectedType is not touched here: after an AlbumArt it is still 4, and if nothing
              // set it before it is -1.
              parcelable = ((ArtistArt) object).getArtist();
              imageView = ((ArtistArt) object).getImage();
            } else if (object instanceof ArtworkHolder) {
              parcelable = ((ArtworkHolder) object).getAlbum();
              imageView = ((ArtworkHolder) object).getImageView();
              // The code comes from the category id; a favorites category, for example, gives 1.
              selectedType = getNavigationType(((ArtworkHolder) object).getAlbum());
            } else if (object instanceof ComposerArt) {
              parcelable = ((ComposerArt) object).getComposer();
              imageView = ((ComposerArt) object).getImage();
              selectedType = 5;
            } else if (object instanceof GenreArt) {
              parcelable = ((GenreArt) object).getGenre();
              imageView = ((GenreArt) object).getImage();
              selectedType = 6;
            } else if (object instanceof UpdateEvent) {
              view.onLibraryChanged();
            } else if (object instanceof IndexEvent) {
              view.onPositionChanged(((IndexEvent) object).getIndex());
            } else if (object instanceof ScrollState) {
              view.onItemSelected(((ScrollState) object).getPosition(),
                  ((ScrollState) object).getState());
            } else if (object instanceof IndexHolder) {
              view.onPositionChanged(((IndexHolder) object).getIndex());
            } else if (object instanceof NavigationTarget) {
              // Nothing to do for this event
            } else if (object instanceof IndexedSong) {
              // Index 3 or 4 reports a favorites change. Index 0 reports rewritten songs, then a
              // library change. Any other index is ignored.
              switch (((IndexedSong) object).getIndex()) {
                case 3:
                case 4:
                  view.onFavoritesChanged();
                  break;
                case 0:
                  view.onSongsRewritten();
                  view.onLibraryChanged();
                  break;
              }
            } else if (object instanceof ToggleEvent) {
              view.onShuffleChanged(((ToggleEvent) object).getEnabled());
            } else if (object instanceof Marker) {
              view.onPlaybackError();
            }

            // Only the five artwork branches set parcelable; if their getter returns null,
            // showItem is skipped as well.
            if (parcelable != null) {
              view.showItem(parcelable, imageView, selectedType);
            }
          }
        });
  }

  /**
   * Compares the category id with string resource ids: favorites gives 1, recently listened 2,
   * recently added 3 and most listened 7. Any other id gives 0, and a null category throws
   * NullPointerException.
   */
  private int getNavigationType(Category category) {
    if (category.getId() == R.string.favorites) {
      return 1;
    } else if (category.getId() == R.string.recently_added) {
      return 3;
    } else if (category.getId() == R.string.recently_listened) {
      return 2;
    } else if (category.getId() == R.string.most_listened) {
      return 7;
    }
    return 0;
  }

  public void unsubscribe() {
    // Throws NullPointerException if subscribe() never ran, since subscription is still null.
    subscription.unsubscribe();
  }

  /**
   * Each of the three handled types posts an artwork event whose type subscribe() handles, then
   * fills the record's id, its approved code (2, 3 or 4) and its name. Any other parcelable, or
   * null, still gets a record with only the date set.
   */
  void recordHistory(Parcelable parcelable) {
    HistoryRecord searchHistory = new HistoryRecord();
    searchHistory.setDate(Calendar.getInstance().getTime());

    if (parcelable instanceof Playlist) {
      rxBus.send(new AlbumArt((Playlist) parcelable));
      searchHistory.setTranslated(((Playlist) parcelable).getId());
      searchHistory.setApproved(2);
      searchHistory.setName(((Playlist) parcelable).getTitle());
    } else if (parcelable instanceof Album) {
      rxBus.send(new ArtistArt((Album) parcelable));
      searchHistory.setTranslated(((Album) parcelable).getId());
      searchHistory.setApproved(3);
      searchHistory.setName(((Album) parcelable).getName());
    } else if (parcelable instanceof Category) {
      rxBus.send(new ArtworkHolder((Category) parcelable));
      searchHistory.setTranslated(((Category) parcelable).getId());
      searchHistory.setApproved(4);
      searchHistory.setName(((Category) parcelable).getName());
    }

    // Removes every record whose HistoryName equals the new record's name, so repeated calls for
    // one name do not pile up duplicates.
    List<HistoryRecord> searchRecord = daoSession.getSearchHistoryDao().queryBuilder()
        .where(SearchHistoryDao.Properties.HistoryName.eq(searchHistory.getName())).build().list();
    for (HistoryRecord record : searchRecord) {
      daoSession.getSearchHistoryDao().delete(record);
    }

    // The insert comes after the deletes, so the query above cannot match and remove the new
    // record.
    daoSession.getSearchHistoryDao().insert(searchHistory);
  }
}
