package com.elmeno.app.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.player.PlayerService;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.start.SampleMusic;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The app under the start's host, over the sample music, with storage permission: the dashboard,
 * its songs tab and the player service it binds. Tests close it, so no service or screen of one
 * test lives on into the next.
 */
public class Playing {
    public final Application app = RuntimeEnvironment.getApplication();
    public final AppHost host;
    public DashboardMusicActivity dashboard;

    public Playing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = new AppHost(SampleMusic.make(new File("target/test-music")));
    }

    /** Opens the dashboard, which starts and binds the player service. */
    public DashboardMusicActivity dashboard() throws Exception {
        dashboard = host.start(DashboardMusicActivity.class, new Intent(app, DashboardMusicActivity.class));
        idle(1000);
        return dashboard;
    }

    /** Opens the dashboard and taps the song of that title in its songs list. */
    public Playing play(String title) throws Exception {
        if (dashboard == null) {
            dashboard();
        }
        tap(AppHost.withText(dashboard.findViewById(R.id.songRecyclerView), title));
        return this;
    }

    /** Taps the view, or its nearest clickable parent, and lets the app run on. */
    public void tap(View view) throws Exception {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(1000);
    }

    public PlayerService service() throws Exception {
        return (PlayerService) host.service(PlayerService.class.getName()).get();
    }

    /** The title of the song playing, or null when nothing plays. */
    public String playing() throws Exception {
        return service().isPlaying() ? service().getCurrentSong().getTitle() : null;
    }

    /** Runs the app on for that long, carrying out the service starts it asks for. */
    public void idle(long millis) throws Exception {
        host.idle(millis);
    }

    /** A command to the player service, as the app's intents send it. */
    public void command(String action) throws Exception {
        app.startService(new Intent("com.elmeno.app.musicplayer.player." + action).setPackage(app.getPackageName()));
        idle(100);
    }

    public Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }


    /** Closes the screens and stops the services, as the system would at the end. */
    public void close() throws Exception {
        idle(1000);
        for (int i = host.activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> activity = host.activities.get(i);
            if (!activity.get().isDestroyed()) {
                activity.pause().stop().destroy();
            }
        }
        if (PlayerService.isRunning) {
            host.service(PlayerService.class.getName()).destroy();
        }
    }
}
