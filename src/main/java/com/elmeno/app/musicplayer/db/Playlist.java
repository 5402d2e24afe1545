package com.elmeno.app.musicplayer.db;

//TABLE TO STORE NAME AND DESCRIPTION OF PLAYLIST
public class Playlist {

    /**
     * name has no setter, so it is set only through the three-argument constructor.
     */
    private Long id;

    private String name;

    private String description;

    public Playlist(Long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public Playlist() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
