/*
 * Menu entry that re-sends the song from the latest SongView on the event bus as a MediaSelection
 * tagged with the make-next title.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;

import rx.functions.Action1;

public class MakeNextAction implements MenuAction {
    private RxBus eventBus;

    public MakeNextAction(RxBus eventBus) {
        this.eventBus = eventBus;
        eventBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        // While suspended, SongView events are skipped and the previous song stays
                        // stored.
                        if (!suspended) {
                            if (object instanceof SongView) {
                                // Any SongView makes the entry visible; only setVisible hides it
                                // again.
                                visible = true;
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
        return R.string.make_next;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_queue_music_black_24dp;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void execute() {
        // Sends a null song when no SongView has been handled yet.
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
