package com.elmeno.app.musicplayer.imean.api.model;

/**
 * Answer of Translate/AddTranslate: the key's translations with the new one.
 */
public class CreateTranslateResponse {
    private TranslationsData data;

    /** The key's translations. */
    public TranslationsData getData() {
        return data;
    }
}
