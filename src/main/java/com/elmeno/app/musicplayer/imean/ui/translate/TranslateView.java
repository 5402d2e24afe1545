/*
 * Callbacks the translation presenter uses to drive its screen: showing a key bundle, its entries
 * and the current word, the page position and filter, the loading state and messages, clearing
 * fields, and opening the single-key editor.
 */
package com.elmeno.app.musicplayer.imean.ui.translate;

import com.elmeno.app.musicplayer.imean.api.model.TranslationBundle;
import com.elmeno.app.musicplayer.imean.api.model.TranslationEntry;

import java.util.List;

public interface TranslateView {
    void showFilter(int itemIndex);

    void showPageIndex(int currentIndex, int totalCount);

    void showTranslation(TranslationBundle bundle);

    void showWord(TranslationEntry item);

    void showToast(String message);

    void showTranslations(List<TranslationEntry> translations);

    void setFilterIndex(int index);

    void openEditor(TranslationBundle item);

    void hideLoading();

    void clearWord();

    void clearAll();

    void onListEmpty();

    void showLoading();
}
