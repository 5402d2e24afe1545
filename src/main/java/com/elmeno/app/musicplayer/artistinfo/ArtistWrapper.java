/*
 * Gson holder that unwraps the top-level "artist" key of a response into ArtistInfo; null if the
 * key is missing.
 */
package com.elmeno.app.musicplayer.artistinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtistWrapper {
    @SerializedName("artist")
    @Expose
    private ArtistInfo artist;

    public ArtistInfo getArtist() {
        return artist;
    }
}
