/*
 * Defines the callbacks that ArtistDetailPresenter invokes on the main thread to display an
 * artist's bio text and grouped albums.
 */
package com.elmeno.app.musicplayer.artistdetail;

import com.elmeno.app.musicplayer.model.PlaylistSongs;

import java.util.List;

public interface ArtistDetailView {
    void showBio(String info);

    void showAlbums(List<PlaylistSongs> playlistSongsList);

}
