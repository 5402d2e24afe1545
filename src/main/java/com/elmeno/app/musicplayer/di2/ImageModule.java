package com.elmeno.app.musicplayer.di2;

/**
 * Module of the image file cache; its factories build them from the application graph.
 */
public class ImageModule {
}
