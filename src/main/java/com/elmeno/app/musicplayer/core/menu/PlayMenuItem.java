/*
 * Provides the play entry of a context menu by listening on the shared bus for selection events
 * and remembering the latest selected song or collection. Each recognised event makes the item
 * visible, stores the event's object and records a code from 0 to 4 in selectionType. getTitleRes
 * and execute both branch on that code, so the title shown and the object sent back on the bus
 * match. While suspended through setSuspended, incoming events leave the stored selection and
 * visibility unchanged.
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

public class PlayMenuItem implements MenuAction {
    private boolean visible;
    private boolean ignoreEvents;
    private RxBus bus;
    private Song selectedSong;
    private Category selectedPlaylist;
    private Playlist selectedAlbum;
    private Album selectedArtist;
    private Folder selectedFolder;
    /**
     * Code for which stored field is current: 0 song, 1 AlbumItem, 2 AlbumView, 3 ArtistView, 4
     * GenreView. It starts at 0, so before any event the title is the song title. Fields from
     * earlier selections are not cleared when the code changes, and only the field matching the
     * code is read.
     */
    private int selectionType;

    public PlayMenuItem(RxBus bus) {
        this.bus = bus;
        // The constructor subscribes at once, so the item tracks selections from its creation on;
        // events of any other type fall through every branch and change nothing.
        bus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (!ignoreEvents) {
                    if (event instanceof SongView) {
                        visible = true;
                        selectedSong = ((SongView) event).getSong();
                        selectionType = 0;
                    } else if (event instanceof AlbumItem) {
                        visible = true;
                        selectedPlaylist = ((AlbumItem) event).getAlbum();
                        selectionType = 1;
                    } else if (event instanceof AlbumView) {
                        visible = true;
                        selectedAlbum = ((AlbumView) event).getAlbum();
                        selectionType = 2;
                    } else if (event instanceof GenreView) {
                        // Calling setVisible here has the same effect as the direct assignment to
                        // visible used in the other branches.
                        setVisible(true);
                        selectionType = 4;
                        selectedFolder = (((GenreView) event).getGenre());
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
        // Maps the code to a string resource, for example selectionType 3 gives play_artist; any
        // value outside 0 to 4 yields 0.
        return selectionType == 0 ?
                R.string.play_song : selectionType == 1 ?
                R.string.play_playlist : selectionType == 2 ?
                R.string.play_album : selectionType == 3 ?
                R.string.play_artist : selectionType == 4 ?
                R.string.play_folder : 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_play_arrow_black_24dp;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void execute() {
        // The title resource is sent together with the object, so the receiver learns both which
        // action was chosen and what it applies to; a code outside 0 to 4 sends nothing.
        if (selectionType == 0) {
            bus.send(new MediaSelection(getTitleRes(), selectedSong));
        } else if (selectionType == 1) {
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
        // Only the bus handler reads this flag, so isVisible and execute keep using the last
        // stored state while suspended.
        ignoreEvents = suspended;
    }
}
