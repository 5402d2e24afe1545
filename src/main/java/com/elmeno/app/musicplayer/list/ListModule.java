/*
 * Holds the ListMusicView given at construction and returns it through a package-private getter,
 * with no other logic.
 */
package com.elmeno.app.musicplayer.list;

public class ListModule {
    private ListMusicView session;

    public ListModule(ListMusicView session) {
        this.session = session;
    }

    ListMusicView getSession() {
        return session;
    }
}
