package com.elmeno.app.musicplayer.imean.api.model;

import java.util.List;

/**
 * One page of keys with their translations.
 */
public class TranslationPage {
    private List<TranslationBundle> items;

    /** The keys of this page. */
    public List<TranslationBundle> getItems() {
        return items;
    }
}
