package com.elmeno.app.musicplayer.imean.api.model;

/**
 * Answer of Translate/GetTranslationsByLanguage: the number of keys of the asked type and the
 * asked page of them.
 */
public class TranslateByLanguageResponse {
    private int totalCount;
    private TranslationPage data;

    /** The number of keys of the asked type, over all pages. */
    public int getTotalCount() {
        return totalCount;
    }

    /** The asked page. */
    public TranslationPage getData() {
        return data;
    }
}
