/*
 * Starts the playlist detail screen with no extras and checks its toolbar title, its loading and
 * list views, and that the up arrow finishes the activity.
 */
package com.elmeno.app.musicplayer.dashboard.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.elmeno.app.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailActivityTest {

    /** No adapter is ever set, so the screen waits on its loading view; its up arrow closes it. */
    @Test
    public void startedByItsIntentItShowsThePlaylistsBarAndWaits() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class);
        // setup() drives the activity through create, start and resume, so its views are laid out
        // before they are read.
        PlaylistDetailActivity activity = Robolectric.buildActivity(PlaylistDetailActivity.class, intent).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Playlists", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.playlistDetailRecyclerView).getVisibility());
        // Clicks every ImageButton child of the toolbar; the navigation (up) button is one of
        // them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
