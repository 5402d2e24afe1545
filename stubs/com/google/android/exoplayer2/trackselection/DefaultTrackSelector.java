package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for DefaultTrackSelector of ExoPlayer 2 (not served on Maven Central): in ExoPlayer it
 * picks the tracks to play. The stand-in player hands the stream to android.media.MediaPlayer,
 * which selects its own tracks, so this one only keeps the selection factory it was given.
 */
public class DefaultTrackSelector {
    private final AdaptiveTrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }

    public AdaptiveTrackSelection.Factory getTrackSelectionFactory() {
        return trackSelectionFactory;
    }
}
