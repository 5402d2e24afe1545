/*
 * Gson model of an artist object, mapping the JSON keys name, image and bio to fields read through
 * plain getters.
 */
package com.elmeno.app.musicplayer.artistinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArtistInfo {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private List<Image> image = null;
    @SerializedName("bio")
    @Expose
    private Bio bio;

    public String getName() {
        return name;
    }

    public List<Image> getImage() {
        return image;
    }

    public Bio getBio() {
        return bio;
    }
}
