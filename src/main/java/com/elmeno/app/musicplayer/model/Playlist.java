/*
 * Holds an album's id, title, artist, song count and art path. The fields are set one at a time
 * after the no-argument constructor, and the object travels as a Parcelable that CREATOR rebuilds
 * through the Parcel constructor.
 */
package com.elmeno.app.musicplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of the media library (the class name is historical).
 */
public class Playlist implements Parcelable {

    private int id;
    private String title;
    private String artist;
    private int songCount;
    private String albumArt;

    public Playlist() {
    }

    /**
     * Reads the five fields in exactly the order writeToParcel writes them: int, string, string,
     * int, string. A new field must go at the same position in both methods.
     */
    protected Playlist(Parcel in) {
        id = in.readInt();
        title = in.readString();
        artist = in.readString();
        songCount = in.readInt();
        albumArt = in.readString();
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

    /**
     * The value stored by setTitle.
     */
    public String getName() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    /**
     * The value stored by setSongCount.
     */
    public int getTrackCount() {
        return songCount;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings interleave here, so any mismatch with the reading constructor shifts
        // every later field.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeInt(songCount);
        dest.writeString(albumArt);
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
