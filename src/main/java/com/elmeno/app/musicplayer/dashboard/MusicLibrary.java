/*
 * Reads the device's audio library from the platform MediaStore and turns cursor rows into Song,
 * Playlist, Album, Category and Folder lists. Song queries apply a duration filter chosen by the
 * "scanAll" preference. Cover images and artist text come from Last.fm through Retrofit: a cover
 * is looked up first in the FileCache, fetched asynchronously on a miss, downloaded by Picasso
 * into a target held in pendingTargets, then saved back to the cache and handed to the caller's
 * ImageLoadCallback. Album covers fall back to the artist image when Last.fm has none, and song
 * covers derive an artist name from the song and reuse the artist path. Genres come from each
 * song's ID3 genre, read once and stored in the greenDAO GenreSongs table, and each song is
 * assigned to the first matching built-in genre or to an Other bucket.
 */
package com.elmeno.app.musicplayer.dashboard;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.artistinfo.AlbumWrapper;
import com.elmeno.app.musicplayer.artistinfo.ArtistWrapper;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.GenreSongs;
import com.elmeno.app.musicplayer.db.GenreSongsDao;
import com.elmeno.app.musicplayer.db.PlaylistDao;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Artist;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.model.Genre;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cmc.music.common.ID3v1Genre;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no cached lists: every query method asks the content resolver again, so results reflect
 * the MediaStore at call time and each call costs a full query.
 */
public class MusicLibrary {
    private MusicPlayerApplication app;
    private Picasso picasso;
    /**
     * greenDAO session whose GenreSongs table maps a song id to a genre id and name; getGenres
     * reads it and fills missing rows, and saveGenre overwrites rows.
     */
    private DaoSession daoSession;
    private LastFmApi lastFmApi;
    /**
     * Holds both cover bitmaps, keyed by a kind ("ALBUM" or "ARTIST"), a name and an index, and
     * artist text under the kind "ARTIST_TEXT".
     */
    private FileCache imageCache;
    /**
     * Supplies the "scanAll" flag read by getSongFilter and the "isShowPhoto" flag, default true,
     * checked before any cover load.
     */
    private SharedPreferences preferences;
    /**
     * Base content URIs for the external volume, used by the queries below.
     */
    public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public static final Uri albumUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    public static final Uri artistUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;

    /**
     * Drawable resource ids. Only the artist path decodes one, when Picasso fails to download an
     * artist image.
     */
    private final int albumPlaceholder;
    private final int artistPlaceholder;
    private final int defaultPlaceholder;
    /**
     * Picasso keeps its targets only weakly, so each cover target is held here until its image
     * arrives or fails.
     */
    private final Set<Target> pendingTargets = Collections.synchronizedSet(new HashSet<Target>());

    public MusicLibrary(MusicPlayerApplication app, DaoSession daoSession, LastFmApi lastFmApi,
                        RxBus bus, FileCache imageCache, SharedPreferences preferences) {
        this.app = app;
        this.daoSession = daoSession;
        this.lastFmApi = lastFmApi;
        this.imageCache = imageCache;
        this.preferences = preferences;
        // Picasso.with returns a process-wide singleton, so this shares its memory cache with the
        // rest of the app.
        picasso = Picasso.with(app);


        albumPlaceholder = R.drawable.no_cover_album;
        artistPlaceholder = R.drawable.no_cover_artist;
        defaultPlaceholder = R.drawable.no_cover;
    }

    /**
     * Builds the SQL selection shared by the song queries. Callers append more conditions with "
     * and ", so it must stay a bare expression. DURATION is in milliseconds: with "scanAll" on, a
     * 6-second clip passes (6000 > 5000); with it off, a song needs more than 30 seconds and the
     * IS_MUSIC flag.
     */
    private String getSongFilter() {
        String filter;
        if (preferences.getBoolean("scanAll", false)) {
            filter = MediaStore.Audio.Media.DURATION + ">5000";
        } else {
            filter = MediaStore.Audio.Media.DURATION + ">30000" + " and " + MediaStore.Audio.Media.IS_MUSIC + " = 1";
        }
        return filter;
    }

    /**
     * Chooses the loader by the item's runtime type; any other type, or null, gets no callback at
     * all. The index passes through unchanged and becomes part of the cache key and, on the artist
     * path, the position in Last.fm's image list.
     */
    public void showCover(ImageLoadCallback callback, Parcelable parcelable, int index) {
        if (parcelable instanceof Playlist)
            loadAlbumCover(callback, (Playlist) parcelable, index, albumPlaceholder);
        else if (parcelable instanceof Album)
            loadArtistCover(callback, (Album) parcelable, index, artistPlaceholder);
        else if (parcelable instanceof Song)
            loadSongCover(callback, (Song) parcelable, index, defaultPlaceholder);
    }

