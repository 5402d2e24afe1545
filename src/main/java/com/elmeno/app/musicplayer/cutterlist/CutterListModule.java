/*
 * Keeps the view given at construction and returns it as the CutterListView dependency.
 */
package com.elmeno.app.musicplayer.cutterlist;

public class CutterListModule {
    private CutterListView view;

    public CutterListModule(CutterListView view) {
        this.view = view;
    }

    CutterListView provideListener() {
        return view;
    }
}
