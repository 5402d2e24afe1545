package com.elmeno.app.musicplayer.imean.api.model;

/**
 * Answer of User/AddUser: the registered user, or error set.
 */
public class AddUserResponse {
    private boolean error;
    private AddUserRequest user;

    public boolean isError() {
        return error;
    }

    public AddUserRequest getUser() {
        return user;
    }
}