    /**
     * Blocks the calling thread. The cache is checked first and, on a miss, Last.fm is called
     * synchronously with execute(), so this must not run on Android's main thread. A non-empty
     * cached string is returned as is. An I/O failure, an empty body, a missing artist or an
     * artist named "<Unknown>" gives an empty string.
     */
    public String getArtistBio(Album artist, boolean full) {
        Response<ArtistWrapper> response;
        String info;
        // Only the language code (e.g. "en") is used, both in the cache key and as the request
        // language, so a cached bio is looked up per language and per full/short flag.
        final String locale = Locale.getDefault().getLanguage();
        String cacheInfo = imageCache.loadString("ARTIST_TEXT", artist.getName(), full, locale);
        // An empty cached string counts as a miss, so a stored blank entry triggers a fresh
        // request.
        if (cacheInfo == null || cacheInfo.isEmpty()) {
            try {
                response = lastFmApi.getArtistInfo("artist.getInfo", artist.getName().trim(),
                        "YOUR_LASTFM_API_KEY", locale, "json").execute();
                if (response.body() == null || response.body().getArtist() == null || response.body().getArtist().getName().equals("<Unknown>"))
                    return "";

                info = response.body().getArtist().getBio().getSummary();
                String longBio = response.body().getArtist().getBio().getContent();

                // When the summary contains a link tag, the full form returns the long bio cut
                // just before its first "<a href", and the short form caps the summary at 200
                // characters plus "...". For example, a 250-character summary with a link comes
                // back as its first 200 characters followed by "...", 203 in all; a 150-character
                // one is returned whole.
                if (info.indexOf("<a") != -1) {
                    if (full) return longBio.indexOf("<a href") != -1
                            ? longBio.substring(0, longBio.indexOf("<a href")) : longBio;
                    else if (info.length() > 200)
                        info = info.substring(0, 200) + "...";
                    return info;
                }
                // Without a link in the summary, neither text is trimmed.
                return full ? longBio : info;
            } catch (IOException e) {
                return "";
            }
        }

        return cacheInfo;
    }

    /**
     * Looks up the cached bitmap synchronously and, on a miss, asks Last.fm for the album and
     * downloads one of its images. The callback therefore runs either on the caller's thread
     * (cache hit) or later from the Retrofit and Picasso callbacks. When "isShowPhoto" is off it
     * returns without calling back.
     */
    private void loadAlbumCover(final ImageLoadCallback callback, final Playlist playlist, final int index,
                                final int placeholder) {
        if (!preferences.getBoolean("isShowPhoto", true)) return;

        Bitmap cachedBitmap = imageCache.loadBitmap("ALBUM", playlist.getTitle(), index);
        if (cachedBitmap != null) callback.onBitmapLoaded(cachedBitmap);
        else {
            // One-element array so the anonymous callback can store the URL, since Java lets it
            // capture only effectively final variables.
            final String[] imageStr = new String[1];
            // Created before the request so the response handler can register it. It saves under
            // the same "ALBUM"/title/index key looked up above, so the next call for this item
            // hits the cache.
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    pendingTargets.remove(this);
                    callback.onBitmapLoaded(bitmap);
                    imageCache.saveBitmap("ALBUM", playlist.getTitle(), bitmap, index, false);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            lastFmApi.getAlbumInfo("album.getInfo", "YOUR_LASTFM_API_KEY", playlist.getArtist().trim(),
                    playlist.getTitle().trim(), "json").enqueue(new Callback<AlbumWrapper>() {
                @Override
                public void onResponse(Call<AlbumWrapper> call, Response<AlbumWrapper> response) {
                    Log.w("call", String.valueOf(response.code()));
                    // A missing album or album name ends the request without notifying the
                    // callback.
                    if (response.body() == null || response.body().getAlbum() == null
                            || response.body().getAlbum().getName() == null) return;

                    // Always takes the entry at position 2 of the image list, whatever index was
                    // passed; the list must hold at least three entries.
                    imageStr[0] = response.body().getAlbum().getImage().get(2).getText();
                    // An empty URL means Last.fm returned the album with no picture. The cover
                    // then falls back to the artist's image under the ARTIST cache key, with the
                    // same callback, index and album placeholder.
                    if (imageStr[0].isEmpty()) {
                        Album artist = new Album();
                        artist.setName(playlist.getArtist());
                        loadArtistCover(callback, artist, index, placeholder);
                    } else {
                        // Added just before the load so Picasso's weak reference cannot let the
                        // target be collected before one of its callbacks removes it.
                        pendingTargets.add(target);
                        Picasso.with(app).load(imageStr[0]).into(target);
                    }

                }

                // A transport failure is only logged; the callback is never told.
                @Override
                public void onFailure(Call<AlbumWrapper> call, Throwable t) {
                    Log.w("", "");
                }
            });
        }
    }

