package com.elmeno.app.musicplayer.imean.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One translation of a key: its text, the sum of its votes, its date and its translator.
 */
public class TranslationEntry implements Parcelable {
    private int id;
    private String text;
    private Integer rateCount;
    private String date;
    private Translator user;

    public String getText() {
        return text;
    }

    /** The sum of the votes. */
    public Integer getRateCount() {
        return rateCount;
    }

    /** The date it was written. */
    public String getDate() {
        return date;
    }

    /** Who wrote it. */
    public Translator getUser() {
        return user;
    }

    /** The translation's id, sent with a rate. */
    public int getId() {
        return id;
    }

    public TranslationEntry() {
    }

    protected TranslationEntry(Parcel in) {
        id = in.readInt();
        text = in.readString();
        rateCount = (Integer) in.readValue(Integer.class.getClassLoader());
        date = in.readString();
        user = in.readParcelable(Translator.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeValue(rateCount);
        dest.writeString(date);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TranslationEntry> CREATOR = new Creator<TranslationEntry>() {
        @Override
        public TranslationEntry createFromParcel(Parcel in) {
            return new TranslationEntry(in);
        }

        @Override
        public TranslationEntry[] newArray(int size) {
            return new TranslationEntry[size];
        }
    };
}
