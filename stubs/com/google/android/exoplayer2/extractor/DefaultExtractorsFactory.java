package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for DefaultExtractorsFactory of ExoPlayer 2 (not served on Maven Central): in
 * ExoPlayer it makes the container parsers (MP3, AAC, Ogg, ...). The stand-in player hands the
 * stream to android.media.MediaPlayer, which parses the container itself.
 */
public class DefaultExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