    /**
     * Same cache-then-fetch flow as the album path, keyed under "ARTIST" and the artist name.
     * After a cache miss, every outcome reaches the callback: onLoadFailed for an empty response,
     * a blank image URL, the unknown-artist name or a transport error, and the placeholder bitmap
     * if Picasso cannot download the image.
     */
    private void loadArtistCover(final ImageLoadCallback callback, final Album album, final int index,
                                 final int placeholder) {
        if (!preferences.getBoolean("isShowPhoto", true)) return;

        Bitmap cachedBitmap = imageCache.loadBitmap("ARTIST", album.getName(), index);
        if (cachedBitmap != null) callback.onBitmapLoaded(cachedBitmap);
        else {
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    pendingTargets.remove(this);
                    callback.onBitmapLoaded(bitmap);
                    imageCache.saveBitmap("ARTIST", album.getName(), bitmap, index, false);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                    // The download failure is reported as a successful load of the placeholder
                    // resource, so callers receive a bitmap, not onLoadFailed, in this case.
                    Bitmap bmp = BitmapFactory.decodeResource(app.getResources(), placeholder);
                    callback.onBitmapLoaded(bmp);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The language code (e.g. "en") is sent as the language parameter, as in
            // getArtistBio.
            String locale = Locale.getDefault().getLanguage();
            lastFmApi.getArtistInfo("artist.getInfo", album.getName().trim(),
                    "YOUR_LASTFM_API_KEY", locale, "json").enqueue(new Callback<ArtistWrapper>() {
                @Override
                public void onResponse(Call<ArtistWrapper> call, Response<ArtistWrapper> response) {
                    Log.w("call", String.valueOf(response.code()));
                    if (response.body() == null || response.body().getArtist() == null) {
                        callback.onLoadFailed("Image Not Found");
                        return;
                    }
                    // The index selects which entry of Last.fm's image list to use, so it must be
                    // within that list's size; the same index keys the cache.
                    String image = response.body().getArtist().getImage().get(index).getText();
                    // Rejects a result whose artist name equals the app's localized unknown-artist
                    // string, the name this class gives to rows tagged "<unknown>".
                    if (image == null || image.isEmpty() || app.getResources()
                            .getString(R.string.unknown_artist).equals(response.body().getArtist().getName()))
                        callback.onLoadFailed("Image Not Found");
                    else {
                        pendingTargets.add(target);
                        // Uses the shared picasso field; the target stays in pendingTargets until
                        // one of its callbacks removes it.
                        picasso.load(image).into(target);
                    }
                }

                @Override
                public void onFailure(Call<ArtistWrapper> call, Throwable t) {
                    callback.onLoadFailed(t.getMessage());
                }
            });
        }
    }

    /**
     * Song covers are always artist images. The song's artist name is used unless it is the
     * unknown-artist string or "<unknown>"; in that case a name is taken from the title.
     */
    private void loadSongCover(final ImageLoadCallback callback, final Song song, final int index,
                               final int placeholder) {
        if (!preferences.getBoolean("isShowPhoto", true)) return;


        Album album = new Album();
        album.setName(song.getArtist());
        // Strip a leading track number such as "01. " or "01- "
        Pattern pattern = Pattern.compile("^\\d*+[.|-] (.*)");
        Matcher matcher = pattern.matcher(song.getTitle());
        // Starts as the whole title and becomes the text after the track-number prefix when one is
        // found.
        String artistName = song.getTitle();
        if (matcher.find()) artistName = matcher.group(1);
        if (song.getArtist().equals(app.getResources().getString(R.string.unknown_artist))
                || song.getArtist().equals("<unknown>"))
            album.setName(artistName.split("-")[0]);
        loadArtistCover(callback, album, index, placeholder);
    }

