/*
 * Holds a translator's name and picture address and carries them between Android components as a
 * Parcelable. The Parcel constructor reads the two strings in the same order that writeToParcel
 * writes them, and CREATOR is what Android calls to rebuild an instance.
 */
package com.elmeno.app.musicplayer.imean.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user who wrote a translation, as a translation entry names it.
 */
public class Translator implements Parcelable {
    private String name;
    private String imageUrl;

    /** The translator's name. */
    public String getName() {
        return name;
    }

    /** The translator's picture. */
    public String getImageUrl() {
        return imageUrl;
    }

    public Translator() {
    }

    /**
     * Reads name before imageUrl; swapping the order on only one side would swap the two values.
     */
    protected Translator(Parcel in) {
        name = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Translator> CREATOR = new Creator<Translator>() {
        @Override
        public Translator createFromParcel(Parcel in) {
            return new Translator(in);
        }

        @Override
        public Translator[] newArray(int size) {
            return new Translator[size];
        }
    };
}
