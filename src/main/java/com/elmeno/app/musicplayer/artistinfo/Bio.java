/*
 * Gson model of an artist biography holding two strings from the JSON keys summary and content,
 * each null when its key is absent.
 */
package com.elmeno.app.musicplayer.artistinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bio {
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("content")
    @Expose
    private String content;

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }
}
