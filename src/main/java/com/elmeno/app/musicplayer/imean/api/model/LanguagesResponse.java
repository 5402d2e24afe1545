/*
 * Gson fills this holder; getLanguages returns null when the answer has no languages field.
 */
package com.elmeno.app.musicplayer.imean.api.model;

import com.elmeno.app.musicplayer.imean.model.LanguageItem;

import java.util.List;

/**
 * Answer of Language/GetLanguages: the project's languages.
 */
public class LanguagesResponse {
    private List<LanguageItem> languages;

    public List<LanguageItem> getLanguages() {
        return languages;
    }
}
