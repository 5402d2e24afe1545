package com.elmeno.app.musicplayer.imean;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elmeno.app.musicplayer.imean.api.ApiClient;
import com.elmeno.app.musicplayer.start.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.IMeanServer;

/**
 * The translation module's tests' surroundings: the iMean stand-in server with the "imean_url"
 * setting pointing at it, and the host that starts and follows the activities.
 */
public class ImeanRig {
    public final Application app = RuntimeEnvironment.getApplication();
    public final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    public final IMeanServer server = new IMeanServer();
    public final AppHost host;

    /** A user the server knows: Deniz Kaya, id 1, as the login screen stores it under "iMeanUser". */
    public static final String DENIZ = "{\"id\":1,\"email\":\"deniz@example.com\",\"name\":\"Deniz Kaya\","
            + "\"loginType\":1,\"socialId\":\"1001\"}";

    public ImeanRig() throws Exception {
        prefs.edit().putString(ApiClient.URL_KEY, server.start()).commit();
        host = new AppHost(new File("target/imean-no-music"));
    }

    /** Starts the activity, then runs the app on until the server's answers have arrived. */
    public <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = host.start(type, intent);
        settle();
        return activity;
    }

    public void settle() throws Exception {
        host.idle(100);
        host.awaitBackground(200);
        host.idle(100);
    }

    /** Follows the activities the app started since, and returns the one started last. */
    public Activity follow() throws Exception {
        Intent next;
        Activity last = null;
        while ((next = host.nextStartedActivity()) != null) {
            last = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        return last;
    }

    /** Runs the app on until the condition holds (ten seconds at most), then lets the screen lay out. */
    public boolean until(BooleanSupplier condition) throws Exception {
        boolean held = condition.getAsBoolean() || host.waitFor(condition::getAsBoolean, 10_000);
        host.idle(100);
        return held;
    }

    public void stop() {
        server.stop();
    }
}
