/*
 * Holds one pushed message's title, image URL and content, and carries them between components as
 * a Parcelable, for instance as an Intent extra, with CREATOR rebuilding the object through the
 * Parcel constructor.
 */
package com.elmeno.app.musicplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message shown by NotificationDetailActivity: a title, an optional image URL and HTML content.
 */
public class NotificationData implements Parcelable {

    private String title;
    private String imageUrl;
    private String content;

    public NotificationData(String title, String imageUrl, String content) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.content = content;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. Changing either order
     * without the other would swap the fields. A null string that was written comes back as null.
     */
    protected NotificationData(Parcel in) {
        title = in.readString();
        imageUrl = in.readString();
        content = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(content);
    }

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };
}
