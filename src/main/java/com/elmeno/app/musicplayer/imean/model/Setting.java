/*
 * Plain holder of an enabled flag, a count and a label, which can be passed between components as
 * a Parcelable. The Parcel constructor must read the fields in the order writeToParcel writes
 * them: the flag as one byte, then the count, then the label.
 */
package com.elmeno.app.musicplayer.imean.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Setting implements Parcelable{
    private boolean enabled;
    private int count;
    private String label;

    public Setting() {

    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The platform looks up CREATOR to rebuild instances from a Parcel, and to make typed arrays
     * of them.
     */
    public static final Creator<Setting> CREATOR = new Creator() {
        public Setting createFromParcel(Parcel in) {
            return new Setting(in);
        }

        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };

    protected Setting(Parcel in) {
        // Any nonzero byte reads back as true, and writeToParcel only writes 1 or 0.
        enabled = in.readByte() != 0;
        count = in.readInt();
        label = in.readString();
    }

    public int describeContents() { return 0; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(count);
        dest.writeString(label);
    }
}
