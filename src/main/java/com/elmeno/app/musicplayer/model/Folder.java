/*
 * Describes a folder of songs by its name, path and song count, moves between Android components
 * as a Parcelable, and identifies folders by path alone. getCount and getTrackCount return the
 * same stored count.
 */
package com.elmeno.app.musicplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder that holds songs: its name, its path and the number of songs in it. Two folders are
 * equal when their paths are equal.
 */
public class Folder implements Parcelable {

    private String name;
    private String path;
    private int count;

    public Folder(String name, String path, int count) {
        this.name = name;
        this.path = path;
        this.count = count;
    }

    /**
     * Reads name, path and count in writeToParcel's order.
     */
    protected Folder(Parcel in) {
        name = in.readString();
        path = in.readString();
        count = in.readInt();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The value stored by setCount or the constructor.
     */
    public int getTrackCount() {
        return count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Folder)) return false;
        // Paths are compared null-safely: two null paths are equal, but a null and a non-null path
        // are not. Name and count are ignored, so Folder("a", "/x", 3) equals Folder("b", "/x",
        // 9).
        String otherPath = ((Folder) o).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which keeps hashCode consistent with equals when two null-path
        // folders are equal.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(count);
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
