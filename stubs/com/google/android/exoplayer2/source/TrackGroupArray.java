package com.google.android.exoplayer2.source;

/**
 * Stand-in for TrackGroupArray of ExoPlayer 2 (not served on Maven Central): the tracks of the
 * media. It is only the parameter type of Player.EventListener.onTracksChanged, which the
 * MediaPlayer-based stand-in never calls.
 */
public final class TrackGroupArray {
}
