/*
 * Menu entry that re-sends the song from the latest SongView on the bus as a MediaSelection tagged
 * with its cut-song title resource.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;

import rx.functions.Action1;

public class CutSongAction implements MenuAction {
    private RxBus eventBus;

    public CutSongAction(RxBus eventBus) {
        this.eventBus = eventBus;
        eventBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        // Events arriving while suspended leave the stored song and the visibility
                        // unchanged.
                        if (!suspended) {
                            if (object instanceof SongView) {
                                // Hidden when the SongView reports getSelected as true and shown
                                // otherwise; the song is stored in both cases.
                                visible = !((SongView) object).getSelected();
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
        return R.string.cut_song;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_song_cutter;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void execute() {
        // Sends a null song until a SongView has been handled.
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
