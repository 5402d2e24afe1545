/*
 * Keeps one process-wide AnalyticsTracker that creates a Google Analytics tracker for each Target
 * on first use and caches it. initialize must run exactly once before getInstance, and the methods
 * are synchronized.
 */
package com.elmeno.app.musicplayer.utils.analytics;

import android.content.Context;

import com.elmeno.app.musicplayer.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {
    public enum Target {
        APP
    }

    private static AnalyticsTracker instance;

    public static synchronized void initialize(Context appContext) {
        // A second call throws rather than replacing the instance and its cached trackers.
        if (instance != null) throw new IllegalStateException("Extra call to initialize analytics trackers");
        instance = new AnalyticsTracker(appContext);
    }

    public static synchronized AnalyticsTracker getInstance() {
        // Throws until initialize has run.
        if (instance == null) throw new IllegalStateException("Call initialize() before getInstance()");
        return instance;
    }

    private final Map<Target, Tracker> trackers = new HashMap<>();
    private final Context appContext;

    private AnalyticsTracker(Context appContext) {
        // Stores the application context, which lives as long as the process, rather than the
        // caller's context.
        this.appContext = appContext.getApplicationContext();
    }

    public synchronized Tracker getTracker(Target trackerId) {
        // Only the first request for a target builds a tracker; later requests return the cached
        // one.
        if (!trackers.containsKey(trackerId)) {
            Tracker t;
            switch (trackerId) {
                case APP:
                    t = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.global_tracker);
                    trackers.put(trackerId, t);
                    break;
                default:
                    // Reached only by a Target constant without a case here.
                    throw new IllegalArgumentException("Unhandled analytics target " + trackerId);
            }
        }
        return trackers.get(trackerId);
    }
}
