package com.google.android.exoplayer2;

/**
 * Stand-in for PlaybackParameters of ExoPlayer 2 (not served on Maven Central): playback speed
 * and pitch. It is only the parameter type of Player.EventListener.onPlaybackParametersChanged,
 * which the stand-in player never calls, since it always plays at normal speed.
 */
public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
