package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for DefaultRenderersFactory of ExoPlayer 2 (not served on Maven Central): in ExoPlayer
 * it makes the audio and video renderers; here decoding and output are left to
 * android.media.MediaPlayer, so it carries the Context the player needs.
 */
public class DefaultRenderersFactory {
    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    Context getContext() {
        return context;
    }
}
