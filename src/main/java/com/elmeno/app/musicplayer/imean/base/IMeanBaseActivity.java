/*
 * Base screen for the iMean activities. On creation it reads the stored user from default shared
 * preferences into the public user field, and showProfile later fills a profile header from that
 * field. A subclass must call setContentView before showProfile, because showProfile looks up the
 * name and image views in the current layout. A click on the profile image opens the profile
 * screen, unless the current screen already is one.
 */
package com.elmeno.app.musicplayer.imean.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;
import com.elmeno.app.musicplayer.imean.ui.profile.iMeanProfileActivity;
import com.elmeno.app.musicplayer.imean.widgets.RoundedImageView;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.squareup.picasso.Picasso;

public abstract class IMeanBaseActivity extends ThemedActivity {

    /**
     * Read in onCreate and shared with subclasses; showProfile does nothing while this is null.
     */
    public AddUserRequest user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so a subclass sees the user already loaded once its own
        // call to super returns.
        loadUser();
    }

    public void loadUser() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key is read as an empty string, which is passed to parse like any other stored
        // value.
        user = AddUserRequest.parse(prefs.getString("iMeanUser", ""));
    }

    public void showProfile() {
        if (user != null) {
            TextView nameTextView = (TextView) findViewById(R.id.profileName);
            RoundedImageView profileImage = (RoundedImageView) findViewById(R.id.profileImage);
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check uses the runtime class, so a profile screen never starts another
                    // copy of itself.
                    if (!(IMeanBaseActivity.this instanceof iMeanProfileActivity)) {
                        Intent intent = new Intent(IMeanBaseActivity.this,iMeanProfileActivity.class);
                        startActivity(intent);
                    }
                }
            });
            nameTextView.setText(user.getName());
            // Shows the no_image drawable until the picture arrives, and fit scales the picture to
            // the view's measured size.
            Picasso.with(this)
                    .load(user.getImageUrl())
                    .placeholder(R.drawable.no_image)
                    .fit()
                    .into(profileImage);
        }
    }
}
