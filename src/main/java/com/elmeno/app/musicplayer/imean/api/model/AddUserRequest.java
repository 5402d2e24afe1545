package com.elmeno.app.musicplayer.imean.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * An iMean user: the body of User/AddUser and the user the server answers with (then with its
 * id). Stored in the "iMeanUser" preference as toString(), the JSON form, and read back by parse.
 */
public class AddUserRequest implements Parcelable {
    private static final Gson GSON = new Gson();

    private int id;
    private String email;
    private String name;
    private int loginType;
    private String socialId;
    private String imageUrl;

    public AddUserRequest() {
    }

    /** The user stored as toString(); null for an empty text. */
    public static AddUserRequest parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, AddUserRequest.class);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The profile picture: the same address as getImageUrl. */
    public String getAvatarUrl() {
        return imageUrl;
    }

    /** The id the server gave the user, sent as userId with rates and translations. */
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }

    protected AddUserRequest(Parcel in) {
        id = in.readInt();
        email = in.readString();
        name = in.readString();
        loginType = in.readInt();
        socialId = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeInt(loginType);
        dest.writeString(socialId);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddUserRequest> CREATOR = new Creator<AddUserRequest>() {
        @Override
        public AddUserRequest createFromParcel(Parcel in) {
            return new AddUserRequest(in);
        }

        @Override
        public AddUserRequest[] newArray(int size) {
            return new AddUserRequest[size];
        }
    };
}
