package com.google.android.exoplayer2;

/**
 * Stand-in for DefaultLoadControl of ExoPlayer 2 (not served on Maven Central): in ExoPlayer it
 * decides how much media to buffer. The stand-in player hands buffering to
 * android.media.MediaPlayer, which keeps its own buffer policy, so this one has no settings.
 */
public class DefaultLoadControl {
    public DefaultLoadControl() {
    }
}
