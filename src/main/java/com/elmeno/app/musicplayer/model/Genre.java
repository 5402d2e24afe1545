/*
 * Collects the songs of one genre together with its display resources and a list of subgenre
 * names, and moves between Android components as a Parcelable. songCount starts from the
 * constructor's value and addSong raises it by one per song, so it matches the list only if it
 * starts at the list's size. id is stored and parcelled but has no getter.
 */
package com.elmeno.app.musicplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A music genre with the songs sorted into it. icon and background are drawable resource ids.
 */
public class Genre implements Parcelable {

    private int id;
    private String name;
    private int songCount;
    private int icon;
    private int background;
    private boolean other;
    private List<String> subgenres = new ArrayList<>();
    private List<Song> songs = new ArrayList<>();

    /**
     * Leaves songCount, icon and background at 0 and the two lists empty.
     */
    public Genre() {
    }

    /**
     * background is not set here and stays 0 until setBackground is called.
     */
    public Genre(int id, String name, int songCount, int icon, boolean other) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        this.icon = icon;
        this.other = other;
    }

    protected Genre(Parcel in) {
        id = in.readInt();
        name = in.readString();
        songCount = in.readInt();
        icon = in.readInt();
        background = in.readInt();
        other = in.readByte() != 0;
        // Reads the eight fields in writeToParcel's order, rebuilding both lists from the parcel.
        subgenres = in.createStringArrayList();
        songs = in.createTypedArrayList(Song.CREATOR);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSongCount() {
        return songCount;
    }

    public List<Song> getSongs() {
        return songs;
    }

    /**
     * Adds the song and counts it.
     */
    public void addSong(Song song) {
        songs.add(song);
        // For example, new Genre(1, "Rock", 5, icon, false) followed by two addSong calls holds
        // two songs but has a songCount of 7.
        songCount++;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    /**
     * The value stored by setBackground.
     */
    public int getBackgroundImage() {
        return background;
    }

    /**
     * The value stored by setBackground.
     */
    public int getPhoto() {
        return background;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    /**
     * The flag stored by setOther or the constructor.
     */
    public boolean usesDefaultIcon() {
        return other;
    }

    public List<String> getSubgenres() {
        return subgenres;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it show through
     * getSubgenres.
     */
    public void setSubgenres(List<String> subgenres) {
        this.subgenres = subgenres;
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
        dest.writeInt(icon);
        dest.writeInt(background);
        dest.writeByte((byte) (other ? 1 : 0));
        dest.writeStringList(subgenres);
        dest.writeTypedList(songs);
    }

    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel in) {
            return new Genre(in);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };
}
