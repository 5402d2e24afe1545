package com.elmeno.app.musicplayer.utils.models;

/**
 * A radio station was selected: its id and its index in the station list.
 */
public class RadioSelectionEvent {

    private String radioId;
    private int index;

    public RadioSelectionEvent(String radioId, int index) {
        this.radioId = radioId;
        this.index = index;
    }

    public String getRadioId() {
        return radioId;
    }

    public int getIndex() {
        return index;
    }
}
