/*
 * Holds one audio track's library metadata (ids, tags, path, duration, art, lyrics) and four view
 * flags, carries all of them as a Parcelable, and can query the external media store for tracks by
 * title through fromGenre. Equality and hashing use only the id, so list lookups such as indexOf
 * match a song by id even when its other fields differ. The Parcel constructor and writeToParcel
 * must list the twenty fields in the same order.
 */
package com.elmeno.app.musicplayer.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.thefinestartist.Base;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One audio track. Two songs are equal when their ids are equal.
 */
public class Song implements Parcelable {

    /**
     * Holds the media store's _ID for songs built by fromGenre. equals and hashCode rest on this
     * field alone.
     */
    private int id;
    private String title;
    private String artist;
    private String album;
    private String path;
    private int duration;
    private String displayName;
    private int albumId;
    private String year;
    private String genre;
    private int genreId;
    private String albumArt;
    private String comment;
    private int trackNumber;
    private int rating;
    private String lyrics;
    /**
     * These four flags are parceled with the song, so a copy passed through a Parcel keeps them.
     */
    private boolean marked;
    private boolean selected;
    private boolean hidden;
    private boolean playing;

    public Song() {
    }

    /**
     * Reads the twenty fields in writeToParcel's order. Each of the four booleans comes back from
     * a single byte, and any non-zero byte means true.
     */
    protected Song(Parcel in) {
        id = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        path = in.readString();
        duration = in.readInt();
        displayName = in.readString();
        albumId = in.readInt();
        year = in.readString();
        genre = in.readString();
        genreId = in.readInt();
        albumArt = in.readString();
        comment = in.readString();
        trackNumber = in.readInt();
        rating = in.readInt();
        lyrics = in.readString();
        marked = in.readByte() != 0;
        selected = in.readByte() != 0;
        hidden = in.readByte() != 0;
        playing = in.readByte() != 0;
    }

    /**
     * The media library's songs of that title: the song chooser's song items (count 0) carry
     * only the title. Read through the application context that Base holds.
     */
    public static List<Song> fromGenre(String genre) {
        List<Song> songs = new ArrayList<>();
        // Asks for only six columns and keeps rows flagged as music. The argument is bound as a
        // selection parameter, so a title containing quotes needs no escaping. No sort order is
        // given, so rows come in the provider's order.
        Cursor cursor = Base.getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.TITLE + " = ?",
                new String[]{genre}, null);
        // A null cursor yields an empty list rather than an exception.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Song song = new Song();
                    // Column indexes follow the projection above: 0 id, 1 title, 2 artist, 3
                    // album, 4 duration, 5 file path. Reordering the projection means renumbering
                    // these reads.
                    song.setId(cursor.getInt(0));
                    song.setTitle(cursor.getString(1));
                    // The title doubles as the display name, so getName returns it.
                    song.setDisplayName(cursor.getString(1));
                    song.setArtist(cursor.getString(2));
                    song.setAlbum(cursor.getString(3));
                    song.setDuration(cursor.getInt(4));
                    song.setPath(cursor.getString(5));
                    songs.add(song);
                }
            } finally {
                // Closing in finally releases the cursor even when a row read throws.
                cursor.close();
            }
        }
        return songs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The folder that holds the file at path, or null when path has no parent.
     */
    public String getFolderPath() {
        // Works on the path string alone, and the file need not exist. "/sdcard/Music/a.mp3" gives
        // "/sdcard/Music", while a bare "a.mp3" gives null.
        return path == null ? null : new File(path).getParent();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The value stored by setDisplayName, or the title when none was stored.
     */
    public String getName() {
        return displayName != null ? displayName : title;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean equals(Object o) {
        // Any other Song with the same id is equal, whatever its title or path. Songs made with
        // new Song() and never given an id all share id 0, so they equal each other.
        if (this == o) return true;
        if (!(o instanceof Song)) return false;
        return id == ((Song) o).id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals: equal ids give equal hashes.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the layout that the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(path);
        dest.writeInt(duration);
        dest.writeString(displayName);
        dest.writeInt(albumId);
        dest.writeString(year);
        dest.writeString(genre);
        dest.writeInt(genreId);
        dest.writeString(albumArt);
        dest.writeString(comment);
        dest.writeInt(trackNumber);
        dest.writeInt(rating);
        dest.writeString(lyrics);
        // Each boolean is written as one byte, 1 or 0.
        dest.writeByte((byte) (marked ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (playing ? 1 : 0));
    }

    /**
     * Android uses this to rebuild songs from a Parcel, such as one read back from an Intent
     * extra, and to size arrays of them.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
