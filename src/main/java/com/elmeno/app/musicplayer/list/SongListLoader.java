/*
 * Builds lists of Song objects for the list screen from three sources: the device's MediaStore
 * audio table, a MediaStore playlist, and greenDAO tables that store only song ids for favorites,
 * recently listened and most listened songs. Each MediaStore loader runs one query, walks the
 * cursor from the first row copying title, artist, album, duration, id, path and album id into a
 * new Song, and closes the cursor in a finally block. loadByCategory is the dispatcher: it sends
 * ids that isSpecialList accepts to the database, to loadRecentlyAdded or to loadByPath, and reads
 * any other id as a playlist id. The application, DaoSession and preferences are set once in the
 * constructor and shared by all loaders.
 */
package com.elmeno.app.musicplayer.list;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.Favorites;
import com.elmeno.app.musicplayer.db.MostListened;
import com.elmeno.app.musicplayer.db.MostListenedDao;
import com.elmeno.app.musicplayer.db.RecentlyListenedDao;
import com.elmeno.app.musicplayer.db.SongEntry;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.elmeno.app.musicplayer.utils.SongQueueHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * AUDIO_URI, used by every MediaStore query here except the playlist one, is not declared in this
 * class and comes through MediaPlaylists.
 */
public class SongListLoader extends MediaPlaylists{
    /**
     * Source of the ContentResolver for every query and of the localized unknown-artist string.
     */
    private MusicPlayerApplication application;
    /**
     * Gives access to the favorites, recently listened and most listened tables used by
     * loadByCategory.
     */
    private DaoSession daoSession;
    /**
     * Read only for the scanAll flag in loadRecentlyAdded, which defaults to false when unset.
     */
    private SharedPreferences preferences;

    public SongListLoader(MusicPlayerApplication application, DaoSession daoSession, SharedPreferences preferences) {
        this.application = application;
        this.daoSession = daoSession;
        this.preferences = preferences;
    }

