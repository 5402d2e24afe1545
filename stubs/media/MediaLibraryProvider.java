package media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v1Genres;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's media library (MediaStore), which Robolectric lacks: a
 * ContentProvider for the authority {@code media} that serves {@code MediaStore.Audio} from the
 * audio files found, recursively, in one folder, their tags read with mp3agic.
 *
 * <p>Register it (host or test) with
 * {@code Robolectric.setupContentProvider(MediaLibraryProvider.class, "media")}; name the folder
 * with {@link #setFolder(File)} (before or after registering) or, when no folder was set that way,
 * with the system property {@code media.folder} read at {@code onCreate}. {@link #setFolder(File)}
 * and {@link #rescan()} rescan every live instance. With no folder the library is empty.
 *
 * <p>Served URIs (volume {@code external} or {@code external_primary}):
 * <ul>
 * <li>{@code content://media/external/audio/media} and {@code .../media/<id>}: query, delete
 * (removes the row and its playlist memberships; the file itself is left alone), insert (a file
 * the app wrote: {@code _data} needed; title, mime_type, duration and the is_* flags given win
 * over what the file's tags say; kept across rescans while the file exists);
 * {@code .../media/<id>/genres}: the song's genre.</li>
 * <li>{@code .../audio/albums}, {@code .../albums/<id>}: query.</li>
 * <li>{@code .../audio/artists}, {@code .../artists/<id>}, {@code .../artists/<id>/albums}: query.</li>
 * <li>{@code .../audio/genres}, {@code .../genres/<id>}, {@code .../genres/<id>/members}: query.</li>
 * <li>{@code .../audio/playlists}, {@code .../playlists/<id>}: query, insert, update, delete;
 * {@code .../playlists/<id>/members} and {@code .../members/<member id>}: query, insert, update,
 * delete.</li>
 * <li>{@code .../audio/albumart/<album id>}: openFile answers FileNotFoundException (no art).</li>
 * </ul>
 * Columns carry MediaStore's names; the caller's projection, selection, arguments and sort order
 * (a trailing {@code limit n} included) run on an in-memory SQLite database through
 * SQLiteQueryBuilder; with no sort order, MediaStore's default one applies (title_key, album_key,
 * artist_key, name, play_order). Where the SQLite lacks Android's {@code LOCALIZED} collation,
 * {@code COLLATE LOCALIZED} is retried as {@code COLLATE NOCASE}.
 *
 * <p>Scan rules, as Android's: a missing title is the file name without extension, a missing
 * artist or album is {@code <unknown>}; genre is the ID3v2 (else ID3v1) genre description; track
 * and year are the leading numbers of their tags; duration (ms) is measured from the MPEG frames
 * (null for files mp3agic cannot read); date_added and date_modified are the file's modification
 * time in seconds; is_music is 1 except under a Ringtones, Notifications, Alarms or Podcasts
 * folder. Album rows group by album name (an {@code <unknown>} album by folder); an album's
 * artist is its album-artist tag, else the artist of its first track. Ids stay the same for the
 * same path across rescans, and playlists are kept. Albums, artists and genres count only
 * is_music rows. Every change notifies its URIs (each new or changed song row's URI too).
 */
public class MediaLibraryProvider extends ContentProvider {

    public static final String AUTHORITY = "media";
    public static final String UNKNOWN = "<unknown>";

    private static final Set<MediaLibraryProvider> LIVE =
            Collections.newSetFromMap(new WeakHashMap<MediaLibraryProvider, Boolean>());
    private static File folder;

    private static final int MEDIA = 1, MEDIA_ID = 2, MEDIA_ID_GENRES = 3, ALBUMS = 4, ALBUMS_ID = 5,
            ARTISTS = 6, ARTISTS_ID = 7, ARTISTS_ID_ALBUMS = 8, GENRES = 9, GENRES_ID = 10,
            GENRES_ID_MEMBERS = 11, PLAYLISTS = 12, PLAYLISTS_ID = 13, PLAYLISTS_ID_MEMBERS = 14,
            PLAYLISTS_ID_MEMBERS_ID = 15, ALBUMART_ID = 16;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (String volume : new String[]{"external", "external_primary"}) {
            MATCHER.addURI(AUTHORITY, volume + "/audio/media", MEDIA);
            MATCHER.addURI(AUTHORITY, volume + "/audio/media/#", MEDIA_ID);
            MATCHER.addURI(AUTHORITY, volume + "/audio/media/#/genres", MEDIA_ID_GENRES);
            MATCHER.addURI(AUTHORITY, volume + "/audio/albums", ALBUMS);
            MATCHER.addURI(AUTHORITY, volume + "/audio/albums/#", ALBUMS_ID);
            MATCHER.addURI(AUTHORITY, volume + "/audio/artists", ARTISTS);
            MATCHER.addURI(AUTHORITY, volume + "/audio/artists/#", ARTISTS_ID);
            MATCHER.addURI(AUTHORITY, volume + "/audio/artists/#/albums", ARTISTS_ID_ALBUMS);
            MATCHER.addURI(AUTHORITY, volume + "/audio/genres", GENRES);
            MATCHER.addURI(AUTHORITY, volume + "/audio/genres/#", GENRES_ID);
            MATCHER.addURI(AUTHORITY, volume + "/audio/genres/#/members", GENRES_ID_MEMBERS);
            MATCHER.addURI(AUTHORITY, volume + "/audio/playlists", PLAYLISTS);
            MATCHER.addURI(AUTHORITY, volume + "/audio/playlists/#", PLAYLISTS_ID);
            MATCHER.addURI(AUTHORITY, volume + "/audio/playlists/#/members", PLAYLISTS_ID_MEMBERS);
            MATCHER.addURI(AUTHORITY, volume + "/audio/playlists/#/members/#", PLAYLISTS_ID_MEMBERS_ID);
            MATCHER.addURI(AUTHORITY, volume + "/audio/albumart/#", ALBUMART_ID);
        }
    }

    /** Columns of a song row (view {@code audio}) other than {@code _id}. */
    private static final String[] AUDIO_COLUMNS = {
            "_data", "_display_name", "_size", "mime_type", "date_added", "date_modified", "title",
            "title_key", "artist_id", "artist", "artist_key", "album_id", "album", "album_key",
            "album_artist", "composer", "genre_id", "genre", "genre_key", "duration", "track", "year",
            "is_music", "is_podcast", "is_ringtone", "is_alarm", "is_notification", "is_audiobook",
            "is_recording", "is_drm", "is_pending", "is_trashed", "bookmark", "bucket_id",
            "bucket_display_name", "relative_path", "volume_name"};
    private static final String[] ARTIST_ALBUM_COLUMNS = {
            "_id", "album_id", "album", "album_key", "artist_id", "artist", "artist_key", "numsongs",
            "numsongs_by_artist", "minyear", "maxyear", "album_art"};

    private static final String[] SCHEMA = {
            "CREATE TABLE audio_files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE NOT NULL,"
                    + " _display_name TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER,"
                    + " date_modified INTEGER, title TEXT, title_key TEXT, artist_id INTEGER, album_id INTEGER,"
                    + " album_artist TEXT, composer TEXT, genre_id INTEGER, duration INTEGER, track INTEGER,"
                    + " year INTEGER, is_music INTEGER, is_podcast INTEGER, is_ringtone INTEGER,"
                    + " is_alarm INTEGER, is_notification INTEGER, is_audiobook INTEGER DEFAULT 0,"
                    + " is_recording INTEGER DEFAULT 0, is_drm INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0,"
                    + " is_trashed INTEGER DEFAULT 0, bookmark INTEGER, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, relative_path TEXT, volume_name TEXT DEFAULT 'external_primary')",
            "CREATE TABLE artists (artist_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE NOT NULL,"
                    + " artist_key TEXT)",
            "CREATE TABLE albums (album_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT NOT NULL,"
                    + " album_key TEXT NOT NULL, album_group TEXT UNIQUE NOT NULL, artist_id INTEGER)",
            "CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE NOT NULL)",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, _data TEXT,"
                    + " date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " audio_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL, play_order INTEGER NOT NULL)",
            "CREATE VIEW audio AS SELECT f.*, ar.artist AS artist, ar.artist_key AS artist_key,"
                    + " al.album AS album, al.album_key AS album_key, g.name AS genre, lower(g.name) AS genre_key"
                    + " FROM audio_files f LEFT JOIN artists ar ON ar.artist_id = f.artist_id"
                    + " LEFT JOIN albums al ON al.album_id = f.album_id LEFT JOIN genres g ON g._id = f.genre_id",
            "CREATE VIEW album_info AS SELECT al.album_id AS _id, al.album_id AS album_id, al.album AS album,"
                    + " al.album_key AS album_key, al.artist_id AS artist_id, ar.artist AS artist,"
                    + " ar.artist_key AS artist_key, count(f._id) AS numsongs, min(f.year) AS minyear,"
                    + " max(f.year) AS maxyear, NULL AS album_art"
                    + " FROM albums al JOIN audio_files f ON f.album_id = al.album_id AND f.is_music = 1"
                    + " LEFT JOIN artists ar ON ar.artist_id = al.artist_id GROUP BY al.album_id",
            "CREATE VIEW artist_info AS SELECT ar.artist_id AS _id, ar.artist AS artist,"
                    + " ar.artist_key AS artist_key, count(DISTINCT f.album_id) AS number_of_albums,"
                    + " count(f._id) AS number_of_tracks"
                    + " FROM artists ar JOIN audio_files f ON f.artist_id = ar.artist_id AND f.is_music = 1"
                    + " GROUP BY ar.artist_id",
            "CREATE VIEW artist_album_info AS SELECT f.artist_id AS by_artist_id, ai.*,"
                    + " count(f._id) AS numsongs_by_artist"
                    + " FROM audio_files f JOIN album_info ai ON ai._id = f.album_id WHERE f.is_music = 1"
                    + " GROUP BY f.artist_id, f.album_id",
            "CREATE VIEW audio_playlists AS SELECT m._id AS _id, m.audio_id AS audio_id,"
                    + " m.playlist_id AS playlist_id, m.play_order AS play_order, " + prefixed("a.", AUDIO_COLUMNS)
                    + " FROM audio_playlists_map m JOIN audio a ON a._id = m.audio_id",
            "CREATE VIEW audio_genres AS SELECT a._id AS _id, a._id AS audio_id, " + prefixed("a.", AUDIO_COLUMNS)
                    + " FROM audio a WHERE a.genre_id IS NOT NULL",
    };

    private static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "aac", "ogg", "oga", "opus", "flac", "wav", "wma", "amr", "mid", "midi", "mka"));
    private static final Pattern LEADING_NUMBER = Pattern.compile("^\\s*(\\d+)");
    private static final Pattern LOCALIZED = Pattern.compile("(?i)\\bCOLLATE\\s+LOCALIZED\\b");

    private SQLiteDatabase db;
    /** Paths of the files added by insert, outside the scan. */
    private final Set<String> added = new HashSet<>();
    private android.content.Context application;

    /**
     * Sets the folder served and rescans every live instance. The folder is static, so it stays
     * set for later tests in the same JVM; null clears it (then {@code media.folder} applies).
     */
    public static void setFolder(File newFolder) {
        synchronized (LIVE) {
            folder = newFolder;
        }
        rescan();
    }

    /** The folder served: the one set by {@link #setFolder}, else the property {@code media.folder}. */
    public static File getFolder() {
        synchronized (LIVE) {
            if (folder != null) return folder;
        }
        String property = System.getProperty("media.folder");
        return property == null || property.trim().isEmpty() ? null : new File(property.trim());
    }

    /** Rescans the folder in every live instance and notifies the changes. */
    public static void rescan() {
        List<MediaLibraryProvider> providers;
        synchronized (LIVE) {
            providers = new ArrayList<>(LIVE);
        }
        for (MediaLibraryProvider provider : providers) {
            provider.scan();
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        application = getContext() == null ? null : getContext().getApplicationContext();
        synchronized (LIVE) {
            // Instances left from an earlier application (an earlier Robolectric test) stop
            // rescanning, so their notifications never reach this one's observers.
            for (java.util.Iterator<MediaLibraryProvider> it = LIVE.iterator(); it.hasNext(); ) {
                if (it.next().application != application) it.remove();
            }
            LIVE.add(this);
        }
        scan();
        return true;
    }

    @Override
    public void shutdown() {
        synchronized (LIVE) {
            LIVE.remove(this);
        }
        if (db != null) db.close();
        super.shutdown();
    }

    // ---------------------------------------------------------------- query

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        List<String> where = new ArrayList<>();
        String defaultSort;
        int match = MATCHER.match(uri);
        List<String> segments = uri.getPathSegments();
        switch (match) {
            case MEDIA:
                qb.setTables("audio");
                defaultSort = "title_key";
                break;
            case MEDIA_ID:
                qb.setTables("audio");
                qb.appendWhere("_id = ?");
                where.add(segments.get(3));
                defaultSort = null;
                break;
            case MEDIA_ID_GENRES:
                qb.setTables("genres");
                qb.appendWhere("_id IN (SELECT genre_id FROM audio_files WHERE _id = ?)");
                where.add(segments.get(3));
                defaultSort = "name";
                break;
            case ALBUMS:
                qb.setTables("album_info");
                defaultSort = "album_key";
                break;
            case ALBUMS_ID:
                qb.setTables("album_info");
                qb.appendWhere("_id = ?");
                where.add(segments.get(3));
                defaultSort = null;
                break;
            case ARTISTS:
                qb.setTables("artist_info");
                defaultSort = "artist_key";
                break;
            case ARTISTS_ID:
                qb.setTables("artist_info");
                qb.appendWhere("_id = ?");
                where.add(segments.get(3));
                defaultSort = null;
                break;
            case ARTISTS_ID_ALBUMS:
                qb.setTables("artist_album_info");
                qb.appendWhere("by_artist_id = ?");
                where.add(segments.get(3));
                if (projection == null) projection = ARTIST_ALBUM_COLUMNS;
                defaultSort = "album_key";
                break;
            case GENRES:
                qb.setTables("genres");
                defaultSort = "name";
                break;
            case GENRES_ID:
                qb.setTables("genres");
                qb.appendWhere("_id = ?");
                where.add(segments.get(3));
                defaultSort = null;
                break;
            case GENRES_ID_MEMBERS:
                qb.setTables("audio_genres");
                qb.appendWhere("genre_id = ?");
                where.add(segments.get(3));
                defaultSort = "title_key";
                break;
            case PLAYLISTS:
                qb.setTables("playlists");
                defaultSort = "name";
                break;
            case PLAYLISTS_ID:
                qb.setTables("playlists");
                qb.appendWhere("_id = ?");
                where.add(segments.get(3));
                defaultSort = null;
                break;
            case PLAYLISTS_ID_MEMBERS:
                qb.setTables("audio_playlists");
                qb.appendWhere("playlist_id = ?");
                where.add(segments.get(3));
                defaultSort = "play_order";
                break;
            case PLAYLISTS_ID_MEMBERS_ID:
                qb.setTables("audio_playlists");
                qb.appendWhere("playlist_id = ? AND _id = ?");
                where.add(segments.get(3));
                where.add(segments.get(5));
                defaultSort = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] args = concat(where, selectionArgs);
        String order = sortOrder == null || sortOrder.trim().isEmpty() ? defaultSort : sortOrder;
        Cursor cursor;
        try {
            cursor = qb.query(db, projection, selection, args, null, null, order);
        } catch (android.database.sqlite.SQLiteException e) {
            // an SQLite without Android's LOCALIZED collation (Robolectric's native one has it)
            if (order == null || !LOCALIZED.matcher(order).find()) throw e;
            cursor = qb.query(db, projection, selection, args, null, null,
                    LOCALIZED.matcher(order).replaceAll("COLLATE NOCASE"));
        }
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MEDIA:
            case GENRES_ID_MEMBERS:
            case PLAYLISTS_ID_MEMBERS:
                return "vnd.android.cursor.dir/audio";
            case MEDIA_ID: {
                String type = DatabaseUtils.stringForQuery(db,
                        "SELECT ifnull(max(mime_type), '') FROM audio_files WHERE _id = ?",
                        new String[]{uri.getPathSegments().get(3)});
                return type.isEmpty() ? null : type;
            }
            case PLAYLISTS_ID_MEMBERS_ID:
                return "vnd.android.cursor.item/audio";
            case ALBUMS:
            case ARTISTS_ID_ALBUMS:
                return "vnd.android.cursor.dir/albums";
            case ALBUMS_ID:
                return "vnd.android.cursor.item/album";
            case ARTISTS:
                return "vnd.android.cursor.dir/artists";
            case ARTISTS_ID:
                return "vnd.android.cursor.item/artist";
            case GENRES:
            case MEDIA_ID_GENRES:
                return "vnd.android.cursor.dir/genre";
            case GENRES_ID:
                return "vnd.android.cursor.item/genre";
            case PLAYLISTS:
                return "vnd.android.cursor.dir/playlist";
            case PLAYLISTS_ID:
                return "vnd.android.cursor.item/playlist";
            case ALBUMART_ID:
                return "image/jpeg";
            default:
                return null;
        }
    }

    /** Album art ({@code .../albumart/<album id>}) is never stored: every file request fails. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = MATCHER.match(uri);
        if (match == MEDIA_ID) {
            String path = DatabaseUtils.stringForQuery(db,
                    "SELECT ifnull(max(_data), '') FROM audio_files WHERE _id = ?",
                    new String[]{uri.getPathSegments().get(3)});
            if (!path.isEmpty() && new File(path).isFile()) {
                return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
            }
        }
        throw new FileNotFoundException("No file for " + uri);
    }

    // ---------------------------------------------------------------- insert, update, delete

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        List<String> segments = uri.getPathSegments();
        long now = System.currentTimeMillis() / 1000;
        switch (MATCHER.match(uri)) {
            case PLAYLISTS: {
                if (row.getAsString("name") == null) {
                    throw new IllegalArgumentException("A playlist needs a name");
                }
                if (!row.containsKey("date_added")) row.put("date_added", now);
                if (!row.containsKey("date_modified")) row.put("date_modified", now);
                long id = db.insertOrThrow("playlists", null, row);
                Uri result = ContentUris.withAppendedId(uri, id);
                notifyChange(uri, result);
                return result;
            }
            case PLAYLISTS_ID_MEMBERS: {
                String playlistId = segments.get(3);
                if (row.getAsLong("audio_id") == null) {
                    throw new IllegalArgumentException("A playlist member needs an audio_id");
                }
                row.put("playlist_id", Long.parseLong(playlistId));
                if (row.getAsLong("play_order") == null) {
                    row.put("play_order", DatabaseUtils.longForQuery(db,
                            "SELECT ifnull(max(play_order), 0) + 1 FROM audio_playlists_map WHERE playlist_id = ?",
                            new String[]{playlistId}));
                }
                long id = db.insertOrThrow("audio_playlists_map", null, row);
                Uri result = ContentUris.withAppendedId(uri, id);
                touchPlaylist(playlistId);
                notifyChange(uri, result, playlistsUri(uri));
                return result;
            }
            case MEDIA: {
                // a file the app wrote itself and adds to the library, as the system's media store
                // takes it: the tags read from the file, the given values over them
                String path = row.getAsString("_data");
                if (path == null) {
                    throw new IllegalArgumentException("A song needs its _data path");
                }
                File file = new File(path).getAbsoluteFile();
                Tags tags = Tags.read(file);
                String title = row.getAsString("title") != null ? row.getAsString("title") : tags.title;
                File parent = file.getParentFile();
                ContentValues song = new ContentValues();
                song.put("_data", file.getPath());
                song.put("_display_name", file.getName());
                song.put("_size", file.length());
                song.put("mime_type", row.getAsString("mime_type") != null ? row.getAsString("mime_type") : mimeType(file.getName()));
                song.put("date_added", now);
                song.put("date_modified", file.lastModified() / 1000);
                song.put("title", title);
                song.put("title_key", title.toLowerCase(Locale.ROOT));
                song.put("artist_id", artistId(tags.artist));
                song.put("album_id", albumId(tags.album, tags.album.toLowerCase(Locale.ROOT)
                        + (UNKNOWN.equals(tags.album) && parent != null ? "\u0000" + parent.getPath() : "")));
                if (tags.genre != null) song.put("genre_id", genreId(tags.genre));
                Long duration = row.getAsLong("duration") != null ? row.getAsLong("duration") : tags.durationMs;
                if (duration != null) song.put("duration", duration);
                if (tags.track != null) song.put("track", tags.track);
                if (tags.year != null) song.put("year", tags.year);
                for (String flag : new String[]{"is_music", "is_podcast", "is_ringtone", "is_alarm", "is_notification"}) {
                    Integer value = row.getAsInteger(flag);
                    song.put(flag, value != null ? value : "is_music".equals(flag) ? 1 : 0);
                }
                if (parent != null) {
                    song.put("bucket_id", parent.getPath().toLowerCase(Locale.ROOT).hashCode());
                    song.put("bucket_display_name", parent.getName());
                    song.put("relative_path", parent.getName() + "/");
                }
                long id = db.insertOrThrow("audio_files", null, song);
                added.add(file.getPath());
                Uri result = ContentUris.withAppendedId(mediaUri(uri), id);
                notifyChange(mediaUri(uri), result, audioUri(uri, "albums"), audioUri(uri, "artists"),
                        audioUri(uri, "genres"));
                return result;
            }
            default:
                throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        int count;
        switch (MATCHER.match(uri)) {
            case MEDIA:
            case MEDIA_ID: {
                List<String> args = new ArrayList<>();
                String where = MATCHER.match(uri) == MEDIA_ID ? and("_id = ?", selection) : selection;
                if (MATCHER.match(uri) == MEDIA_ID) args.add(segments.get(3));
                List<Long> ids = ids("audio", where, concat(args, selectionArgs));
                count = deleteSongs(ids);
                List<Uri> changed = new ArrayList<>();
                changed.add(mediaUri(uri));
                for (Long id : ids) changed.add(ContentUris.withAppendedId(mediaUri(uri), id));
                if (count > 0) {
                    changed.add(audioUri(uri, "albums"));
                    changed.add(audioUri(uri, "artists"));
                    changed.add(audioUri(uri, "genres"));
                    changed.add(playlistsUri(uri));
                }
                notifyChange(changed.toArray(new Uri[0]));
                return count;
            }
            case PLAYLISTS:
            case PLAYLISTS_ID: {
                List<String> args = new ArrayList<>();
                String where = selection;
                if (MATCHER.match(uri) == PLAYLISTS_ID) {
                    where = and("_id = ?", selection);
                    args.add(segments.get(3));
                }
                List<Long> ids = ids("playlists", where, concat(args, selectionArgs));
                count = 0;
                db.beginTransaction();
                try {
                    for (Long id : ids) {
                        String[] idArg = {String.valueOf(id)};
                        db.delete("audio_playlists_map", "playlist_id = ?", idArg);
                        count += db.delete("playlists", "_id = ?", idArg);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                notifyChange(uri, playlistsUri(uri));
                return count;
            }
            case PLAYLISTS_ID_MEMBERS:
            case PLAYLISTS_ID_MEMBERS_ID: {
                List<String> args = new ArrayList<>();
                args.add(segments.get(3));
                String scope = "playlist_id = ?";
                if (MATCHER.match(uri) == PLAYLISTS_ID_MEMBERS_ID) {
                    scope = "playlist_id = ? AND _id = ?";
                    args.add(segments.get(5));
                }
                List<Long> ids = ids("audio_playlists", and(scope, selection), concat(args, selectionArgs));
                count = 0;
                for (Long id : ids) {
                    count += db.delete("audio_playlists_map", "_id = ?", new String[]{String.valueOf(id)});
                }
                if (count > 0) touchPlaylist(segments.get(3));
                notifyChange(uri, playlistsUri(uri));
                return count;
            }
            default:
                throw new UnsupportedOperationException("Delete not supported on " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        int count;
        switch (MATCHER.match(uri)) {
            case PLAYLISTS:
            case PLAYLISTS_ID: {
                List<String> args = new ArrayList<>();
                String where = selection;
                if (MATCHER.match(uri) == PLAYLISTS_ID) {
                    where = and("_id = ?", selection);
                    args.add(segments.get(3));
                }
                if (!row.containsKey("date_modified")) row.put("date_modified", System.currentTimeMillis() / 1000);
                count = db.update("playlists", row, where, concat(args, selectionArgs));
                notifyChange(uri, playlistsUri(uri));
                return count;
            }
            case PLAYLISTS_ID_MEMBERS:
            case PLAYLISTS_ID_MEMBERS_ID: {
                List<String> args = new ArrayList<>();
                args.add(segments.get(3));
                String scope = "playlist_id = ?";
                if (MATCHER.match(uri) == PLAYLISTS_ID_MEMBERS_ID) {
                    scope = "playlist_id = ? AND _id = ?";
                    args.add(segments.get(5));
                }
                row.remove("playlist_id");
                count = 0;
                for (Long id : ids("audio_playlists", and(scope, selection), concat(args, selectionArgs))) {
                    count += db.update("audio_playlists_map", row, "_id = ?", new String[]{String.valueOf(id)});
                }
                if (count > 0) touchPlaylist(segments.get(3));
                notifyChange(uri, playlistsUri(uri));
                return count;
            }
            default:
                throw new UnsupportedOperationException("Update not supported on " + uri);
        }
    }

    // ---------------------------------------------------------------- scanning

    /** Reads the folder again: new files are added, changed ones updated, vanished ones removed. */
    public synchronized void scan() {
        if (db == null || !db.isOpen()) return;
        File root = getFolder();
        List<File> files = new ArrayList<>();
        if (root != null) collect(root, files);
        Collections.sort(files);

        List<Uri> changedRows = new ArrayList<>();
        boolean changed = false;
        db.beginTransaction();
        try {
            Map<String, Long> known = new HashMap<>();
            Map<Long, Long> knownModified = new HashMap<>();
            Cursor c = db.rawQuery("SELECT _id, _data, date_modified FROM audio_files", null);
            try {
                while (c.moveToNext()) {
                    known.put(c.getString(1), c.getLong(0));
                    knownModified.put(c.getLong(0), c.getLong(2));
                }
            } finally {
                c.close();
            }
            Set<Long> seen = new HashSet<>();
            Map<Long, Long> albumArtist = new HashMap<>();
            Set<Long> albumHasAlbumArtist = new HashSet<>();
            for (File file : files) {
                Tags tags = Tags.read(file);
                ContentValues row = new ContentValues();
                String path = file.getAbsolutePath();
                String name = file.getName();
                File parent = file.getParentFile();
                long modified = file.lastModified() / 1000;
                long artistId = artistId(tags.artist);
                String albumGroup = tags.album.toLowerCase(Locale.ROOT)
                        + (UNKNOWN.equals(tags.album) && parent != null ? "\u0000" + parent.getAbsolutePath() : "");
                long albumId = albumId(tags.album, albumGroup);
                row.put("_data", path);
                row.put("_display_name", name);
                row.put("_size", file.length());
                row.put("mime_type", mimeType(name));
                row.put("date_modified", modified);
                row.put("title", tags.title);
                row.put("title_key", tags.title.toLowerCase(Locale.ROOT));
                row.put("artist_id", artistId);
                row.put("album_id", albumId);
                row.put("album_artist", tags.albumArtist);
                row.put("composer", tags.composer);
                if (tags.genre != null) row.put("genre_id", genreId(tags.genre));
                else row.putNull("genre_id");
                if (tags.durationMs != null) row.put("duration", tags.durationMs);
                else row.putNull("duration");
                if (tags.track != null) row.put("track", tags.track);
                else row.putNull("track");
                if (tags.year != null) row.put("year", tags.year);
                else row.putNull("year");
                String kind = kindFolder(file, root);
                row.put("is_music", kind == null ? 1 : 0);
                row.put("is_podcast", "podcasts".equals(kind) ? 1 : 0);
                row.put("is_ringtone", "ringtones".equals(kind) ? 1 : 0);
                row.put("is_alarm", "alarms".equals(kind) ? 1 : 0);
                row.put("is_notification", "notifications".equals(kind) ? 1 : 0);
                if (parent != null) {
                    row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                    row.put("bucket_display_name", parent.getName());
                    row.put("relative_path", relativePath(parent, root));
                }
                Long id = known.get(path);
                if (id == null) {
                    row.put("date_added", modified);
                    id = db.insertOrThrow("audio_files", null, row);
                    changedRows.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
                } else {
                    db.update("audio_files", row, "_id = ?", new String[]{String.valueOf(id)});
                    if (knownModified.get(id) == null || knownModified.get(id) != modified) {
                        changedRows.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
                    }
                }
                seen.add(id);
                if (tags.albumArtist != null && !albumHasAlbumArtist.contains(albumId)) {
                    albumArtist.put(albumId, artistId(tags.albumArtist));
                    albumHasAlbumArtist.add(albumId);
                } else if (!albumArtist.containsKey(albumId)) {
                    albumArtist.put(albumId, artistId);
                }
            }
            List<Long> gone = new ArrayList<>();
            for (Map.Entry<String, Long> entry : known.entrySet()) {
                // a file added by insert stays while it exists, wherever it lies
                boolean kept = added.contains(entry.getKey()) && new File(entry.getKey()).isFile();
                if (!seen.contains(entry.getValue()) && !kept) gone.add(entry.getValue());
            }
            deleteSongs(gone);
            for (Long id : gone) {
                changedRows.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
            }
            for (Map.Entry<Long, Long> entry : albumArtist.entrySet()) {
                ContentValues v = new ContentValues();
                v.put("artist_id", entry.getValue());
                db.update("albums", v, "album_id = ?", new String[]{String.valueOf(entry.getKey())});
            }
            pruneOrphans();
            db.setTransactionSuccessful();
            changed = true;
        } finally {
            db.endTransaction();
        }
        if (changed) {
            List<Uri> uris = new ArrayList<>();
            uris.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            uris.addAll(changedRows);
            uris.add(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI);
            uris.add(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI);
            uris.add(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI);
            uris.add(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
            notifyChange(uris.toArray(new Uri[0]));
        }
    }

    private static void collect(File file, List<File> out) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return;
            for (File child : children) {
                if (!child.getName().startsWith(".")) collect(child, out);
            }
        } else if (file.isFile() && AUDIO_EXTENSIONS.contains(extension(file.getName()))) {
            out.add(file.getAbsoluteFile());
        }
    }

    /** ringtones, notifications, alarms or podcasts when the file lies under such a folder. */
    private static String kindFolder(File file, File root) {
        File top = root == null ? null : root.getAbsoluteFile();
        for (File dir = file.getParentFile(); dir != null; dir = dir.getParentFile()) {
            String n = dir.getName().toLowerCase(Locale.ROOT);
            if (isKind(n)) return n;
            if (dir.equals(top)) break;
        }
        return null;
    }

    private static boolean isKind(String n) {
        return n.equals("ringtones") || n.equals("notifications") || n.equals("alarms") || n.equals("podcasts");
    }

    private static String relativePath(File parent, File root) {
        if (root == null) return parent.getName() + "/";
        String rootPath = root.getAbsoluteFile().getParentFile() == null ? ""
                : root.getAbsoluteFile().getParentFile().getAbsolutePath();
        String p = parent.getAbsolutePath();
        return (p.startsWith(rootPath) ? p.substring(rootPath.length()).replaceFirst("^/", "") : p) + "/";
    }

    private long artistId(String artist) {
        Long id = longOrNull("SELECT artist_id FROM artists WHERE artist = ?", artist);
        if (id != null) return id;
        ContentValues v = new ContentValues();
        v.put("artist", artist);
        v.put("artist_key", artist.toLowerCase(Locale.ROOT));
        return db.insertOrThrow("artists", null, v);
    }

    private long albumId(String album, String group) {
        Long id = longOrNull("SELECT album_id FROM albums WHERE album_group = ?", group);
        if (id != null) {
            ContentValues v = new ContentValues();
            v.put("album", album);
            db.update("albums", v, "album_id = ?", new String[]{String.valueOf(id)});
            return id;
        }
        ContentValues v = new ContentValues();
        v.put("album", album);
        v.put("album_key", album.toLowerCase(Locale.ROOT));
        v.put("album_group", group);
        return db.insertOrThrow("albums", null, v);
    }

    private long genreId(String genre) {
        Long id = longOrNull("SELECT _id FROM genres WHERE name = ?", genre);
        if (id != null) return id;
        ContentValues v = new ContentValues();
        v.put("name", genre);
        return db.insertOrThrow("genres", null, v);
    }

    private Long longOrNull(String sql, String arg) {
        Cursor c = db.rawQuery(sql, new String[]{arg});
        try {
            return c.moveToFirst() ? c.getLong(0) : null;
        } finally {
            c.close();
        }
    }

    private void pruneOrphans() {
        db.execSQL("DELETE FROM albums WHERE album_id NOT IN (SELECT album_id FROM audio_files WHERE album_id IS NOT NULL)");
        db.execSQL("DELETE FROM artists WHERE artist_id NOT IN (SELECT artist_id FROM audio_files WHERE artist_id IS NOT NULL)"
                + " AND artist_id NOT IN (SELECT artist_id FROM albums WHERE artist_id IS NOT NULL)");
        db.execSQL("DELETE FROM genres WHERE _id NOT IN (SELECT genre_id FROM audio_files WHERE genre_id IS NOT NULL)");
    }

    /** Deletes song rows with their playlist memberships (files stay); returns the rows deleted. */
    private int deleteSongs(List<Long> ids) {
        int count = 0;
        boolean outer = db.inTransaction();
        if (!outer) db.beginTransaction();
        try {
            for (Long id : ids) {
                String[] idArg = {String.valueOf(id)};
                db.delete("audio_playlists_map", "audio_id = ?", idArg);
                count += db.delete("audio_files", "_id = ?", idArg);
            }
            if (count > 0 && !outer) pruneOrphans();
            if (!outer) db.setTransactionSuccessful();
        } finally {
            if (!outer) db.endTransaction();
        }
        return count;
    }

    private List<Long> ids(String table, String where, String[] args) {
        List<Long> ids = new ArrayList<>();
        Cursor c = db.query(table, new String[]{"_id"}, where, args, null, null, null);
        try {
            while (c.moveToNext()) ids.add(c.getLong(0));
        } finally {
            c.close();
        }
        return ids;
    }

    private void touchPlaylist(String playlistId) {
        ContentValues v = new ContentValues();
        v.put("date_modified", System.currentTimeMillis() / 1000);
        db.update("playlists", v, "_id = ?", new String[]{playlistId});
    }

    // ---------------------------------------------------------------- helpers

    private void notifyChange(Uri... uris) {
        if (getContext() == null) return;
        ContentResolver resolver = getContext().getContentResolver();
        for (Uri uri : new LinkedHashSet<>(Arrays.asList(uris))) {
            resolver.notifyChange(uri, null);
        }
    }

    /** content://media/<volume>/audio/<kind> for the volume of the given URI. */
    private static Uri audioUri(Uri uri, String kind) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
                .appendPath(uri.getPathSegments().get(0)).appendPath("audio").appendPath(kind).build();
    }

    private static Uri mediaUri(Uri uri) {
        return audioUri(uri, "media");
    }

    private static Uri playlistsUri(Uri uri) {
        return audioUri(uri, "playlists");
    }

    private static String and(String scope, String selection) {
        return selection == null || selection.trim().isEmpty() ? scope : scope + " AND (" + selection + ")";
    }

    private static String[] concat(List<String> first, String[] rest) {
        if (first.isEmpty()) return rest;
        List<String> all = new ArrayList<>(first);
        if (rest != null) all.addAll(Arrays.asList(rest));
        return all.toArray(new String[0]);
    }

    private static String prefixed(String prefix, String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(prefix).append(column).append(" AS ").append(column);
        }
        return sb.toString();
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String mimeType(String name) {
        switch (extension(name)) {
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            case "ogg":
            case "oga":
            case "opus": return "audio/ogg";
            case "flac": return "audio/flac";
            case "wav": return "audio/x-wav";
            case "wma": return "audio/x-ms-wma";
            case "amr": return "audio/amr";
            case "mid":
            case "midi": return "audio/midi";
            case "mka": return "audio/x-matroska";
            default: return "application/octet-stream";
        }
    }

    /** The tags of one file, with Android's fallbacks. */
    static final class Tags {
        String title;
        String artist = UNKNOWN;
        String album = UNKNOWN;
        String albumArtist;
        String composer;
        String genre;
        Integer track;
        Integer year;
        Long durationMs;

        static Tags read(File file) {
            Tags tags = new Tags();
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            tags.title = dot > 0 ? name.substring(0, dot) : name;
            if (!"mp3".equals(extension(name))) return tags;
            Mp3File mp3;
            try {
                mp3 = new Mp3File(file);
            } catch (Exception | LinkageError e) {
                return tags;
            }
            if (mp3.getFrameCount() > 0) tags.durationMs = mp3.getLengthInMilliseconds();
            ID3v2 v2 = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : null;
            ID3v1 v1 = mp3.hasId3v1Tag() ? mp3.getId3v1Tag() : null;
            String title = first(v2 == null ? null : v2.getTitle(), v1 == null ? null : v1.getTitle());
            if (title != null) tags.title = title;
            String artist = first(v2 == null ? null : v2.getArtist(), v1 == null ? null : v1.getArtist());
            if (artist != null) tags.artist = artist;
            String album = first(v2 == null ? null : v2.getAlbum(), v1 == null ? null : v1.getAlbum());
            if (album != null) tags.album = album;
            tags.albumArtist = first(v2 == null ? null : v2.getAlbumArtist());
            tags.composer = first(v2 == null ? null : v2.getComposer());
            tags.genre = first(v2 == null ? null : genreOf(v2), v1 == null ? null : genreOf(v1));
            tags.track = number(first(v2 == null ? null : v2.getTrack(), v1 == null ? null : v1.getTrack()));
            tags.year = number(first(v2 == null ? null : v2.getYear(), v1 == null ? null : v1.getYear()));
            return tags;
        }

        private static String genreOf(ID3v1 tag) {
            String description = null;
            try {
                description = tag.getGenreDescription();
            } catch (RuntimeException ignored) {
                // a malformed genre frame counts as no genre
            }
            if (description == null || description.trim().isEmpty()) {
                int id = tag.getGenre();
                if (id >= 0 && id < ID3v1Genres.GENRES.length) description = ID3v1Genres.GENRES[id];
            }
            return description;
        }

        private static String first(String... values) {
            for (String value : values) {
                if (value != null && !value.trim().isEmpty()) return value.trim();
            }
            return null;
        }

        private static Integer number(String value) {
            if (value == null) return null;
            Matcher m = LEADING_NUMBER.matcher(value);
            if (!m.find()) return null;
            try {
                return Integer.parseInt(m.group(1));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
