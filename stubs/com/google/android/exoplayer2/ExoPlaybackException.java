package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlaybackException of ExoPlayer 2 (not served on Maven Central): a playback
 * failure reported to Player.EventListener.onPlayerError. Here it carries the error codes of the
 * android.media.MediaPlayer that plays the stream, or the IOException that stopped it.
 */
public final class ExoPlaybackException extends Exception {
    /** The error came from loading the media (network, format). */
    public static final int TYPE_SOURCE = 0;
    /** The error came from the player itself. */
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    ExoPlaybackException(int type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }
}
