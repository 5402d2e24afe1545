/*
 * Tests the sleep timer, started both from a drawer preset and from the custom time picker. It
 * checks the remaining time shown, the countdown notification, the scheduled alarm, the stored end
 * time and the remembered custom value. Playing supplies a fresh application with a dashboard and
 * a host, and tearDown closes it. setUp first clears the notifier singletons so they bind to that
 * application. Times are compared with a two second tolerance around the clock reading taken just
 * before the tap.
 */
package com.elmeno.app.musicplayer.sleeptimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elmeno.app.musicplayer.Playing;
import com.elmeno.app.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    /**
     * One minute in milliseconds, used for alarm times and idle spans.
     */
    private static final long MINUTE = 60_000L;
    private Playing app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // The notifiers keep the first context they are given for the life of the process; each
        // test here has an application of its own.
        for (Class<?> notifier : new Class<?>[]{CountdownNotifier.class, PauseMusicNotifier.class}) {
            // Reflection reaches each notifier's static instances map. Without clearing it, a
            // notifier would keep the context from an earlier test.
            Field instances = notifier.getDeclaredField("instances");
            instances.setAccessible(true);
            ((Map<?, ?>) instances.get(null)).clear();
        }
        app = new Playing();
        // The shadow lets the test read and fire the alarms that the timer schedules.
        alarms = shadowOf((AlarmManager) app.app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aPresetFromTheDrawerPausesTheMusicWhenTheTimeIsUp() throws Exception {
        app.play("Neon Rain");
        ((NavigationView) app.dashboard.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_sleep_timer, 0);
        Intent open = app.host.nextStartedActivity();
        assertEquals(TimerActivity.class.getName(), open.getComponent().getClassName());
        TimerActivity timer = app.host.start(TimerActivity.class, open);

        long start = System.currentTimeMillis();
        // Despite the view id, this preset sets fifteen minutes. The display must read 14 or 15
        // minutes, and the alarm must be due fifteen minutes after start.
        app.tap(timer.findViewById(R.id.fifty_minutes));
        assertTrue(text(timer, R.id.time_remaining_view).matches("1[45]:\\d\\d"));
        // Notification 35 is the countdown. Notification 1, checked after the alarm fires, must be
        // present once the music has stopped.
        Notification countdown = app.notification(35);
        assertEquals(app.app.getString(R.string.countdown_notification_title),
                countdown.extras.getString(Notification.EXTRA_TITLE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.triggerAtTime - (start + 15 * MINUTE)) < 2000);

        // Firing the alarm directly ends the timer without waiting fifteen minutes.
        alarms.fireAlarm(alarm);
        app.idle(100);
        assertNull(app.playing());
        assertNotNull(app.notification(1));
        assertNull(app.notification(35));
        assertNull(SleepTimerStore.getInstance(app.app).getEndTime());

        // Idling past the original end time shows that the timer screen returns to the preset
        // choices and stores no end time again.
        app.idle(15 * MINUTE);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.radioLayout).getVisibility());
        assertNull(SleepTimerStore.getInstance(app.app).getEndTime());
    }

    @Test
    public void aCustomTimeEndsThatManyHoursAndMinutesFromNowAndCancelClearsIt() throws Exception {
        TimerActivity timer = app.host.start(TimerActivity.class, new Intent(app.app, TimerActivity.class));
        app.tap(timer.findViewById(R.id.customButton));
        Intent pick = app.host.nextStartedActivity();
        SetTimerActivity custom = app.host.start(SetTimerActivity.class, pick);
        ((NumberPicker) custom.findViewById(R.id.hours_picker)).setValue(1);
        ((NumberPicker) custom.findViewById(R.id.minutes_picker)).setValue(30);

        long start = System.currentTimeMillis();
        // One hour and thirty minutes should give an end time ninety minutes after start.
        app.tap(custom.findViewById(R.id.start_timer_button));
        // The picker returns RESULT_OK to the timer screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        long end = SleepTimerStore.getInstance(app.app).getEndTime().getTime();
        assertTrue(Math.abs(end - (start + 90 * MINUTE)) < 2000);
        // The alarm is scheduled at exactly the stored end time.
        assertEquals(end, alarms.peekNextScheduledAlarm().triggerAtTime);
        // The minutes part, 30, is saved under a key built from the TimerActivity class name. The
        // final checks show the hours are remembered too.
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(app.app)
                .getInt(TimerActivity.class.getName() + ".minutes", -1));

        app.idle(1000);
        // After one second the display reads 1:29:5x, or still 1:30:00 if the tick has not yet
        // come.
        assertTrue(text(timer, R.id.time_remaining_view).matches("1:(29:5\\d|30:00)"));
        assertNotNull(app.notification(35));

        // Cancel clears every trace: it shows a toast, removes the notification, clears the stored
        // end time and the alarm, and shows the preset choices again.
        app.tap(timer.findViewById(R.id.cancel_timer_button));
        assertEquals(app.app.getString(R.string.timerTrunedOff), ShadowToast.getTextOfLatestToast());
        assertNull(app.notification(35));
        assertNull(SleepTimerStore.getInstance(app.app).getEndTime());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.radioLayout).getVisibility());

        // Reopening the picker shows the last custom values, 1 hour and 30 minutes.
        app.tap(timer.findViewById(R.id.customButton));
        custom = app.host.start(SetTimerActivity.class, app.host.nextStartedActivity());
        assertEquals(1, ((NumberPicker) custom.findViewById(R.id.hours_picker)).getValue());
        assertEquals(30, ((NumberPicker) custom.findViewById(R.id.minutes_picker)).getValue());
    }
}
