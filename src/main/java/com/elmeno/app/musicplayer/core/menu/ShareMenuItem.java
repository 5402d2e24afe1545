/*
 * Offers sharing the selected song: any SongView makes it visible and stores its song, and execute
 * sends that song back on the bus with the share title. The handler has no suspend check and
 * setSuspended has an empty body, so events are processed at all times; visibility is only cleared
 * from outside through setVisible.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;

import rx.functions.Action1;

public class ShareMenuItem implements MenuAction {
    private boolean visible;
    private RxBus bus;
    private Song selectedSong;

    public ShareMenuItem(RxBus bus) {
        this.bus = bus;
        bus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof SongView) {
                    visible = true;
                    selectedSong = ((SongView) event).getSong();
                }
            }
        });
    }

    @Override
    public int getTitleRes() {
        return R.string.share;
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
        // Sends the song from the most recent SongView, since selectedSong is overwritten on each
        // one.
        bus.send(new MediaSelection(getTitleRes(), selectedSong));
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setSuspended(boolean suspended) {

    }
}
