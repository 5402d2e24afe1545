package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Stand-in for Player of ExoPlayer 2 (not served on Maven Central): the playback states and the
 * listener of a player (SimpleExoPlayer here).
 */
public interface Player {
    /** Nothing to play: not prepared, stopped, or failed. */
    int STATE_IDLE = 1;
    /** Preparing or buffering; cannot play at once. */
    int STATE_BUFFERING = 2;
    /** Able to play at once; plays when playWhenReady is set. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    /**
     * Hears a player's events, on the thread that made the player. Every method does nothing
     * unless overridden. The stand-in player reports state changes, loading changes and errors;
     * it has no tracks, timeline, seeking, repeat mode or speed of its own to report.
     */
    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }
}
