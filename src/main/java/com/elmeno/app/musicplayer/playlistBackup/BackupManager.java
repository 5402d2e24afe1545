package com.elmeno.app.musicplayer.playlistBackup;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.MusicFolder;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Backs the playlists up as files and finds them again for the restore. Each chosen playlist is
 * written as one file, "<name>.json" in the folder MusicPlayer/Playlists of the external storage:
 * the playlist (a Category) with its songs, as Gson writes it, which RestoreActivity reads back
 * with Gson.
 */
public class BackupManager {

    static final String FOLDER = "MusicPlayer/Playlists";
    static final String EXTENSION = ".json";

    private final PlaylistsLoadedListener listener;
    private final Context context;
    private final DaoSession database;
    private final SongListLoader loader;

    public BackupManager(PlaylistsLoadedListener listener, Context context, DaoSession database, SongListLoader loader) {
        this.listener = listener;
        this.context = context;
        this.database = database;
        this.loader = loader;
    }

    /** The folder the backups go to. */
    public static File backupFolder() {
        return new File(Environment.getExternalStorageDirectory(), FOLDER);
    }

    /** Hands the listener every playlist: the app's own lists first, then the library's. */
    public void backupAll() {
        listener.onPlaylistsLoaded(MediaPlaylists.loadPlaylists(context.getContentResolver(),
                database.getPlaylistDao(), context, null));
    }

    /**
     * Writes each selected playlist, with its songs, into its backup file (an older backup of the
     * same name is replaced) and tells how many were written; none selected asks for one.
     */
    public void backupPlaylists(List<Category> playlists) {
        int written = 0;
        boolean failed = false;
        File folder = backupFolder();
        for (Category playlist : playlists) {
            if (!playlist.isSelected()) {
                continue;
            }
            Category backup = new Category(playlist.getId(), playlist.getName(), playlist.isMedia(),
                    loader.loadByCategory(playlist));
            backup.setSongCount(backup.getSongs().size());
            File file = new File(folder, playlist.getName().replaceAll("[\\\\/:*?\"<>|]", "_") + EXTENSION);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                failed = true;
                break;
            }
            try (Writer out = new FileWriter(file)) {
                new Gson().toJson(backup, out);
                written++;
            } catch (IOException e) {
                failed = true;
            }
        }
        if (failed) {
            Toast.makeText(context, R.string.backup_failed, Toast.LENGTH_SHORT).show();
        } else if (written == 0) {
            Toast.makeText(context, R.string.select_playlist, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.backup_done, written), Toast.LENGTH_SHORT).show();
        }
    }

    /** The backup files in the backup folder, by name. */
    public List<MusicFolder> findBackupFiles() {
        List<MusicFolder> found = new ArrayList<>();
        File[] files = backupFolder().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(EXTENSION)) {
                    found.add(new MusicFolder(file.getPath()));
                }
            }
        }
        return found;
    }
}
