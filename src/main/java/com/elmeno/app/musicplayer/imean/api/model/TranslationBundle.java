/*
 * Parcelable model of one translation key: its id, text key, a count and its list of
 * TranslationEntry objects. The Parcel constructor reads fields in the same order that
 * writeToParcel writes them. The list goes through TranslationEntry.CREATOR, so each entry parcels
 * itself.
 */
package com.elmeno.app.musicplayer.imean.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One key of the project with its translations in the asked language.
 */
public class TranslationBundle implements Parcelable {
    private int id;
    private String key;
    private int count;
    private List<TranslationEntry> translations;

    public String getKey() {
        return key;
    }

    public List<TranslationEntry> getTranslations() {
        return translations;
    }

    public int getCount() {
        return count;
    }

    /** The key's id. */
    public int getId() {
        return id;
    }

    /** Replaces the translations. */
    public void setTranslations(List<TranslationEntry> translations) {
        this.translations = translations;
    }

    public TranslationBundle() {
    }

    protected TranslationBundle(Parcel in) {
        id = in.readInt();
        key = in.readString();
        count = in.readInt();
        // writeToParcel never writes a null list, so a bundle that held null comes back with an
        // empty list after a round trip.
        translations = in.createTypedArrayList(TranslationEntry.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: id, key, count, translations. Changing
        // one side alone misreads every later field.
        dest.writeInt(id);
        dest.writeString(key);
        dest.writeInt(count);
        dest.writeTypedList(translations == null ? new ArrayList<TranslationEntry>() : translations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TranslationBundle> CREATOR = new Creator<TranslationBundle>() {
        @Override
        public TranslationBundle createFromParcel(Parcel in) {
            return new TranslationBundle(in);
        }

        @Override
        public TranslationBundle[] newArray(int size) {
            return new TranslationBundle[size];
        }
    };
}
