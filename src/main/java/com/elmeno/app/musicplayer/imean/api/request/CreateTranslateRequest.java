package com.elmeno.app.musicplayer.imean.api.request;

/**
 * Body of Translate/AddTranslate: a user's new translation of a key in a language.
 */
public class CreateTranslateRequest {
    private int keyId;
    private int languageId;
    private int userId;
    private String text;

    /** The user. */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** The translation. */
    public void setText(String text) {
        this.text = text;
    }

    /** The key. */
    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    /** The language. */
    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }
}
