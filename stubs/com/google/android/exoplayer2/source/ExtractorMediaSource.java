package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;

/**
 * Stand-in for ExtractorMediaSource of ExoPlayer 2 (not served on Maven Central): a single media
 * file or stream at a URI, with how to fetch it, and an optional listener told on its handler
 * when loading fails. SimpleExoPlayer.prepare plays it through android.media.MediaPlayer.
 */
public final class ExtractorMediaSource {

    /** Told when the media cannot be loaded. */
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    /**
     * @param eventHandler the handler the listener is called on; may be null when the listener is
     * @param eventListener may be null
     */
    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        if (eventListener != null && eventHandler == null) {
            throw new IllegalArgumentException("a listener needs a handler");
        }
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public Uri getUri() {
        return uri;
    }

    public DefaultDataSourceFactory getDataSourceFactory() {
        return dataSourceFactory;
    }

    /** Tells the listener, if any, on its handler that loading failed. */
    public void reportLoadError(final IOException error) {
        if (eventListener == null) {
            return;
        }
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                eventListener.onLoadError(error);
            }
        });
    }
}
