/*
 * Menu entry for adding the last selected song, album view, artist view or genre view to a
 * playlist, driven by events on the shared bus. The subscriber records which kind of item arrived
 * in sourceType and keeps that item in the matching field. StateEvent and ClearEvent switch a user
 * override that hides the entry and stops new selections from showing it again. execute reads
 * sourceType to pick which stored object goes into the MediaSelection it posts.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.AlbumView;
import com.elmeno.app.musicplayer.utils.models.ArtistView;
import com.elmeno.app.musicplayer.utils.models.ClearEvent;
import com.elmeno.app.musicplayer.utils.models.GenreView;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;
import com.elmeno.app.musicplayer.utils.models.StateEvent;

import rx.functions.Action1;

public class AddToPlaylistAction implements MenuAction {
    private RxBus eventBus;

    public AddToPlaylistAction(RxBus eventBus) {
        this.eventBus = eventBus;
        eventBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (!suspended) {
                            if (object instanceof SongView) {
                                // With the override set, a selection still updates the stored item
                                // and sourceType but leaves visibility as it is.
                                if (!userOverride) {
                                    visible = true;
                                }
                                sourceType = 0;
                                song = ((SongView) object).getSong();

                            } else if (object instanceof AlbumView) {
                                if (!userOverride) {
                                    visible = true;
                                }
                                sourceType = 2;
                                // The AlbumView's album lands in the playlist field, matching code
                                // 2 in execute; each branch must keep its field and its code
                                // paired the same way execute reads them.
                                playlist = ((AlbumView) object).getAlbum();

                            } else if (object instanceof ArtistView) {
                                if (!userOverride) {
                                    visible = true;
                                }
                                sourceType = 3;
                                folder = ((ArtistView) object).getArtist();

                            } else if (object instanceof GenreView) {
                                if (!userOverride) {
                                    visible = true;
                                }
                                sourceType = 4;
                                artist = ((GenreView) object).getGenre();

                            } else if (object instanceof StateEvent) {
                                // StateEvent hides the entry and sets the override, so later
                                // selections cannot show it again until a ClearEvent arrives.
                                visible = false;
                                userOverride = true;

                            } else if (object instanceof ClearEvent) {
                                // ClearEvent shows the entry again at once, even before any new
                                // selection arrives.
                                visible = true;
                                userOverride = false;
                            }
                        }
                    }
                });
    }

    private boolean suspended;
    private boolean userOverride;
    private boolean visible;
    private Song song;
    private Album folder;
    private Folder artist;
    private Playlist playlist;
    // 0 = song, 2 = playlist, 3 = album, 4 = folder
    private int sourceType;

    @Override
    public int getTitleRes() {
        return R.string.add_to_playlist;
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
        // Earlier selections stay in their fields when a new kind arrives, so sourceType alone
        // decides what is sent. Before any selection it is 0, so the song sent is null; any other
        // value besides 0, 2, 3 and 4 sends nothing.
        if (sourceType == 0) {
            eventBus.send(new MediaSelection(getTitleRes(), song));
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
        // Suspension only gates the bus subscriber; execute and setVisible keep working while it
        // is set.
        this.suspended = suspended;
    }
}