    /**
     * Returns every song passing getSongFilter, sorted by title with the platform's localized
     * collation. A missing cursor or an empty result gives an empty list.
     */
    public List<Song> getSongs() {
        List<Song> songs = new ArrayList<>();
        Cursor cursor = app.getContentResolver().query(audioUri, new String[]{
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.YEAR,
                        MediaStore.Audio.Media.DATA
                },
                getSongFilter(), null, MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED");

        if (cursor != null) {
            try {
                // moveToFirst returns false when there are no rows, so the do/while runs once per
                // row only when a first row exists.
                if (cursor.moveToFirst()) {
                    // Column indexes are resolved once per cursor; DATA is looked up again on each
                    // row below.
                    int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    int albumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                    int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int yearColumn = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR);

                    do {
                        // DATA is the file path, which getGenres later passes to readGenreId to
                        // read the tag.
                        String filePathS = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        long thisId = cursor.getLong(idColumn);
                        String thisAlbum = cursor.getString(albumColumn);
                        String thisTitle = cursor.getString(titleColumn);
                        String thisArtist = cursor.getString(artistColumn);
                        int thisDuration = cursor.getInt(durationColumn);
                        int albumIdInt = cursor.getInt(albumId);
                        String year = cursor.getString(yearColumn);

                        Song song = new Song();
                        song.setTitle(thisTitle);
                        // MediaStore's "<unknown>" artist is replaced with the localized
                        // unknown-artist string, which the cover loaders later compare against.
                        if (thisArtist.equals("<unknown>"))
                            song.setArtist(app.getString(R.string.unknown_artist));
                        else song.setArtist(thisArtist);
                        song.setAlbum(thisAlbum);
                        song.setDuration(thisDuration);
                        song.setDisplayName(thisTitle);
                        // The 64-bit MediaStore id is narrowed to int, so it is kept unchanged
                        // only up to Integer.MAX_VALUE.
                        song.setId((int) thisId);
                        song.setPath(filePathS);
                        song.setAlbumId(albumIdInt);
                        song.setYear(year);
                        songs.add(song);
                    } while (cursor.moveToNext());
                }
            } finally {
                // The cursor is closed on every exit, including when mapping a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return songs;
    }

    /**
     * Same row mapping as getSongs, limited to titles containing the filter text anywhere and
     * sorted by plain TITLE with all columns loaded. The text is bound as a selection argument
     * rather than spliced into the SQL, but % and _ inside it still act as LIKE wildcards.
     */
    public List<Song> searchSongs(String filter) {
        List<Song> songs = new ArrayList<>();
        Cursor cursor = app.getContentResolver().query(audioUri, null,
                getSongFilter() + " and " + MediaStore.Audio.Media.TITLE + " like ?",
                new String[]{"%" + filter + "%"}, MediaStore.Audio.Media.TITLE);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    int albumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                    int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int yearColumn = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR);


                    do {
                        String filePathS = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        long thisId = cursor.getLong(idColumn);
                        String thisAlbum = cursor.getString(albumColumn);
                        String thisTitle = cursor.getString(titleColumn);
                        String thisArtist = cursor.getString(artistColumn);
                        int thisDuration = cursor.getInt(durationColumn);
                        int albumIdInt = cursor.getInt(albumId);
                        String year = cursor.getString(yearColumn);

                        Song song = new Song();
                        song.setTitle(thisTitle);
                        if (thisArtist.equals("<unknown>"))
                            song.setArtist(app.getString(R.string.unknown_artist));
                        else song.setArtist(thisArtist);
                        song.setAlbum(thisAlbum);
                        song.setDuration(thisDuration);
                        song.setDisplayName(thisTitle);
                        song.setId((int) thisId);
                        song.setPath(filePathS);
                        song.setAlbumId(albumIdInt);
                        song.setYear(year);
                        songs.add(song);
                    } while (cursor.moveToNext());
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }

    /**
     * Songs passing the duration filter whose ARTIST_ID equals the given id, sorted by title, with
     * the same mapping as getSongs.
     */
    public List<Song> getSongsByArtist(int artistId) {
        List<Song> songs = new ArrayList<>();
        Cursor cursor = app.getContentResolver().query(audioUri, new String[]{
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.YEAR,
                        MediaStore.Audio.Media.DATA
                }, getSongFilter() + " and " + MediaStore.Audio.Media.ARTIST_ID + " = ?",
                new String[]{String.valueOf(artistId)}, MediaStore.Audio.Media.TITLE);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    int albumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                    int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int yearColumn = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR);

                    do {
                        String filePathS = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        long thisId = cursor.getLong(idColumn);
                        String thisAlbum = cursor.getString(albumColumn);
                        String thisTitle = cursor.getString(titleColumn);
                        String thisArtist = cursor.getString(artistColumn);
                        int thisDuration = cursor.getInt(durationColumn);
                        int albumIdInt = cursor.getInt(albumId);
                        String year = cursor.getString(yearColumn);

                        Song song = new Song();
                        song.setTitle(thisTitle);
                        if (thisArtist.equals("<unknown>"))
                            song.setArtist(app.getString(R.string.unknown_artist));
                        else song.setArtist(thisArtist);
                        song.setAlbum(thisAlbum);
                        song.setDuration(thisDuration);
                        song.setDisplayName(thisTitle);
                        song.setId((int) thisId);
                        song.setPath(filePathS);
                        song.setAlbumId(albumIdInt);
                        song.setYear(year);
                        songs.add(song);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return songs;
    }

    /**
     * Counts rows under the same selection as getSongs without reading them, so it equals
     * getSongs().size() when the library does not change between the calls. Returns 0 when no
     * cursor comes back.
     */
    public int getSongCount() {
        final Cursor query = this.app.getContentResolver().query(MusicLibrary.audioUri, null, this.getSongFilter(), null, null);
        int songCount;
        if (query == null)
            songCount = 0;
        else {
            songCount = query.getCount();
            query.close();
        }
        return songCount;
    }

    /**
     * Groups songs by folder path in order of first appearance in the title-sorted list. contains
     * and indexOf use Folder.equals, and each lookup scans the list, so cost grows with songs
     * times folders.
     */
    public List<Folder> getFolders() {
        List<Song> songs = getSongs();
        List<Folder> folders = new ArrayList<>();
        for (Song s : songs) {
            // The folder name is the last segment of the song's folder path, and each new folder
            // starts at count 1. For songs whose folder paths are /m/a, /m/b, /m/a, the result is
            // a with count 2, then b with count 1.
            String folderName = new File(s.getFolderPath()).getName();
            Folder folder = new Folder(folderName, s.getFolderPath(), 1);
            if (folders.contains(folder)) {
                Folder f = folders.get(folders.indexOf(folder));
                f.setCount(f.getCount() + 1);
            } else folders.add(folder);
        }
        return folders;
    }

    /**
     * Counts every album row with no selection, so unlike getSongCount it ignores the duration and
     * IS_MUSIC filter.
     */
    private int getAlbumCount() {
        Cursor cursor = app.getContentResolver().query(albumUri, null, null, null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Number of playlist rows in MediaStore; 0 when no cursor comes back.
     */
    public int getPlaylistCount() {
        int playlists = 0;
        Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        if (cursor != null) {
            playlists = cursor.getCount();
            cursor.close();
        }
        return playlists;
    }

    /**
     * Maps album rows, sorted by album name, into Playlist objects carrying title, artist, id,
     * song count and the ALBUM_ART value. Albums with no songs are left out.
     */
    public List<Playlist> getAlbums() {
        List<Playlist> albums = new ArrayList<>();

        Cursor cursor = app.getContentResolver().query(albumUri, null, null,
                null, MediaStore.Audio.Albums.ALBUM);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
                    int idColumn = cursor.getColumnIndex(MediaStore.Audio.Albums._ID);
                    int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
                    int songsColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
                    int art = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
                    do {
                        int thisId = cursor.getInt(idColumn);
                        String thisAlbum = cursor.getString(albumColumn);
                        String thisArtist = cursor.getString(artistColumn);
                        int songsCount = cursor.getInt(songsColumn);
                        String albumArt = cursor.getString(art);
                        Playlist album = new Playlist();
                        album.setTitle(thisAlbum);
                        if (thisArtist.equals("<unknown>"))
                            album.setArtist(app.getString(R.string.unknown_artist));
                        else album.setArtist(thisArtist);
                        album.setId(thisId);
                        album.setSongCount(songsCount);
                        album.setAlbumArt(albumArt);

                        if (album.getSongCount() > 0)
                            albums.add(album);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return albums;
    }

    /**
     * Albums whose name contains the filter. Unlike getAlbums, it keeps the raw artist string
     * (including "<unknown>"), reads no album art and keeps albums with zero songs.
     */
    public List<Playlist> searchAlbums(String filter) {
        List<Playlist> albums = new ArrayList<>();

        Cursor cursor = app.getContentResolver().query(albumUri, null,
                MediaStore.Audio.Albums.ALBUM + " like ?", new String[]{"%" + filter + "%"}, MediaStore.Audio.Albums.ALBUM);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
                    int idColumn = cursor.getColumnIndex(MediaStore.Audio.Albums._ID);
                    int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
                    int songsColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
                    do {
                        int thisId = cursor.getInt(idColumn);
                        String thisAlbum = cursor.getString(albumColumn);
                        String thisArtist = cursor.getString(artistColumn);
                        int songs = cursor.getInt(songsColumn);
                        Playlist album = new Playlist();
                        album.setTitle(thisAlbum);
                        album.setArtist(thisArtist);
                        album.setId(thisId);
                        album.setSongCount(songs);
                        albums.add(album);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return albums;
    }

    /**
     * Artist rows sorted by name, mapped into Album objects with track and album counts. The last
     * constructor argument is -1 here, whereas searchArtists fills it with a per-artist album
     * count.
     */
    public List<Album> getArtists() {
        List<Album> artists = new ArrayList<>();

        Cursor cursor = app.getContentResolver().query(artistUri, null, null,
                null, MediaStore.Audio.Artists.ARTIST);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
                    int idColumn = cursor.getColumnIndex(MediaStore.Audio.Artists._ID);
                    int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
                    int songColumn = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

                    do {
                        int thisId = cursor.getInt(idColumn);
                        String thisArtist = cursor.getString(artistColumn);
                        if (thisArtist.equals("<unknown>")) thisArtist = app.getString(R.string.unknown_artist);
                        int albumCount = cursor.getInt(albumColumn);
                        int songCount = cursor.getInt(songColumn);
                        Album artist = new Album(thisId, thisArtist, songCount, albumCount, -1);
                        // Artists with no tracks are skipped, and contains() drops a row equal
                        // under Album.equals to one already added.
                        if (songCount > 0 && !artists.contains(artist))
                            artists.add(artist);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return artists;
    }

    /**
     * Artists whose name contains the filter. Each row calls getAlbumCountForArtist, which runs
     * more queries, so cost grows with the number of matches. Zero-track artists are kept here.
     */
    public List<Album> searchArtists(String filter) {
        List<Album> artists = new ArrayList<>();
        Cursor cursor = app.getContentResolver().query(artistUri, null,
                MediaStore.Audio.Artists.ARTIST + " like ?",
                new String[]{"%" + filter + "%"}, MediaStore.Audio.Artists.ARTIST);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
                    int idColumn = cursor.getColumnIndex(MediaStore.Audio.Artists._ID);
                    int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
                    int songColumn = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

                    do {
                        int thisId = cursor.getInt(idColumn);
                        String thisArtist = cursor.getString(artistColumn);
                        if (thisArtist.equals("<unknown>")) thisArtist = app.getString(R.string.unknown_artist);
                        int albumCount = cursor.getInt(albumColumn);
                        int songCount = cursor.getInt(songColumn);
                        Album artist = new Album(thisId, thisArtist, songCount, albumCount, getAlbumCountForArtist(thisId));
                        artists.add(artist);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return artists;
    }

    /**
     * Delegates entirely to MediaPlaylists.loadPlaylists, passing the content resolver, the given
     * DAO, the base context and this library's DAO session.
     */
    public List<Category> getPlaylists(PlaylistDao playlistDao) {
        return MediaPlaylists.loadPlaylists(app.getContentResolver(), playlistDao, app.getBaseContext(), daoSession);
    }

    /**
     * Playlists whose name contains the filter, sorted by name, each built as a Category from its
     * id and name with false as the third argument.
     */
    public List<Category> searchPlaylists(String filter) {
        List<Category> playlists = new ArrayList<>();

        Uri pUrl = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor cursor = app.getContentResolver().query(pUrl, null,
                MediaStore.Audio.PlaylistsColumns.NAME + " like ?", new String[]{"%" + filter + "%"},
                MediaStore.Audio.PlaylistsColumns.NAME);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int playlistColumn = cursor.getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME);
                    int idColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists._ID);
                    do {
                        int thisId = cursor.getInt(idColumn);
                        String thisplaylist = cursor.getString(playlistColumn);
                        Category category = new Category(thisId, thisplaylist, false);
                        playlists.add(category);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return playlists;
    }

    /**
     * Reads the file's ID3 tags and returns the numeric genre id. It returns -1 when the file
     * cannot be read or has no tag set or genre id; every exception is swallowed so one bad file
     * does not stop a scan.
     */
    private int readGenreId(String filePath) {
        File f = new File(filePath);
        int genreId = -1;
        try {
            final MusicMetadataSet src_set = new MyID3().read(f);
            if (src_set != null && src_set.getSimplified().getGenreID() != null) {
                // The genre id object is cast to Integer; a value of another type throws here and
                // is caught below, leaving -1.
                genreId = (Integer) src_set.getSimplified().getGenreID();
            }
        } catch (Exception ignore) {
        }
        return genreId;
    }

    /**
     * Builds the genre list from every filtered song. Each song's genre comes from the GenreSongs
     * table or, the first time a song id is seen, from the file's ID3 tag, which is then stored so
     * later calls skip the file read. Songs no built-in genre matches go to an Other genre with id
     * -1, and the result is sorted by song count, largest first.
     */
    public List<Genre> getGenres() {
        app.getContentResolver();
        List<Genre> genres = getDefaultGenres();
        List<Song> songs = getSongs();
        Genre genreOther = new Genre(-1, app.getString(R.string.other), 0, -1, true);
        boolean genreFilterFlag;
        boolean genreFilterFlag2;
        genreOther.setIcon(R.drawable.ic_genre);
        genreOther.setBackground(R.drawable.bg_other);
        for (Song song : songs) {
            // unique() gives null when no row exists for this song id, which sends the song to the
            // file-reading branch.
            GenreSongs genreSongs = daoSession.getGenreSongsDao().queryBuilder().where(GenreSongsDao.Properties.SongId.eq(song.getId()),
                    new org.greenrobot.greendao.query.WhereCondition[0]).build()
                    .unique();
            if (genreSongs == null) {
                genreSongs = new GenreSongs();

                // Get Song's genre
                int genreId = readGenreId(song.getPath());
                // The name is looked up from the id, and both are stored even when the id is -1.
                String genreName = ID3v1Genre.getNameForID(genreId);
                genreSongs.setGenreId(Long.valueOf(genreId));
                genreSongs.setGenre(genreName);
                genreSongs.setSongId(Long.valueOf(song.getId()));
                // Insert failures are ignored: the song still gets the genre just read, and the
                // next call reads its file again.
                try {
                    daoSession.getGenreSongsDao().insert(genreSongs);
                } catch (Exception e) {
                    // ignore
                }
            }
            song.setGenre(genreSongs.getGenre());
            song.setGenreId(genreSongs.getGenreId().intValue());

            // A song goes to the first matching genre only
            genreFilterFlag = false;
            // Walks genres in getDefaultGenres order and stops at the first match, so order sets
            // priority. A genre without subgenres uses a case-insensitive substring test on the
            // song's genre name. A genre with subgenres takes the song at once when its genre name
            // is an exact, case-sensitive member of the list, and otherwise applies the same
            // substring test. "Electronic Rock" lands in Electronic, reached before Rock, and
            // "Classic Rock" in Rock, not Classic. A song with no genre name never matches and
            // ends in Other.
            for (Genre genre : genres) {
                if (genre.getSubgenres().isEmpty() || song.getGenre() == null) genreFilterFlag2 = true;
                else genreFilterFlag2 = !genre.getSubgenres().contains(song.getGenre());
                if (genreFilterFlag2) {
                    if (song.getGenre() != null && song.getGenre().toLowerCase(Locale.ENGLISH).contains(genre.getName().toLowerCase(Locale.ENGLISH))) {
                        genre.addSong(song);
                        genreFilterFlag = true;
                        break;
                    }
                    continue;
                }
                genre.addSong(song);
                genreFilterFlag = true;
                break;
            }
            if (!genreFilterFlag) genreOther.addSong(song);
        }
        genres.add(genreOther);
        // Collections.sort is stable, so genres with equal counts keep their list order, with
        // Other after any built-in genre it ties with.
        Collections.sort(genres, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareGenres((Genre) lhs, (Genre) rhs);
            }

            public int compareGenres(Genre lhs, Genre rhs) {
                return Integer.valueOf(rhs.getSongCount()).compareTo(Integer.valueOf(lhs.getSongCount()));
            }
        });
        return genres;
    }

    /**
     * Creates the fifteen built-in genres in matching-priority order. Each name maps to its
     * background and icon drawables, and only Rock gets a subgenre list. Adding a genre needs both
     * an array entry and a matching case: a name without a case is still added, but with no name
     * set.
     */
    private List<Genre> getDefaultGenres() {
        List<Genre> genres = new ArrayList<>();
        for (String name : new String[]{"Pop", "Chill", "Electronic", "Rock", "Hip-Hop", "Soul", "R&B", "Jazz",
                "Blues", "Reggae", "Latin", "Punk", "Funk", "Classic", "Folk"}) {
            Genre genre = new Genre();
            genre.setOther(false);
            switch (name) {
                case "Pop":
                    genre.setName("Pop");
                    genre.setBackground(R.drawable.bg_pop);
                    genre.setIcon(R.drawable.ico_pop);
                    break;
                case "Chill":
                    genre.setName("Chill");
                    genre.setBackground(R.drawable.bg_chill);
                    genre.setIcon(R.drawable.ico_chill);
                    break;
                case "Electronic":
                    genre.setName("Electronic");
                    genre.setBackground(R.drawable.bg_electronic);
                    genre.setIcon(R.drawable.ico_electronic);
                    break;
                case "Rock":
                    genre.setName("Rock");
                    genre.setBackground(R.drawable.bg_rock);
                    genre.setIcon(R.drawable.ico_rock);
                    genre.setSubgenres(getRockSubgenres());
                    break;
                case "Hip-Hop":
                    genre.setName("Hip-Hop");
                    genre.setBackground(R.drawable.bg_hiphop);
                    genre.setIcon(R.drawable.ico_hiphop);
                    break;
                case "Soul":
                    genre.setName("Soul");
                    genre.setBackground(R.drawable.bg_soul);
                    genre.setIcon(R.drawable.ico_soul);
                    break;
                case "R&B":
                    genre.setName("R&B");
                    genre.setBackground(R.drawable.bg_rnb);
                    genre.setIcon(R.drawable.ico_rnb);
                    break;
                case "Jazz":
                    genre.setName("Jazz");
                    genre.setBackground(R.drawable.bg_caz);
                    genre.setIcon(R.drawable.ico_caz);
                    break;
                case "Reggae":
                    genre.setName("Reggae");
                    genre.setBackground(R.drawable.bg_reggie);
                    genre.setIcon(R.drawable.ico_reggie);
                    break;
                case "Blues":
                    genre.setName("Blues");
                    genre.setBackground(R.drawable.bg_blues);
                    genre.setIcon(R.drawable.ico_blues);
                    break;
                case "Latin":
                    genre.setName("Latin");
                    genre.setBackground(R.drawable.bg_latin);
                    genre.setIcon(R.drawable.ico_latin);
                    break;
                case "Punk":
                    genre.setName("Punk");
                    genre.setBackground(R.drawable.bg_punk);
                    genre.setIcon(R.drawable.ico_punk);
                    break;
                case "Funk":
                    genre.setName("Funk");
                    genre.setBackground(R.drawable.bg_funk);
                    genre.setIcon(R.drawable.ico_funk);
                    break;
                case "Classic":
                    genre.setName("Classic");
                    genre.setBackground(R.drawable.bg_klasik);
                    genre.setIcon(R.drawable.ico_klasik);
                    break;
                case "Folk":
                    genre.setName("Folk");
                    genre.setBackground(R.drawable.bg_folk);
                    genre.setIcon(R.drawable.ico_folk);
                    break;
            }
            genres.add(genre);
        }
        return genres;
    }

    /**
     * Copies the rock string-array resource into an ArrayList, since Arrays.asList alone gives a
     * fixed-size list.
     */
    private List<String> getRockSubgenres() {
        String[] list = app.getResources().getStringArray(R.array.rock);
        return new ArrayList<>(Arrays.asList(list));
    }

    /**
     * The number of the artist's albums; -1 when no cursor is available or it has no rows.
     */
    private int getAlbumCountForArtist(long id) {
        int albumCount = -1;
        Cursor albumCur = queryArtistAlbums(id);
        if (albumCur != null) {
            try {
                if (albumCur.moveToFirst()) {
                    albumCount = albumCur.getCount();
                }
            } finally {
                if (albumCur != null) {
                    albumCur.close();
                }
            }
        }
        return albumCount;
    }

    /**
     * Returns the artist's albums from MediaStore's per-artist album table on the external volume,
     * ordered by ALBUM_KEY, or null for id -1. The caller must close the cursor.
     */
    private Cursor queryArtistAlbums(final long artistId) {
        if (artistId == -1)
            return null;

        final ContentResolver resolver = app.getContentResolver();
        Cursor cur = resolver.query(audioUri, null, null, null, null);
        if (cur != null) cur.close();
        cur = resolver.query(MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), new String[]{
                BaseColumns._ID,
                MediaStore.Audio.Artists.Albums.ALBUM,
                MediaStore.Audio.Artists.Albums.ARTIST,
                MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Artists.Albums.FIRST_YEAR
        }, null, null, MediaStore.Audio.Artists.Albums.ALBUM_KEY);
        return (cur);
    }

    /**
     * Forwards the DAO, URI, name and id to MediaPlaylists.renamePlaylist together with the
     * content resolver; no songs are passed.
     */
    public void addSongsToPlaylist(PlaylistDao playlistDao, String playlistName,
                                   Uri playlistUri, int playlistId) {
        MediaPlaylists.renamePlaylist(app.getContentResolver(), playlistDao, playlistUri, playlistName, playlistId);
    }

    /**
     * Runs three count queries in turn and packs the song, album and playlist counts into an
     * Artist in that order. The song count uses the duration filter; the album count does not.
     */
    public Artist getLibraryStats() {
        return new Artist(getSongCount(), getAlbumCount(), getPlaylistCount());
    }

    /**
     * Upserts the stored genre for a song: the existing GenreSongs row for the song id is updated,
     * or a new one is created, and insertOrReplace writes it. getGenres then uses this value
     * instead of the file tag. Any exception, from the lookup or the write, is swallowed, so the
     * caller gets no sign of failure.
     */
    public void saveGenre(int genreId, String genre, int songId) {
        GenreSongs genreSongs;
        try {
            genreSongs = daoSession.getGenreSongsDao().queryBuilder().where(GenreSongsDao.Properties.SongId.eq(songId),
                    new org.greenrobot.greendao.query.WhereCondition[0]).build().unique();
            if (genreSongs == null) {
                genreSongs = new GenreSongs();
                genreSongs.setSongId(Long.valueOf((long) songId));
            }
            genreSongs.setGenre(genre);
            genreSongs.setGenreId(Long.valueOf((long) genreId));
            daoSession.getGenreSongsDao().insertOrReplace(genreSongs);
        } catch (Exception ignore) {
        }
    }
}
