package com.elmeno.app.musicplayer.sleeptimer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Date;

/**
 * The one sleep timer: its end time, kept in the default preferences, and the alarm that sends
 * PauseMusicReceiver its broadcast at that time.
 */
public class SleepTimerStore {
    private static final String END_TIME_KEY = SleepTimerStore.class.getName() + ".endTime";
    private final SharedPreferences preferences;
    private final AlarmManager alarmManager;
    private final PendingIntent pauseIntent;

    private SleepTimerStore(Context context) {
        Context app = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        pauseIntent = PendingIntent.getBroadcast(app, 0, new Intent(app, PauseMusicReceiver.class), 0);
    }

    /** A store over the app's preferences and alarms; every store sees the same timer. */
    public static SleepTimerStore getInstance(Context context) {
        return new SleepTimerStore(context);
    }

    /** Ends the timer the given hours and minutes from now, replacing any earlier one. */
    public void set(int hours, int minutes) {
        long endTime = System.currentTimeMillis() + (hours * 60L + minutes) * 60L * 1000L;
        preferences.edit().putLong(END_TIME_KEY, endTime).apply();
        // Exact, and also while the device dozes: the music stops when the user asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, endTime, pauseIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, endTime, pauseIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, endTime, pauseIntent);
        }
    }

    /** When the timer ends, or null when none is set. */
    public Date getEndTime() {
        long endTime = preferences.getLong(END_TIME_KEY, -1);
        return endTime < 0 ? null : new Date(endTime);
    }

    public void cancel() {
        preferences.edit().remove(END_TIME_KEY).apply();
        alarmManager.cancel(pauseIntent);
    }
}
