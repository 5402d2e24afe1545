package com.elmeno.app.musicplayer.db;

/**
 * songId, title and listenCount have no setters, so they can be set only through the four-argument
 * constructor.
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

    public String getTitle() {
        return this.title;
    }

    public Integer getListenCount() {
        return this.listenCount;
    }
}
