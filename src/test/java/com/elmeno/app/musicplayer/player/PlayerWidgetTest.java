/*
 * Checks both home-screen widgets against a playing fixture: the small one's labels and buttons,
 * and the large one's header plus its queue list built by the remote-views factory. Clicks act on
 * the view ShadowAppWidgetManager renders from the latest RemoteViews. Each step therefore
 * re-reads getViewFor(id) before acting, and idle lets the service's reply update the widget.
 */
package com.elmeno.app.musicplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.elmeno.app.musicplayer.Playing;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class PlayerWidgetTest {
    private Playing app;
    /**
     * Shadow of the app's widget manager; it creates or binds widget ids and renders their current
     * views.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = new Playing();
        widgets = shadowOf(AppWidgetManager.getInstance(app.app));
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void smallWidgetShowsTheSongAndItsButtonsSendTheActions() throws Exception {
        app.play("Neon Rain");
        // createWidget runs the provider's update for the new id, so the labels already show the
        // song.
        int id = widgets.createWidget(PlayerWidgetSmall.class, R.layout.player_widget_small);
        View widget = widgets.getViewFor(id);
        assertEquals("Neon Rain", text(widget, R.id.widget_song_title_text));
        assertEquals("Mira Vale", text(widget, R.id.widget_artist_text));
        assertEquals("City Glow", text(widget, R.id.widget_album_text));

        widget.findViewById(R.id.widget_next_track).performClick();
        app.idle(100);
        assertEquals("Paper Hearts", app.playing());
        assertEquals("Paper Hearts", text(widgets.getViewFor(id), R.id.widget_song_title_text));
        // Fetched again because the view from before the click still shows the old song.
        widgets.getViewFor(id).findViewById(R.id.widget_previous_track).performClick();
        app.idle(100);
        assertEquals("Neon Rain", app.playing());
        // widget_play toggles: with a song playing, it pauses.
        widgets.getViewFor(id).findViewById(R.id.widget_play).performClick();
        app.idle(100);
        assertNull(app.playing());
        widgets.getViewFor(id).findViewById(R.id.widget_album_art).performClick();
        assertEquals(DashboardMusicActivity.class.getName(), app.host.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void largeWidgetListsTheQueueAndARowPlaysItsIndex() throws Exception {
        app.play("Neon Rain");
        // Binding id 7 draws nothing by itself; the explicit update broadcast naming that id makes
        // the provider fill it.
        widgets.bindAppWidgetId(7, new ComponentName(app.app, PlayerWidget.class));
        app.app.sendBroadcast(new Intent(app.app, PlayerWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        app.idle(100);
        assertEquals("Neon Rain", text(widgets.getViewFor(7), R.id.widget_song_title_text));

        // The queue is saved in the background; the list shows what is saved.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(PlayerWidgetAdapterService.class)
                .create().get().onGetViewFactory(new Intent());
        // Polls at most 50 times, 100 ms of wall time each (about 5 s), until the factory reports
        // six rows, reloading the factory each round; idle(0) runs whatever the main looper has
        // been handed meanwhile.
        for (int wait = 0; wait < 50 && rows.getCount() < 6; wait++) {
            Thread.sleep(100);
            app.idle(0);
            rows.onDataSetChanged();
        }
        assertEquals(app.service().getQueue().size(), rows.getCount());
        // getViewAt returns RemoteViews, applied into a throwaway FrameLayout so that its text can
        // be read.
        View row = rows.getViewAt(2).apply(app.app, new FrameLayout(app.app));
        assertEquals("Blue Hour", text(row, R.id.musicText));
        assertEquals("Oscar Finch Trio", text(row, R.id.musicArtistText));

        // A tapped row comes back to the widget with its place in the list.
        app.app.sendBroadcast(new Intent(app.app, PlayerWidget.class).setAction("com.elmeno.app.musicplayer.player.TOAST_ACTION")
                .putExtra("com.elmeno.app.musicplayer.player.EXTRA_ITEM", 2));
        app.idle(100);
        assertEquals("Blue Hour", app.playing());
    }
}
