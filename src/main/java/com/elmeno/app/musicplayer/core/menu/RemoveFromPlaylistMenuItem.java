/*
 * Offers removing the selected song from a playlist, with visibility driven by state events rather
 * than by song selection. SongView events only update the stored song. An inactive StateEvent
 * turns the item on and latches it, and a ClearEvent turns it off and releases the latch. execute
 * sends the stored song back on the bus with this item's title.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.ClearEvent;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.models.SongView;
import com.elmeno.app.musicplayer.utils.models.StateEvent;

import rx.functions.Action1;

public class RemoveFromPlaylistMenuItem implements MenuAction {
    private boolean visible;
    private boolean ignoreEvents;
    private boolean pendingRemoval;
    private RxBus bus;
    private Song selectedSong;

    public RemoveFromPlaylistMenuItem(RxBus bus) {
        this.bus = bus;
        bus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (!ignoreEvents) {
                    // once an inactive state was seen, every further event keeps the item visible until cleared
                    if (pendingRemoval) {
                        // Trace: an inactive StateEvent, then setVisible(false), then a SongView;
                        // the latch sets visible back to true. On a ClearEvent this line runs
                        // first and the ClearEvent branch then sets visible to false, so clearing
                        // takes effect.
                        visible = true;
                    }
                    if (event instanceof SongView) {
                        selectedSong = ((SongView) event).getSong();
                    } else if (event instanceof StateEvent) {
                        // An active StateEvent changes nothing, so it neither shows nor hides the
                        // item.
                        if (!((StateEvent) event).getActive())
                        {
                            visible = true;
                            pendingRemoval = true;
                        }
                    } else if (event instanceof ClearEvent)
                    {
                        visible = false;
                        pendingRemoval = false;
                    }
                }
            }
        });
    }

    @Override
    public int getTitleRes() {
        return R.string.remove_from_playlist;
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
        bus.send(new MediaSelection(getTitleRes(), selectedSong));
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
