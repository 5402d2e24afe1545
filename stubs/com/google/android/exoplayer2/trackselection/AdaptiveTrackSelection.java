package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Stand-in for AdaptiveTrackSelection of ExoPlayer 2 (not served on Maven Central): in ExoPlayer
 * it switches between track qualities by bandwidth. The stand-in player hands the stream to
 * android.media.MediaPlayer, which plays its one track, so only the Factory that DefaultTrackSelector
 * takes is kept, with the bandwidth meter it was given.
 */
public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory {
        private final DefaultBandwidthMeter bandwidthMeter;

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        public DefaultBandwidthMeter getBandwidthMeter() {
            return bandwidthMeter;
        }
    }
}
