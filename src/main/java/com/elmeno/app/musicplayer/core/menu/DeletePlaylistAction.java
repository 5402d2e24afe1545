/*
 * Menu entry that forwards the category from the latest AlbumItem on the event bus as a
 * MediaSelection. Until an AlbumItem arrives, state stays 0, so the title resource is 0 and
 * execute sends nothing.
 */
package com.elmeno.app.musicplayer.core.menu;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.MenuAction;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.AlbumItem;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;

import rx.functions.Action1;

public class DeletePlaylistAction implements MenuAction {
    private RxBus eventBus;

    public DeletePlaylistAction(RxBus eventBus) {
        this.eventBus = eventBus;
        eventBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (!suspended) {
                            if (object instanceof AlbumItem) {
                                // The subscriber only ever sets visible to true; hiding the entry
                                // again is left to setVisible.
                                visible = true;
                                album = ((AlbumItem) object).getAlbum();
                                state = 1;
                            }
                        }
                    }
                });
    }

    private boolean suspended;
    private boolean visible;
    // 1 once a category has been selected
    private int state;
    private Category album;

    @Override
    public int getTitleRes() {
        // Android treats a resource id of 0 as no resource, so callers should not resolve this
        // title before a selection has arrived.
        return state == 1 ? R.string.delete_playlist : 0;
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
        if (state == 1) {
            // getTitleRes is read after the state check, so the selection always carries the
            // delete_playlist id.
            eventBus.send(new MediaSelection(getTitleRes(), album));
        }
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
