/*
 * Checks that the profile screen shows the user stored under "iMeanUser". It verifies the user's
 * name, the no_image avatar, and a contributions list whose first row shows a project name and its
 * counts.
 */
package com.elmeno.app.musicplayer.imean.ui.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.ImeanRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class iMeanProfileActivityTest {
    private ImeanRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ImeanRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void showsTheStoredUsersNameAvatarAndContributions() throws Exception {
        rig.prefs.edit().putString("iMeanUser", ImeanRig.DENIZ).commit();
        iMeanProfileActivity profile = rig.start(iMeanProfileActivity.class, new Intent());

        assertEquals("Deniz Kaya", ((TextView) profile.findViewById(R.id.userProfileName)).getText().toString());
        // getCreatedFromResId ties the shown drawable to the no_image resource, so any other image
        // fails here.
        assertEquals(R.drawable.no_image,
                shadowOf(((ImageView) profile.findViewById(R.id.userProfileImage)).getDrawable()).getCreatedFromResId());
        RecyclerView list = profile.findViewById(R.id.contributeRecycler);
        // The adapter holds fifteen contributions, though only the first row's views are read.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("Müzik Çalar", ((TextView) list.getChildAt(0).findViewById(R.id.contributionProjectName)).getText().toString());
        assertEquals("10 translated\t \u25cf \t120 approved",
                ((TextView) list.getChildAt(0).findViewById(R.id.contributionDetail)).getText().toString());
    }
}
