/*
 * Reads and edits the device's MediaStore playlists through a ContentResolver and pairs each
 * playlist with a local database row, keyed by the same id, whose description holds a cover image
 * URI. loadPlaylists first counts audio longer than five seconds and builds the smart playlists
 * (favorites, recently listened, recently added, most listened) from ids kept in local tables. It
 * then appends every MediaStore playlist, sorted by name, with its image and member count. Regular
 * playlists use MediaStore ids, while smart playlists use string resource ids as theirs.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.Favorites;
import com.elmeno.app.musicplayer.db.MostListened;
import com.elmeno.app.musicplayer.db.Playlist;
import com.elmeno.app.musicplayer.db.PlaylistDao;
import com.elmeno.app.musicplayer.db.SongEntry;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Song;

import java.util.ArrayList;
import java.util.List;

public class MediaPlaylists {

    public static final Uri AUDIO_URI = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * Appends a track by using the current member count as its play order. A playlist with three
     * members gets the new track at order 3, which falls after members numbered 0 to 2. The count
     * query must return a row, because the cursor is read without a null or empty check.
     */
    public static void addToPlaylist(ContentResolver resolver, int track_id, int playlist_id) {
        String[] cols = new String[]{"count(*)"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist_id);
        Cursor cur = resolver.query(uri, cols, null, null, null);
        cur.moveToFirst();
        // Current number of members in the playlist.
        final int old_order = cur.getInt(0);
        cur.close();
        // Add the track to the playlist.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, old_order);
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, track_id);
        resolver.insert(uri, values);
    }

    public static void removeFromPlaylist(ContentResolver resolver, int track_id, int playlist_id) {
        try {
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist_id);
            // Removes every member row with this audio id, so a track added twice is removed from
            // both places. Exceptions are caught and not rethrown.
            resolver.delete(uri, "audio_id=?",
                    new String[]{Long.toString(track_id)});
        } catch (Exception e) {
            c.a.a_2.a(e);
        }
    }

    /**
     * Creates a playlist and adds the songs in list order. The new id is the last path segment of
     * the inserted URI, so ".../playlists/42" gives 42. If the insert returns null, the id stays 0
     * and the songs are still added under id 0.
     */
    public static Category createPlaylist(ContentResolver resolver, String title, List<Song> songs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, title);
        Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                values);
        int id = 0;
        if (uri != null)
            id = Integer.parseInt(uri.getLastPathSegment());
        for (Song song : songs) {
            addToPlaylist(resolver, song.getId(), id);
        }

        return new Category(id, title, false, songs);
    }

    /**
     * Renames the MediaStore playlist with this _ID, then writes the local row with the same id. A
     * new row stores the name and image; an existing row only has its image replaced, and a null
     * image clears the stored one.
     */
    public static void renamePlaylist(ContentResolver resolver, PlaylistDao dao, Uri image, String name, int id) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        resolver.update(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
                MediaStore.Audio.Playlists._ID + " =? ",
                new String[]{Integer.toString(id)});
        Playlist pl = dao.queryBuilder().where(PlaylistDao.Properties.Id.eq(id)).unique();
        if (pl == null) {
            Playlist playlist = new Playlist((long) id, name, image == null ? null : image.toString());
            dao.insert(playlist);
        } else {
            pl.setDescription(image != null ? image.toString() : null);
            dao.update(pl);
        }
    }

    /**
     * Deletes by name, so every MediaStore playlist with this title is removed. Failures are
     * caught and not rethrown.
     */
    public static void deletePlaylist(ContentResolver resolver, String playlist) {
        try {
            resolver.delete(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Playlists.NAME + " = ?",
                    new String[]{playlist});
        } catch (Exception e) {
            c.a.a_2.b(e);
        }
    }

    public static List<Category> loadPlaylists(ContentResolver resolver, PlaylistDao dao, Context context, DaoSession database) {
        // Count of audio longer than 5000 ms, used only as the size of the recently added smart
        // playlist.
        Cursor all_songs = resolver.query(AUDIO_URI, null, "duration>5000", null, null);
        int size = all_songs == null ? 0 : all_songs.getCount();
        if (all_songs != null)
            all_songs.close();
        // Smart playlists come first in the returned list, ahead of the MediaStore playlists.
        List<Category> playlists = new ArrayList<>(buildSmartPlaylists(context, database, size));

        Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Playlists.NAME);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.moveToFirst()) {
                    do {
                        int titleColumn = cursor.getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME);
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                        String title = cursor.getString(titleColumn);
                        final Category playlist = new Category(id, title, false);
                        // The image URI is stored as text in the local row's description.
                        // Playlists with no row, or with a null description, get no image.
                        if (dao.queryBuilder().where(PlaylistDao.Properties.Id.eq(playlist.getId())).unique() != null) {
                            Playlist pl = dao.queryBuilder().where(PlaylistDao.Properties.Id.eq(playlist.getId())).unique();
                            if (pl != null && pl.getDescription() != null)
                                playlist.setCurrentImage(Uri.parse(pl.getDescription()));
                        }
                        // One extra member query runs for each playlist.
                        playlist.setSongCount(countMembers(id, resolver));
                        playlists.add(playlist);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return playlists;
    }

    /**
     * Returns the number of member rows, or 0 when the query gives null or no rows.
     */
    private static int countMembers(int id, ContentResolver resolver) {
        Cursor cursor = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", id), null, null, null, null);
        int size = 0;
        if (cursor != null) {
            if (cursor.moveToFirst())
                size = cursor.getCount();
            cursor.close();
        }
        return size;
    }

    /**
     * Without a database, all four smart playlists are returned with no song count set. With one,
     * each smart playlist is added only if its count is above zero, in the order favorites,
     * recently listened, recently added, most listened. Counts come from MediaStore, so stored ids
     * whose songs are gone, are not music, or last 5000 ms or less are not counted.
     */
    public static List<Category> buildSmartPlaylists(Context context, DaoSession database, int all_song_size) {
        List<Category> collection = new ArrayList<>();
        if (database == null) {
            collection.add(new Category(R.string.favorites, context.getString(R.string.favorites), true));
            collection.add(new Category(R.string.recently_listened, context.getString(R.string.recently_listened), true));
            collection.add(new Category(R.string.recently_added, context.getString(R.string.recently_added), true));
            collection.add(new Category(R.string.most_listened, context.getString(R.string.most_listened), true));
        } else {
            ContentResolver resolver = context.getContentResolver();

            int fav_count = 0, ml_count = 0, rl_count = 0;

            List<Integer> favorite_ids = new ArrayList<>();
            for (Favorites favorite : database.getFavoritesDao().queryBuilder().build().list()) {
                favorite_ids.add(favorite.getSongId());
            }

            List<Integer> recent_ids = new ArrayList<>();
            for (SongEntry f : database.getRecentlyListenedDao().queryBuilder().build().list()) {
                recent_ids.add(f.getCount());
            }

            List<Integer> most_listened_ids = new ArrayList<>();
            for (MostListened f : database.getMostListenedDao().queryBuilder().build().list()) {
                most_listened_ids.add(f.getSongId());
            }

            if (!most_listened_ids.isEmpty()) {
                // Each query counts the stored ids still present in MediaStore. joinIds turns the
                // list into an SQL list such as "(4,7)", giving "_id in(4,7)". The non-empty check
                // matters because joinIds returns an empty string for no ids, which would leave
                // "_id in" with nothing after it.
                Cursor favorites = resolver.query(AUDIO_URI, null, "duration>5000 and is_music = 1 and _id in" + joinIds(most_listened_ids), null, null);
                if (favorites != null) {
                    ml_count = favorites.getCount();
                    favorites.close();
                }
            }
            if (!favorite_ids.isEmpty()) {
                Cursor favorites = resolver.query(AUDIO_URI, null, "duration>5000 and is_music = 1 and _id in" + joinIds(favorite_ids), null, null);
                if (favorites != null) {
                    fav_count = favorites.getCount();
                    favorites.close();
                }
            }
            if (!recent_ids.isEmpty()) {
                Cursor recent = resolver.query(AUDIO_URI, null, "duration>5000 and is_music = 1 and _id in" + joinIds(recent_ids), null, null);
                if (recent != null) {
                    rl_count = recent.getCount();
                    recent.close();
                }
            }
            if (fav_count > 0) {
                Category playlist = new Category(R.string.favorites, context.getString(R.string.favorites), true);
                playlist.setSongCount(fav_count);
                collection.add(playlist);
            }
            if (rl_count > 0) {
                Category recentlyListened = new Category(R.string.recently_listened, context.getString(R.string.recently_listened), true);
                recentlyListened.setSongCount(rl_count);
                collection.add(recentlyListened);
            }
            if (all_song_size > 0) {
                Category rlper = new Category(R.string.recently_added, context.getString(R.string.recently_added), true);
                // Recently added and most listened are capped at 50 songs: 120 songs shows 50, and
                // 30 songs shows 30.
                rlper.setSongCount(all_song_size >= 50 ? 50 : all_song_size);
                collection.add(rlper);
            }
            if (ml_count > 0) {
                Category mlper = new Category(R.string.most_listened, context.getString(R.string.most_listened), true);
                mlper.setSongCount(ml_count >= 50 ? 50 : ml_count);
                collection.add(mlper);
            }
        }
        return collection;
    }

    /**
     * Builds a parenthesized, comma-separated id list by appending each id with a trailing comma
     * and then deleting the last comma, so [4, 7] gives "(4,7)". An empty list returns an empty
     * string.
     */
    static String joinIds(List<Integer> ids) {
        if (ids.size() < 1)
            return "";
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (Integer str : ids) {
            sb.append(str).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(")");
        return sb.toString();
    }

}
