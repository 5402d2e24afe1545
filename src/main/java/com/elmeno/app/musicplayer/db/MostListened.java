package com.elmeno.app.musicplayer.db;

/**
 * songId, title and listenCount are set through the four-argument constructor; their setters serve
 * MostListenedDao's readEntity(Cursor, MostListened, int), which refreshes an entity in place.
 */
public class MostListened {

    private Long id;
    private Integer songId;
    private String title;
    private Integer listenCount;

    public MostListened(Long id, Integer songId, String title,
            Integer listenCount) {
        this.id = id;
        this.songId = songId;
        this.title = title;
        this.listenCount = listenCount;
    }

    public MostListened() {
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

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getListenCount() {
        return this.listenCount;
    }

    public void setListenCount(Integer listenCount) {
        this.listenCount = listenCount;
    }
}
