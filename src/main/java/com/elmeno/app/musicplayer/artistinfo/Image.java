/*
 * Gson model of one image entry, whose value sits under the JSON key "#text" and is read by
 * getText.
 */
package com.elmeno.app.musicplayer.artistinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Image {
    @SerializedName("#text")
    @Expose
    private String text;

    public String getText() {
        return text;
    }
}
