/*
 * Describes a playlist with its name, flags for selection and editing, a song count and a song
 * list, plus two image Uris, and moves between Android components as a Parcelable. Gson leaves out
 * the transient image fields, but they are still written to and read from a parcel. songCount is a
 * separate field and is not derived from the songs list.
 */
package com.elmeno.app.musicplayer.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist: a MediaStore playlist or, when media is true, one of the app's own lists
 * (favorites, recently listened, ...). Also read from backup files with Gson; the image Uris are
 * transient so Gson skips them.
 */
public class Category implements Parcelable {

    private int id;
    private String name;
    private boolean media;
    private boolean selected;
    private boolean edit;
    private int songCount;
    private List<Song> songs;
    private transient Uri currentImage;
    private transient Uri tempImage;

    public Category(int id, String name, boolean media) {
        // Starts with an empty list, so getSongs is not null for instances built this way.
        this(id, name, media, new ArrayList<Song>());
    }

    /**
     * The given list is kept as is, not copied, so later changes to it show through getSongs.
     */
    public Category(int id, String name, boolean media, List<Song> songs) {
        this.id = id;
        this.name = name;
        this.media = media;
        this.songs = songs;
    }

    /**
     * Reads the fields in writeToParcel's order; each boolean is a single byte, and any nonzero
     * value reads as true.
     */
    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
        media = in.readByte() != 0;
        selected = in.readByte() != 0;
        edit = in.readByte() != 0;
        songCount = in.readInt();
        songs = in.createTypedArrayList(Song.CREATOR);
        // Uri.CREATOR reads back what Uri.writeToParcel wrote, including a null Uri, so images
        // left unset come back null.
        currentImage = Uri.CREATOR.createFromParcel(in);
        tempImage = Uri.CREATOR.createFromParcel(in);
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

    public boolean isMedia() {
        return media;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public Uri getCurrentImage() {
        return currentImage;
    }

    public void setCurrentImage(Uri currentImage) {
        this.currentImage = currentImage;
    }

    public void setTempImage(Uri tempImage) {
        this.tempImage = tempImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (media ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (edit ? 1 : 0));
        dest.writeInt(songCount);
        // writeTypedList stores the count and then each Song; the constructor's
        // createTypedArrayList needs Song.CREATOR to read them back.
        dest.writeTypedList(songs);
        Uri.writeToParcel(dest, currentImage);
        Uri.writeToParcel(dest, tempImage);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
