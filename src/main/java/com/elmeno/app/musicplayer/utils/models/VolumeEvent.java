package com.elmeno.app.musicplayer.utils.models;

/**
 * volume is never assigned in this class, so getVolume returns 0.
 */
public class VolumeEvent {

    private int volume;

    public int getVolume() {
        return this.volume;
    }
}
