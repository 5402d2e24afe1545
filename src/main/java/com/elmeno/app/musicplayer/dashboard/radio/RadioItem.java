package com.elmeno.app.musicplayer.dashboard.radio;

/**
 * One radio station of stations.json: its id, name, stream address and the tag text it was
 * listed under. The id is also the key of the station's favourite flag in the preferences.
 */
public class RadioItem {

    private final String id;
    private final String name;
    private final String url;
    private final String tag;

    public RadioItem(String id, String name, String url, String tag) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The preference key of the station's favourite flag: its id.
     */
    public String getKey() {
        return id;
    }

    /**
     * The address the stream is played from: the url.
     */
    public String getStreamUrl() {
        return url;
    }
}