    /**
     * Returns one album's songs sorted by title, keeping only rows marked as music and longer than
     * 5000 ms; when nothing matches or the query returns null the list is simply empty.
     */
    public List<Song> loadByAlbum(int id) {
        List<Song> songs = new ArrayList<>();

        ContentResolver cr = application.getContentResolver();
        // The int id is written straight into the selection text, so id 42 gives "duration>5000
        // and is_music = 1 and album_id = 42"; only digits and a minus sign can come from an int.
        String selection = MediaStore.Audio.Media.DURATION + ">5000 and " + MediaStore.Audio.Media.IS_MUSIC + " = 1" + " and " + MediaStore.Audio.AudioColumns.ALBUM_ID + " = " + id;
        // A null projection asks for every column, which the DATA lookup inside the loop relies
        // on; rows come back ordered by title.
        Cursor musicCursor = cr.query(AUDIO_URI, null, selection, null, MediaStore.Audio.AudioColumns.TITLE);
        try {
            // moveToFirst() is false on an empty cursor, so the do-while below only starts when at
            // least one row exists.
            if (musicCursor != null && musicCursor.moveToFirst()) {
                // Column indexes are looked up once before the loop; the DATA column alone is
                // looked up again on every row.
                int titleColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.TITLE);
                int idColumn = musicCursor.getColumnIndex
                        (android.provider.MediaStore.Audio.Media._ID);
                int artistColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ARTIST);
                int albumColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ALBUM);
                int albumIdColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ALBUM_ID);
                int durationColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.DURATION);

                do {
                    String path = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    long thisId = musicCursor.getLong(idColumn);
                    String thisAlbum = musicCursor.getString(albumColumn);
                    String thisTitle = musicCursor.getString(titleColumn);
                    String thisArtist = musicCursor.getString(artistColumn);
                    int duration = musicCursor.getInt(durationColumn);
                    int albumId = musicCursor.getInt(albumIdColumn);
                    Song song = new Song();
                    song.setTitle(thisTitle);
                    // MediaStore reports an unknown artist as the literal "<unknown>", which is
                    // swapped for the app's localized string so the list never shows the raw
                    // marker.
                    if (thisArtist.equals("<unknown>"))
                        song.setArtist(application.getString(R.string.unknown_artist));
                    else song.setArtist(thisArtist);
                    song.setAlbum(thisAlbum);
                    song.setDuration(duration);
                    song.setDisplayName(thisTitle);
                    // The 64-bit row id is narrowed to int for Song, so only ids up to
                    // Integer.MAX_VALUE keep their value.
                    song.setId((int) thisId);
                    song.setPath(path);
                    song.setAlbumId(albumId);
                    songs.add(song);
                }
                while (musicCursor.moveToNext());
            }
        }finally {
            // The finally block closes the cursor even when building a Song throws, so no cursor
            // is left open on failure.
            if (musicCursor != null) {
                musicCursor.close();

            }
        }
        return songs;
    }
    /**
     * Same steps as loadByAlbum with the filter on artist id instead, so id 7 selects rows with
     * "artist_id = 7", sorted by title.
     */
    public List<Song> loadByArtist(int id) {
        List<Song> songs = new ArrayList<>();

        ContentResolver cr = application.getContentResolver();
        String selection = MediaStore.Audio.Media.DURATION + ">5000 and " + MediaStore.Audio.Media.IS_MUSIC + " = 1" + " and " + MediaStore.Audio.AudioColumns.ARTIST_ID + " = " + id;
        Cursor musicCursor = cr.query(AUDIO_URI, null, selection, null, MediaStore.Audio.AudioColumns.TITLE);
        try {
            if (musicCursor != null && musicCursor.moveToFirst()) {
                int titleColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.TITLE);
                int idColumn = musicCursor.getColumnIndex
                        (android.provider.MediaStore.Audio.Media._ID);
                int artistColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ARTIST);
                int albumColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ALBUM);
                int albumIdColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ALBUM_ID);
                int durationColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.DURATION);

                do {
                    String path = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    long thisId = musicCursor.getLong(idColumn);
                    String thisAlbum = musicCursor.getString(albumColumn);
                    String thisTitle = musicCursor.getString(titleColumn);
                    String thisArtist = musicCursor.getString(artistColumn);
                    int duration = musicCursor.getInt(durationColumn);
                    int albumId = musicCursor.getInt(albumIdColumn);
                    Song song = new Song();
                    song.setTitle(thisTitle);
                    if (thisArtist.equals("<unknown>"))
                        song.setArtist(application.getString(R.string.unknown_artist));
                    else song.setArtist(thisArtist);
                    song.setAlbum(thisAlbum);
                    song.setDuration(duration);
                    song.setDisplayName(thisTitle);
                    song.setId((int) thisId);
                    song.setPath(path);
                    song.setAlbumId(albumId);
                    songs.add(song);
                }
                while (musicCursor.moveToNext());
            }
        }finally {
            if (musicCursor != null) {
                musicCursor.close();

            }
        }
        return songs;
    }


    /**
     * Database-backed branches store only song ids and rebuild each Song through
     * SongQueueHelper.loadSong, leaving out any id for which it returns null; the
     * MediaStore-backed branches replace songlist with a freshly built list.
     */
    public List<Song> loadByCategory(Category category) {
        int id = category.getId();
        List<Song> songlist = new ArrayList<>();
        if (isSpecialList(id)) {
            if (id == R.string.favorites) {
                // Favorites come back in the query's default order with no limit.
                List<Favorites> rawList = daoSession.getFavoritesDao().queryBuilder().build().list();
                for (Favorites song : rawList) {
                    Song toadd = SongQueueHelper.loadSong(song.getSongId().intValue(), application);
                    if (toadd!=null)
                    songlist.add(toadd);
                }
            } else if(id==R.string.recently_listened){
                // Newest entries first by descending row id; loadSong gets each entry's getCount()
                // value, and contains() drops a Song already added, so entries A, B, A give A, B
                // when Song.equals matches repeats.
                List<SongEntry> prcSong = daoSession.getRecentlyListenedDao().queryBuilder().orderDesc(RecentlyListenedDao.Properties.Id).build().list();
                for (SongEntry song : prcSong) {
                    Song toAdd = SongQueueHelper.loadSong(song.getCount().intValue(), application);
                    if(toAdd!=null && !songlist.contains(toAdd)) {
                        songlist.add(toAdd);
                    }
                }
            }else if(id==R.string.recently_added){
                // The recently added list comes straight from MediaStore, capped at 50 there.
                songlist = loadRecentlyAdded();
            }else if(id==R.string.most_listened){
                // At most 50 rows, highest listen count first, so the result keeps that ranking
                // minus any song that fails to load.
                List<MostListened> prcSong = daoSession.getMostListenedDao().queryBuilder().orderDesc(MostListenedDao.Properties.listenCount).limit(50).build().list();

                for (MostListened song : prcSong) {
                    Song toAdd = SongQueueHelper.loadSong(song.getSongId().intValue(), application);
                    // A song that no longer loads is left out, and the else branch deletes the
                    // MostListened rows keyed on that entry's id.
                    if(toAdd!=null) {
                        songlist.add(toAdd);
                    }else{
                        // The delete runs at once inside the loop and removes rows from the table
                        // without detaching entities already cached in the session.
                        daoSession.queryBuilder(MostListened.class).where(MostListenedDao.Properties.id.eq(song.getId()), new org.greenrobot.greendao.query.WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
                    }
                }
            }else if(category.getId()==-1903){
                // folder category: the name holds the folder path
                songlist = loadByPath(category.getName());
            }
        } else {
            // Any id that is not special is treated as a playlist id and its members are read from
            // external storage.
            ContentResolver cr = application.getContentResolver();
            // Unlike the other queries there is no is_music filter and no sort order, so members
            // over 5000 ms come in the provider's default order.
            String selection = MediaStore.Audio.Media.DURATION + " > " + 5000;

            Cursor musicCursor = cr.query(MediaStore.Audio.Playlists.Members.getContentUri("external", id), null, selection, null, null);
            try {
                if (musicCursor != null && musicCursor.moveToFirst()) {
                    int titleColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media.TITLE);
                    // The song id is taken from AUDIO_ID, the audio file's own id, not from the
                    // member row's _ID.
                    int idColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Playlists.Members.AUDIO_ID);
                    int artistColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media.ARTIST);
                    int albumColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media.ALBUM);
                    int albumIdColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media.ALBUM_ID);
                    int durationColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media.DURATION);

                    do {
                        String path = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        long thisId = musicCursor.getLong(idColumn);
                        String thisAlbum = musicCursor.getString(albumColumn);
                        String thisTitle = musicCursor.getString(titleColumn);
                        String thisArtist = musicCursor.getString(artistColumn);
                        int duration = musicCursor.getInt(durationColumn);
                        int albumId = musicCursor.getInt(albumIdColumn);
                        Song song = new Song();
                        song.setTitle(thisTitle);
                        if (thisArtist.equals("<unknown>"))
                            song.setArtist(application.getString(R.string.unknown_artist));
                        else song.setArtist(thisArtist);
                        song.setAlbum(thisAlbum);
                        song.setDuration(duration);
                        song.setDisplayName(thisTitle);
                        song.setId((int) thisId);
                        song.setPath(path);
                        song.setAlbumId(albumId);
                        songlist.add(song);
                    }
                    while (musicCursor.moveToNext());
                }
            } finally {
                if (musicCursor != null) {
                    musicCursor.close();
                }
            }
        }

        return songlist;
    }

    /**
     * Returns the music files lying directly in one folder, sorted by title: the query matches
     * every path under the prefix and the loop drops those in subfolders.
     */
    public List<Song> loadByPath(String path) {
        List<Song> songs = new ArrayList<>();

        ContentResolver cr = application.getContentResolver();
        String selection = MediaStore.Audio.Media.DURATION + ">5000 and " + MediaStore.Audio.Media.IS_MUSIC + " = 1" + " and " + MediaStore.Audio.AudioColumns.DATA + " like ?";
        // The path goes in as a bound LIKE argument, so only % and _ inside it act as wildcards;
        // "/music/rock" becomes "/music/rock%", which also matches "/music/rocky/a.mp3" and
        // "/music/rock/live/b.mp3".
        Cursor musicCursor = cr.query(AUDIO_URI, null, selection, new String[]{path + "%"}, MediaStore.Audio.AudioColumns.TITLE);
        try {
            if (musicCursor != null && musicCursor.moveToFirst()) {
                int titleColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.TITLE);
                int idColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media._ID);
                int artistColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ARTIST);
                int albumColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ALBUM);
                int albumIdColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ALBUM_ID);
                int durationColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.DURATION);

                do {
                    // Named path_ so the parameter path stays available for the folder check
                    // below.
                    String path_ = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    long thisId = musicCursor.getLong(idColumn);
                    String thisAlbum = musicCursor.getString(albumColumn);
                    String thisTitle = musicCursor.getString(titleColumn);
                    String thisArtist = musicCursor.getString(artistColumn);
                    int duration = musicCursor.getInt(durationColumn);
                    int albumId = musicCursor.getInt(albumIdColumn);
                    Song song = new Song();
                    song.setTitle(thisTitle);
                    if (thisArtist.equals("<unknown>"))
                        song.setArtist(application.getString(R.string.unknown_artist));
                    else song.setArtist(thisArtist);
                    song.setAlbum(thisAlbum);
                    song.setDuration(duration);
                    song.setDisplayName(thisTitle);
                    song.setId((int) thisId);
                    song.setPath(path_);
                    song.setAlbumId(albumId);
                    // only files directly inside the folder, not in its subfolders
                    if(!path_.replace(String.format("%s/",path),"").contains("/")) {

                        songs.add(song);
                    }
                }
                while (musicCursor.moveToNext());
            }
        }finally {
            if (musicCursor != null) {
                musicCursor.close();

            }
        }
        return songs;
    }
    /**
     * True for -1903 and the four string-resource ids used as list names; loadByCategory relies on
     * it so that none of these ids is queried as a playlist id.
     */
    private boolean isSpecialList(int id) {
        return id == -1903 ||id== R.string.recently_added ||
                id == R.string.recently_listened ||
                id == R.string.favorites ||
                id == R.string.most_listened;
    }

        /**
         * Returns up to 50 songs, most recently added first; with scanAll on, any audio row over
         * 5000 ms qualifies, otherwise a row must be over 30000 ms and flagged as music.
         */
        public List<Song> loadRecentlyAdded() {
            boolean scanAll = preferences.getBoolean("scanAll", false);
            List<Song> songlist = new ArrayList<>();
            ContentResolver cr = application.getContentResolver();
            String selection = scanAll ? MediaStore.Audio.Media.DURATION + ">5000" : MediaStore.Audio.Media.DURATION + ">30000 and " + MediaStore.Audio.Media.IS_MUSIC + " = 1";
            // The limit rides inside the sort-order string, giving "date_added DESC limit 50",
            // since this query overload has no separate limit argument.
            Cursor musicCursor = cr.query(AUDIO_URI, null, selection, null, MediaStore.Audio.Media.DATE_ADDED + " DESC limit 50");
            try {
                if (musicCursor != null && musicCursor.moveToFirst()) {
                    //get columns
                    int titleColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media.TITLE);
                    int idColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media._ID);
                    int artistColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media.ARTIST);
                    int albumColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media.ALBUM);
                    int albumIdColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media.ALBUM_ID);
                    int durationColumn = musicCursor.getColumnIndex
                            (MediaStore.Audio.Media.DURATION);
                    //add songs to list
                    do {
                        String path = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        long thisId = musicCursor.getLong(idColumn);
                        String thisAlbum = musicCursor.getString(albumColumn);
                        String thisTitle = musicCursor.getString(titleColumn);
                        String thisArtist = musicCursor.getString(artistColumn);
                        int duration = musicCursor.getInt(durationColumn);
                        int albumId = musicCursor.getInt(albumIdColumn);
                        Song song = new Song();
                        song.setTitle(thisTitle);
                        if (thisArtist.equals("<unknown>"))
                            song.setArtist(application.getString(R.string.unknown_artist));
                        else song.setArtist(thisArtist);
                        song.setAlbum(thisAlbum);
                        song.setDuration(duration);
                        song.setDisplayName(thisTitle);
                        song.setId((int) thisId);
                        song.setPath(path);
                        song.setAlbumId(albumId);
                        songlist.add(song);
                    }
                    while (musicCursor.moveToNext());
                }
            } finally {
                if (musicCursor != null) {
                    musicCursor.close();
                }
            }
            return songlist;
        }
}
