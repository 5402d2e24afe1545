/*
 * Holds a media library entry with an id, a changeable name and three counts, and moves between
 * Android components as a Parcelable. Identity rests on id alone: equals and hashCode both use it,
 * so the name and counts never affect equality. songCount and artistAlbumCount have no getter here
 * but still travel through the parcel.
 */
package com.elmeno.app.musicplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist of the media library (the class name is historical). Two artists are equal when
 * their ids are equal.
 */
public class Album implements Parcelable {

    private int id;
    private String name;
    private int songCount;
    private int albumCount;
    private int artistAlbumCount;

    public Album() {
    }

    public Album(int id, String name, int songCount, int albumCount, int artistAlbumCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        this.albumCount = albumCount;
        this.artistAlbumCount = artistAlbumCount;
    }

    /**
     * Reads the five fields in the order writeToParcel writes them.
     */
    protected Album(Parcel in) {
        id = in.readInt();
        name = in.readString();
        songCount = in.readInt();
        albumCount = in.readInt();
        artistAlbumCount = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The album count given to the constructor.
     */
    public int getAlbumCount() {
        return albumCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Album)) return false;
        // An Album with id 5 equals any other Album with id 5, whatever its name. Because setName
        // leaves id alone, renaming keeps an Album's hash stable inside a HashSet.
        return id == ((Album) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(songCount);
        dest.writeInt(albumCount);
        dest.writeInt(artistAlbumCount);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
