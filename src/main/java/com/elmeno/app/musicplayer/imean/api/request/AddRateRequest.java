package com.elmeno.app.musicplayer.imean.api.request;

/**
 * Body of Translate/AddRate: a user's vote, +1 or -1, on a translation.
 */
public class AddRateRequest {
    private int userId;
    private int translationId;
    private int rate;

    /** The vote, +1 or -1. */
    public void setRate(int rate) {
        this.rate = rate;
    }

    /** The user. */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** The translation. */
    public void setTranslationId(int translationId) {
        this.translationId = translationId;
    }
}
