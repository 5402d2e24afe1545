package com.elmeno.app.musicplayer.imean.api.model;

/**
 * A project the user contributed to: its name and picture, the user's translations in it and
 * their score.
 */
public class ContributorItem {
    private int id;
    private String name;
    private String imageUrl;
    private int translationCount;
    private int score;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTranslationCount(int translationCount) {
        this.translationCount = translationCount;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /** The project's name, set by setName. */
    public String getProjectName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The translations, set by setTranslationCount. */
    public int getTranslatedCount() {
        return translationCount;
    }

    /** The score, set by setScore. */
    public int getApprovedCount() {
        return score;
    }
}
