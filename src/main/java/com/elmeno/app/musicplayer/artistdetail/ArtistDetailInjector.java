/*
 * Contract for filling an ArtistDetailActivity's dependencies.
 */
package com.elmeno.app.musicplayer.artistdetail;

public interface ArtistDetailInjector {
    void injectActivity(ArtistDetailActivity activity);
}
