package com.elmeno.app.musicplayer.imean.api.request;

/**
 * Body of Translate/GetTranslationsByLanguage: one page of a project's keys in a language, of one
 * type (0 not translated, 1 translated; the order of R.array.imean_filter).
 */
public class TranslateByLanguageRequest {
    private int projectId;
    private int languageId;
    private int page;
    private int pageSize;
    private int type;

    /** The type of keys. */
    public void setType(int type) {
        this.type = type;
    }

    /** Keys per page. */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The project. */
    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /** The page, from 1. */
    public void setPage(int page) {
        this.page = page;
    }

    /** The language. */
    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }
}
