/*
 * Carries a single int index, set once at construction.
 */
package com.elmeno.app.musicplayer.utils.models;

public class IndexHolder {

    private int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
