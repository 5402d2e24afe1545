/*
 * Feeds fake accelerometer readings to the registered listeners and checks when a shake skips to
 * the next song. The shake sensitivity preference sets the threshold. With it unset nothing
 * counts, low ignores about 2.5 g but acts on about 3.2 g, and high already acts on about 2.5 g.
 */
package com.elmeno.app.musicplayer.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.elmeno.app.musicplayer.Playing;
import com.elmeno.app.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    /** One reading of the accelerometer; shakes closer than half a second (wall time) count once. */
    private static void shake(Playing app, SensorManager sensors, Sensor accelerometer, float[] values) throws Exception {
        // Sleeping 600 ms of wall time puts this reading past the half-second window of the one
        // before.
        Thread.sleep(600);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
        // Idling 1000 ms lets the skip reach the service before the caller checks.
        app.idle(1000);
    }

    @Test
    public void aShakeOverTheChosenSensitivitySkipsToTheNextSong() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the fixture starts, so it is already present when the app
        // comes up.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Playing app = new Playing();
        try {
            app.play("Neon Rain");
            float[] strong = {30f, 0f, 9.81f};   // about 3.2 g
            float[] medium = {20f, 10f, 9.81f};  // about 2.5 g

            // Off (the default): no shake counts.
            shake(app, sensors, accelerometer, strong);
            assertEquals("Neon Rain", app.playing());

            // commit() writes synchronously, so the next reading already sees the new sensitivity.
            PreferenceManager.getDefaultSharedPreferences(app.app).edit()
                    .putString("isShakeSensivity", app.app.getString(R.string.set_sensivity_low)).commit();
            shake(app, sensors, accelerometer, medium);
            assertEquals("Neon Rain", app.playing());
            shake(app, sensors, accelerometer, strong);
            assertEquals("Paper Hearts", app.playing());

            PreferenceManager.getDefaultSharedPreferences(app.app).edit()
                    .putString("isShakeSensivity", app.app.getString(R.string.set_sensivity_high)).commit();
            shake(app, sensors, accelerometer, medium);
            // Paper Hearts to Blue Hour: high sensitivity counts the medium shake that low
            // ignored.
            assertEquals("Blue Hour", app.playing());
        } finally {
            app.close();
        }
    }
}
