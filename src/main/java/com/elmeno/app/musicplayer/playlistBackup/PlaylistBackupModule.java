package com.elmeno.app.musicplayer.playlistBackup;

/**
 * Hands the screen, as the listener of the playlists loaded, to the backup graph.
 */
public class PlaylistBackupModule {
    private final PlaylistsLoadedListener listener;

    public PlaylistBackupModule(PlaylistsLoadedListener listener) {
        this.listener = listener;
    }

    PlaylistsLoadedListener provideListener() {
        return listener;
    }
}
