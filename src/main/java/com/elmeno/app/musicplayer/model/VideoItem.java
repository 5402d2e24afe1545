/*
 * Holds one result's title, publish date, uploader, duration and thumbnail URL, fixed at
 * construction and read through getters. The date and duration stay strings exactly as passed,
 * with no parsing or checks.
 */
package com.elmeno.app.musicplayer.model;

/**
 * One video search result.
 */
public class VideoItem {

    private String title;
    private String publishedDate;
    private String uploaderName;
    private String duration;
    private String thumbnailUrl;

    public VideoItem(String title, String publishedDate, String uploaderName, String duration,
                     String thumbnailUrl) {
        this.title = title;
        this.publishedDate = publishedDate;
        this.uploaderName = uploaderName;
        this.duration = duration;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public String getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
