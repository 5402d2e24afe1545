package com.elmeno.app.musicplayer.di2;

/**
 * Module of the image loader; its factories build them from the application graph.
 */
public class ImageLoaderModule {
}
