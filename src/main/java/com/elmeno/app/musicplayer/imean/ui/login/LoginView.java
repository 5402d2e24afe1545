/*
 * Screen-side callbacks the login presenter calls to move on after login.
 */
package com.elmeno.app.musicplayer.imean.ui.login;

import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;

public interface LoginView {

    void openMainScreen();

    void onUserLoggedIn(AddUserRequest user);
}
