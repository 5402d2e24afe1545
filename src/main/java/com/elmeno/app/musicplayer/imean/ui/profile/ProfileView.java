/*
 * Callback contract through which ProfilePresenter hands the user profile and the contribution
 * list to its screen.
 */
package com.elmeno.app.musicplayer.imean.ui.profile;

import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;
import com.elmeno.app.musicplayer.imean.api.model.ContributorItem;

import java.util.List;

public interface ProfileView {

    void showProfile(AddUserRequest user);

    void showContributions(List<ContributorItem> items);
}
