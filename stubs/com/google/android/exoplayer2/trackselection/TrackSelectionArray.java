package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for TrackSelectionArray of ExoPlayer 2 (not served on Maven Central): the selected
 * tracks. It is only the parameter type of Player.EventListener.onTracksChanged, which the
 * MediaPlayer-based stand-in never calls.
 */
public final class TrackSelectionArray {
}
