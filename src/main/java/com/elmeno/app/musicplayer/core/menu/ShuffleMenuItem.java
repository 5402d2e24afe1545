/*
 * Offers shuffling a selected collection (an album item, album, artist or genre) but never a
 * single song. Each of those bus events makes the item visible, stores the event's object and sets
 * selectionType to a code from 1 to 4, numbered as in PlayMenuItem. getTitleRes and execute branch
 * on the same code, so the title and the sent object agree. Events are ignored while suspended.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.AlbumItem;
import com.elmeno.app.musicplayer.utils.models.AlbumView;
import com.elmeno.app.musicplayer.utils.models.ArtistView;
import com.elmeno.app.musicplayer.utils.models.GenreView;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;

import rx.functions.Action1;

public class ShuffleMenuItem implements MenuAction {
    private boolean visible;
    private boolean ignoreEvents;
    private RxBus bus;
    private Category selectedPlaylist;
    private Playlist selectedAlbum;
    private Album selectedArtist;
    private Folder selectedFolder;
    /**
     * Starts at 0, which no branch here assigns, so until a collection event arrives getTitleRes
     * returns 0 and execute sends nothing. Fields from earlier selections are kept, and only the
     * one matching the current code is read.
     */
    private int selectionType;

    public ShuffleMenuItem(RxBus bus) {
        this.bus = bus;
        bus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (!ignoreEvents) {
                    // A SongView matches none of these branches, so selecting a song leaves the
                    // previous collection and code in place.
                    if (event instanceof AlbumItem) {
                        visible = true;
                        selectionType = 1;
                        selectedPlaylist = ((AlbumItem) event).getAlbum();
                    } else if (event instanceof AlbumView) {
                        visible = true;
                        selectedAlbum = ((AlbumView) event).getAlbum();
                        selectionType = 2;
                    } else if (event instanceof GenreView) {
                        visible = true;
                        selectionType = 4;
                        selectedFolder = ((GenreView) event).getGenre();
                    } else if (event instanceof ArtistView) {
                        visible = true;
                        selectedArtist = ((ArtistView) event).getArtist();
                        selectionType = 3;
                    }
                }
            }
        });
    }

    @Override
    public int getTitleRes() {
        // Example: after an ArtistView, selectionType is 3 and the chain returns shuffle_artist;
        // codes other than 1 to 4 fall through to 0.
        return
                selectionType == 1 ? R.string.shuffle_playlist : selectionType == 2 ?
                        R.string.shuffle_album : selectionType == 3 ?
                        R.string.shuffle_artist : selectionType == 4 ?
                        R.string.shuffle_folder : 0;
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
        // The title resource travels with the object, so the receiver gets the shuffle variant of
        // the request rather than the play title PlayMenuItem sends for the same selection.
        if (selectionType == 1) {
            bus.send(new MediaSelection(getTitleRes(), selectedPlaylist));
        } else if (selectionType == 2) {
            bus.send(new MediaSelection(getTitleRes(), selectedAlbum));
        } else if (selectionType == 3) {
            bus.send(new MediaSelection(getTitleRes(), selectedArtist));
        } else if (selectionType == 4) {
            bus.send(new MediaSelection(getTitleRes(), selectedFolder));
        }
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
