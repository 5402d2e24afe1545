/*
 * Gson model of an album object: name, artist and a list of images, each read from the JSON key
 * named in its @SerializedName annotation.
 */
package com.elmeno.app.musicplayer.artistinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumInfo {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("artist")
    @Expose
    private String artist;
    @SerializedName("image")
    @Expose
    private List<Image> image = null;

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public List<Image> getImage() {
        return image;
    }
}
