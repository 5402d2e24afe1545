/*
 * Offers removing a song from favorites, visible only for songs that already have a favorites row.
 * For each SongView on the bus it looks up the song's id in the favorites table through the DAO
 * and stores the song. execute later sends that song back on the bus, tagged with this item's
 * title. Events are skipped while suspended.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.db.FavoritesDao;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;

import org.greenrobot.greendao.query.WhereCondition;

import rx.functions.Action1;

public class RemoveFavoriteMenuItem implements MenuAction {
    private boolean visible;
    private boolean ignoreEvents;
    private RxBus bus;
    private Song selectedSong;

    /**
     * favoritesDao is final so the anonymous handler can capture it; it is queried on every
     * SongView rather than kept in a field.
     */
    public RemoveFavoriteMenuItem(RxBus bus, final FavoritesDao favoritesDao) {
        this.bus = bus;
        bus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (!ignoreEvents) {
                    if (event instanceof SongView) {
                        // shown only when the song is already stored as a favorite
                        visible = favoritesDao.queryBuilder().where(FavoritesDao.Properties.songId.eq(((SongView) event).getSong().getId()),
                                new WhereCondition[0]).build().unique() != null;
                        // The song is stored even when it is not a favorite, so visibility and
                        // selection are updated together on each SongView.
                        selectedSong = ((SongView) event).getSong();
                    }
                }
            }
        });
    }

    @Override
    public int getTitleRes() {
        return R.string.remove_from_favorites;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_star_border_black_24dp;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void execute() {
        bus.send(new MediaSelection(getTitleRes(), selectedSong));
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setSuspended(boolean suspended) {
        ignoreEvents = suspended;
    }
}
