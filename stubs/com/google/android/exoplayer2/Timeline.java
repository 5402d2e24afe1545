package com.google.android.exoplayer2;

/**
 * Stand-in for Timeline of ExoPlayer 2 (not served on Maven Central): the structure of the media
 * being played. It is only the parameter type of Player.EventListener.onTimelineChanged, which
 * the MediaPlayer-based stand-in never calls: a radio stream has no timeline to report.
 */
public abstract class Timeline {
}
