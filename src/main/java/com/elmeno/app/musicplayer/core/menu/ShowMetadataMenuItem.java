/*
 * Offers showing a song's metadata, with visibility mirroring the selected flag of the latest
 * SongView. Each SongView stores its song and sets mode to 0, and execute sends the song back on
 * the bus only when mode is 0. Events are ignored while suspended.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;

import rx.functions.Action1;

public class ShowMetadataMenuItem implements MenuAction {
    private boolean visible;
    private boolean ignoreEvents;
    private RxBus bus;
    private Song selectedSong;
    private int mode;

    public ShowMetadataMenuItem(RxBus bus) {
        this.bus = bus;
        bus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (!ignoreEvents) {
                    if (event instanceof SongView) {
                            // Both true and false are copied, so a deselecting SongView hides the
                            // item again while still replacing the stored song.
                            visible = ((SongView) event).getSelected();
                        selectedSong = ((SongView) event).getSong();
                        mode = 0;
                    }
                }
            }
        });
    }

    @Override
    public int getTitleRes() {
        return R.string.show_metadata;
    }

    @Override
    public int getIconRes() {
        // Returns 0 in place of a drawable id, so callers get no icon resource for this item.
        return 0;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void execute() {
        if (mode == 0) {
            bus.send(new MediaSelection(getTitleRes(), selectedSong));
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
