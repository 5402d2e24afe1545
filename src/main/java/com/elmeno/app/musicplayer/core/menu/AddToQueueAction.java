/*
 * Menu entry for queueing the last selected song, category, album view, artist view or genre view,
 * as recorded from the event bus. Each selection received while the entry is not suspended makes
 * it visible, stores the object in its own field and sets sourceType to that kind's code. execute
 * then sends a MediaSelection holding the object for the current code. Inside this class, only
 * setVisible can hide the entry again.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.AlbumItem;
import com.elmeno.app.musicplayer.utils.models.AlbumView;
import com.elmeno.app.musicplayer.utils.models.ArtistView;
import com.elmeno.app.musicplayer.utils.models.GenreView;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;

import rx.functions.Action1;

public class AddToQueueAction implements MenuAction {
    private RxBus eventBus;

    public AddToQueueAction(RxBus eventBus) {
        this.eventBus = eventBus;
        eventBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (!suspended) {
                            if (object instanceof SongView) {
                                visible = true;
                                song = ((SongView) object).getSong();
                                sourceType = 0;

                            } else if (object instanceof AlbumItem) {
                                visible = true;
                                album = ((AlbumItem) object).getAlbum();
                                sourceType = 1;

                            } else if (object instanceof AlbumView) {
                                visible = true;
                                // AlbumView maps to the playlist field and code 2, ArtistView to
                                // folder and 3, and GenreView to artist and 4; execute relies on
                                // this same pairing.
                                playlist = ((AlbumView) object).getAlbum();
                                sourceType = 2;

                            } else if (object instanceof ArtistView) {
                                visible = true;
                                folder = ((ArtistView) object).getArtist();
                                sourceType = 3;

                            } else if (object instanceof GenreView) {
                                visible = true;
                                sourceType = 4;
                                artist = ((GenreView) object).getGenre();

                            }
                        }
                    }
                });
    }

    private boolean suspended;
    private boolean visible;
    private Song song;
    private Category album;
    private Album folder;
    private Folder artist;
    private Playlist playlist;
    // 0 = song, 1 = category, 2 = playlist, 3 = album, 4 = folder
    private int sourceType;

    @Override
    public int getTitleRes() {
        return R.string.add_to_queue;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_playlist_add_black_24dp;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void execute() {
        // Older selections stay in their fields, so only sourceType chooses what is sent; with no
        // selection yet it is 0, and a null song goes out.
        if (sourceType == 0) {
            eventBus.send(new MediaSelection(getTitleRes(), song));
        } else if (sourceType == 1) {
            eventBus.send(new MediaSelection(getTitleRes(), album));
        } else if (sourceType == 2) {
            eventBus.send(new MediaSelection(getTitleRes(), playlist));
        } else if (sourceType == 3) {
            eventBus.send(new MediaSelection(getTitleRes(), folder));
        } else if (sourceType == 4) {
            eventBus.send(new MediaSelection(getTitleRes(), artist));
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setSuspended(boolean suspended) {
        // While suspended, selections are ignored, and the last stored item and sourceType remain
        // for execute.
        this.suspended = suspended;
    }
}
