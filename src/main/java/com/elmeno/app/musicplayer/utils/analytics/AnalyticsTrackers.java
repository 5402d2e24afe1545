package com.elmeno.app.musicplayer.utils.analytics;

import android.content.Context;

import com.elmeno.app.musicplayer.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access analytics trackers.
 */
public final class AnalyticsTrackers {

    /** Identifiers for the different analytics trackers used by the app. */
    public enum Target {
        /** App-level tracker. */
        APP,
    }

    /**
     * Set once by initialize() and never cleared. Both static methods lock on the class, so the
     * null check and the assignment cannot interleave.
     */
    private static AnalyticsTrackers instance = null;

    private final Context context;
    private final Map<Target, Tracker> trackers = new HashMap<>();

    /**
     * Initializes analytics trackers for future retrieval. This method must be called before
     * calling {@link #getInstance}.
     *
     * @param context Context of application or Activity.
     */
    public static synchronized void initialize(final Context context) {
        // A second call fails instead of replacing the instance, so every caller shares the
        // trackers built on the first call.
        if (AnalyticsTrackers.instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        AnalyticsTrackers.instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        // Check to be sure initialize() was called before getInstance().
        if (AnalyticsTrackers.instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        
        return AnalyticsTrackers.instance;
    }

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, even when an Activity or Service is passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Retrieves an Analytics tracker that can be used to track analytics for the specified target.
     * Trackers are constructed lazily as they are needed.
     *
     * @param target The target for which a tracker should be retrieved.
     */
    public synchronized Tracker getTracker(final Target target) {
        // Guarded by the instance lock, so concurrent first calls for one target build a single
        // tracker, not two.
        if (!trackers.containsKey(target)) {
            final Tracker tracker;

            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(this.context).newTracker(R.xml.global_tracker);
                    break;
                // Reachable only if a Target constant is added without a matching case here.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }

            trackers.put(target, tracker);
        }

        return trackers.get(target);
    }
}
