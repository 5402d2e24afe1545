package com.elmeno.app.musicplayer.imean.api.model;

import java.util.List;

/**
 * Answer of Translate/AddRate: the key's translations, or messages when the vote was refused.
 */
public class AddRateResponse {
    private List<String> messages;
    private TranslationsData data;

    /** Why the vote was refused; empty when it counted. */
    public List<String> getMessages() {
        return messages;
    }

    /** The key's translations with the vote counted. */
    public TranslationsData getData() {
        return data;
    }
}
