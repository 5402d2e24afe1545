package com.elmeno.app.musicplayer.playlistBackup;

/**
 * The backup graph, built by DaggerBackupComponent: fills the backup and the restore screen.
 */
public interface BackupComponent {

    void injectBackupActivity(BackupActivity activity);

    void injectRestoreActivity(RestoreActivity activity);
}
