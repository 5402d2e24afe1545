/*
 * Contract for one menu entry: its title and icon resource ids, a visibility flag, a suspend
 * switch and the work done by execute.
 */
package com.elmeno.app.musicplayer.core;

public interface MenuAction {
    int getTitleRes();

    int getIconRes();

    boolean isVisible();

    void execute();

    void setVisible(boolean visible);

    void setSuspended(boolean suspended);
}
