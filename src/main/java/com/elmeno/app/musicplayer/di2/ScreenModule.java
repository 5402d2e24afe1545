package com.elmeno.app.musicplayer.di2;

/**
 * Module of the song list loader and the music library; its factories build them from the application graph.
 */
public class ScreenModule {
}
