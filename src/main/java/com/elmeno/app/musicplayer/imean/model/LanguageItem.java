/*
 * Describes one language of a project with its counts of translated, excluded and total keys, and
 * moves between Android components as a Parcelable. The fields are set only by the Parcel
 * constructor, or left at their defaults by the empty one. writeToParcel and that constructor must
 * list the seven fields in the same order, with ints and strings interleaved.
 */
package com.elmeno.app.musicplayer.imean.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A language of the project: its code and name, its flag and how many of the project's keys are
 * translated, excluded and there in all.
 */
public class LanguageItem implements Parcelable {
    private int id;
    private String code;
    private String name;
    private int translatedCount;
    private int excludedCount;
    private int totalCount;
    private String flagUrl;

    public LanguageItem() {
    }

    /** The language's id. */
    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getTranslatedCount() {
        return translatedCount;
    }

    public int getExcludedCount() {
        return excludedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    /** The flag, as getFlagUrl. */
    public String getImageUrl() {
        return flagUrl;
    }

    /**
     * Reads id, code, name, the three counts, then flagUrl. A field added here must be added at
     * the same place in writeToParcel, or every later value is read from the wrong position.
     */
    protected LanguageItem(Parcel in) {
        id = in.readInt();
        code = in.readString();
        name = in.readString();
        translatedCount = in.readInt();
        excludedCount = in.readInt();
        totalCount = in.readInt();
        flagUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(translatedCount);
        dest.writeInt(excludedCount);
        dest.writeInt(totalCount);
        dest.writeString(flagUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LanguageItem> CREATOR = new Creator<LanguageItem>() {
        @Override
        public LanguageItem createFromParcel(Parcel in) {
            return new LanguageItem(in);
        }

        @Override
        public LanguageItem[] newArray(int size) {
            return new LanguageItem[size];
        }
    };
}
