/*
 * Menu entry that re-sends the song from the latest SongView on the bus as a MediaSelection tagged
 * with the delete-song title, and is visible only for songs not marked as selected.
 */
package com.elmeno.app.musicplayer.core.menu;

import android.content.Context;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;

import rx.functions.Action1;

public class DeleteSongAction implements MenuAction {
    private RxBus eventBus;

    public DeleteSongAction(RxBus eventBus, Context context) {
        this.eventBus = eventBus;
        eventBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        // Suspension freezes the song and the visibility at their last values.
                        if (!suspended) {
                            if (object instanceof SongView) {
                                song = ((SongView) object).getSong();
                                // A getSelected value of true hides the entry and false shows it,
                                // for every SongView handled.
                                visible = !((SongView) object).getSelected();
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
        return R.string.delete_song;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_delete_black_24dp;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void execute() {
        // With no SongView handled yet, the song in the selection is null.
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
