/*
 * Menu entry for editing the metadata of the last song, album view or artist view announced on the
 * event bus. The subscriber stores the object in its field, makes the entry visible and sets state
 * to a code. execute sends a MediaSelection with the object whose code is current. Bus events are
 * ignored while the entry is suspended.
 */
package com.elmeno.app.musicplayer.core.menu;

import android.content.Context;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.AlbumView;
import com.elmeno.app.musicplayer.utils.models.ArtistView;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;

import rx.functions.Action1;

public class EditMetadataAction implements MenuAction {
    private RxBus eventBus;

    public EditMetadataAction(RxBus eventBus, Context context) {
        this.eventBus = eventBus;
        eventBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (!suspended) {
                            // Each branch pairs a field with a code that execute reads back:
                            // SongView with song and 0, AlbumView with playlist and 2, ArtistView
                            // with folder and 3.
                            if (object instanceof SongView) {
                                song = ((SongView) object).getSong();
                                visible = true;
                                state = 0;
                            } else if (object instanceof AlbumView) {
                                visible = true;
                                playlist = ((AlbumView) object).getAlbum();
                                state = 2;
                            } else if (object instanceof ArtistView) {
                                visible = true;
                                folder = ((ArtistView) object).getArtist();
                                state = 3;
                            }
                        }
                    }
                });

    }

    private boolean suspended;
    private boolean visible;
    // 0 = song, 1 = category, 2 = playlist, 3 = album
    private int state;
    private Song song;
    private Category album;
    private Album folder;
    private Playlist playlist;

    @Override
    public int getTitleRes() {
        return R.string.edit_metadata;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_create_black_24dp;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void execute() {
        // Earlier selections remain in their fields, so the state code alone picks what goes out;
        // before any selection state is 0, and the song sent is null.
        if (state == 0) {
            eventBus.send(new MediaSelection(getTitleRes(), song));
        } else if (state == 1) {
            eventBus.send(new MediaSelection(getTitleRes(), album));
        } else if (state == 2) {
            eventBus.send(new MediaSelection(getTitleRes(), playlist));
        } else if (state == 3) {
            eventBus.send(new MediaSelection(getTitleRes(), folder));
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // A value set here is replaced by the next selection handled while not suspended, since
        // every branch sets visible to true.
        this.visible = visible;
    }

    @Override
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
