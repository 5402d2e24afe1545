package com.elmeno.app.musicplayer.db;

//TABLE TO STORE NAME AND DESCRIPTION OF PLAYLIST
public class Playlist {

    /**
     * name is set through the three-argument constructor; setName serves PlaylistDao's
     * readEntity(Cursor, Playlist, int), which refreshes an entity in place.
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

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
