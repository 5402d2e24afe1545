/*
 * Plain holder of a nullable row id and song id, registered in DaoSession as the entity for
 * FavoritesDao; the empty constructor leaves both fields null.
 */
package com.elmeno.app.musicplayer.db;

//TABLE TO STORE FAVORITE SONG ID's
public class Favorites {

    private Long id;

    private Integer songId;

    public Favorites(Long id, Integer songId) {
        this.id = id;
        this.songId = songId;
    }

    public Favorites() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSongId() {
        return this.songId;
    }

    public void setSongId(Integer songId) {
        this.songId = songId;
    }
}
