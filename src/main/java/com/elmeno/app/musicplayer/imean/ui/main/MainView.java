/*
 * Callbacks the main presenter uses to hand the language list and the project details to the
 * screen, both on the main thread.
 */
package com.elmeno.app.musicplayer.imean.ui.main;

import com.elmeno.app.musicplayer.imean.api.model.ProjectDetails;
import com.elmeno.app.musicplayer.imean.model.LanguageItem;

import java.util.List;

public interface MainView {
    void showLanguages(List<LanguageItem> languages);
    void showProject(ProjectDetails projectDetails);
}
