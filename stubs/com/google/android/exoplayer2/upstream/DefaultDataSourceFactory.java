package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for DefaultDataSourceFactory of ExoPlayer 2 (not served on Maven Central): says how
 * the media is fetched. The stand-in player hands the URI to android.media.MediaPlayer and sends
 * this factory's user agent as the User-Agent header of HTTP(S) requests.
 */
public class DefaultDataSourceFactory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public Context getContext() {
        return context;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
