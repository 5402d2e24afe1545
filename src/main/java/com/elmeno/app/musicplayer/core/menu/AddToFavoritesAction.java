/*
 * Menu entry that offers to favorite the song most recently announced on the event bus. The
 * constructor subscribes to the bus. Each SongView that arrives while the entry is not suspended
 * stores its song and sets visibility by looking up the song id in the favorites table. execute
 * then posts a MediaSelection carrying this entry's title resource and that song back on the same
 * bus.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.db.FavoritesDao;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;

import rx.functions.Action1;

public class AddToFavoritesAction implements MenuAction {
    private RxBus eventBus;

    public AddToFavoritesAction(RxBus eventBus, final FavoritesDao favoritesDao) {
        this.eventBus = eventBus;
        eventBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        // While suspended, bus events are ignored, so the stored song and
                        // visibility keep their last values.
                        if (!suspended) {
                            if (object instanceof SongView) {
                                // Only offered when the song is not yet among the favorites
                                visible = favoritesDao.queryBuilder().where(FavoritesDao.Properties.songId.eq(((SongView) object).getSong().getId())).build().unique() == null;
                                song = ((SongView) object).getSong();
                            }
                        }
                    }
                });

    }

    private boolean suspended;
    private boolean visible;
    private Song song;

    @Override
    public int getTitleRes() {
        return R.string.add_to_favorites;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_star_black_24dp;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void execute() {
        // Sends a null song if no SongView has been handled yet.
        eventBus.send(new MediaSelection(getTitleRes(), song));
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
