package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for DefaultBandwidthMeter of ExoPlayer 2 (not served on Maven Central): in ExoPlayer
 * it estimates the bandwidth for adaptive track selection. A radio stream played through
 * android.media.MediaPlayer has a single track, so nothing is measured here.
 */
public class DefaultBandwidthMeter {
    public DefaultBandwidthMeter() {
    }
}
