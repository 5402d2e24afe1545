package com.elmeno.app.musicplayer.model;

import android.os.Parcel;

/**
 * The same thing as Folder2, under the name the folder tab uses; all members are in Folder2.
 */
public class Folder extends Folder2 {

    public Folder(String name, String path, int count) {
        super(name, path, count);
    }

    protected Folder(Parcel in) {
        super(in);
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
