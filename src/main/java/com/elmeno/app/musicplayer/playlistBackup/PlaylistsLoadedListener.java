package com.elmeno.app.musicplayer.playlistBackup;

import com.elmeno.app.musicplayer.model.Category;

import java.util.List;

/**
 * The backup screen's view: BackupManager.backupAll hands it the playlists.
 */
public interface PlaylistsLoadedListener {

    void onPlaylistsLoaded(List<Category> playlists);
}
