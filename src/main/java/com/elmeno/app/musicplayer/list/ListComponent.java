/*
 * Contract for injecting ListMusicActivity's dependencies, implemented by ListActivityComponent.
 */
package com.elmeno.app.musicplayer.list;

public interface ListComponent {
    void inject(ListMusicActivity activity);
}
