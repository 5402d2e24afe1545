package com.elmeno.app.musicplayer.imean.api.model;

/**
 * The translated project: its name, picture, number of contributors and the text of its default
 * language.
 */
public class ProjectDetails {
    private String name;
    private String imageUrl;
    private int contributorCount;
    private String defaultText;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getContributorCount() {
        return contributorCount;
    }

    public String getDefaultText() {
        return defaultText;
    }
}
