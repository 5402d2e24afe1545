/*
 * Offers sending the selected song, becoming visible on a SongView that carries a song and staying
 * visible until setVisible(false) is called. Its handler has no suspend check and setSuspended has
 * an empty body, so every SongView is processed.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;

import rx.functions.Action1;

public class SendAnywhereMenuItem implements MenuAction {
    private boolean visible;
    private RxBus bus;
    private Song selectedSong;

    public SendAnywhereMenuItem(RxBus bus) {
        this.bus = bus;
        bus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof SongView) {
                    selectedSong = ((SongView) event).getSong();
                    // Only a non-null song switches the item on; hiding it again is left to
                    // setVisible(false).
                    if (selectedSong != null) visible = true;
                }
            }
        });
    }

    @Override
    public int getTitleRes() {
        return R.string.send_anywhere;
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
        bus.send(new MediaSelection(getTitleRes(), selectedSong));
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setSuspended(boolean supended) {

    }
}
