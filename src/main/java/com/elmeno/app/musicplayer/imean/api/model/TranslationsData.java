package com.elmeno.app.musicplayer.imean.api.model;

import java.util.List;

/**
 * The translations of one key after a rate or a new translation.
 */
public class TranslationsData {
    private List<TranslationEntry> translations;

    /** The key's translations. */
    public List<TranslationEntry> getTranslations() {
        return translations;
    }
}
