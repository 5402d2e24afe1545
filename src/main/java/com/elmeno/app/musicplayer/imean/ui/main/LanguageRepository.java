/*
 * Loads the language list from the API once, keeps it in memory, and serves filtered views of that
 * cached list. fetchLanguages makes a blocking network call, so callers must run it off the main
 * thread, as MainPresenter does.
 */
package com.elmeno.app.musicplayer.imean.ui.main;

import com.elmeno.app.musicplayer.imean.api.ApiClient;
import com.elmeno.app.musicplayer.imean.api.model.LanguagesResponse;
import com.elmeno.app.musicplayer.imean.model.LanguageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageRepository {

    /**
     * Starts empty and stays empty after an IOException or a null response, so the next call tries
     * the network again.
     */
    private List<LanguageItem> languages;

    public LanguageRepository() {
        languages = new ArrayList<>();
    }

    List<LanguageItem> fetchLanguages() {
        if (languages.isEmpty()) {
            try {
                // execute runs the call synchronously on the calling thread.
                LanguagesResponse response = ApiClient.getService().getLanguages(1).execute().body();
                if (response != null) {
                    languages = response.getLanguages();
                    Locale current = Locale.getDefault();
                    // The last language matching the device locale is moved to the top
                    LanguageItem first = null;
                    for (LanguageItem language : languages) {
                        // Both sides are lowercased, so with a device language of "en", an item
                        // with code "EN" matches.
                        if (language.getCode().toLowerCase().equals(current.getLanguage().toLowerCase())) {
                            first = language;
                        }
                    }
                    if (first != null) {
                        // Removing and then adding at index 0 keeps the size the same and moves
                        // only that one item.
                        languages.remove(first);
                        languages.add(0,first);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return languages;
    }

    List<LanguageItem> filterLanguages(String text) {
        List<LanguageItem> filtered = new ArrayList<>();
        for (LanguageItem language: fetchLanguages()) {
            // The match is a case-insensitive substring test on the name, so an empty text keeps
            // every language.
            if (language.getName().toLowerCase().contains(text.toLowerCase())) {
                filtered.add(language);
            }
        }
        return filtered;
    }
}
