/*
 * Gson holder that unwraps the top-level "album" key of a response into AlbumInfo; getAlbum
 * returns null if that key is missing.
 */
package com.elmeno.app.musicplayer.artistinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlbumWrapper {
    @SerializedName("album")
    @Expose
    private AlbumInfo album;

    public AlbumInfo getAlbum() {
        return album;
    }
}
