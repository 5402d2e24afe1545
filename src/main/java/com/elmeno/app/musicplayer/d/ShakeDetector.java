/*
 * Turns accelerometer events into counted shake callbacks. Every event reads the stored
 * sensitivity label, maps it to a g-force threshold and normalises the three axes by Earth
 * gravity. Readings above the threshold are debounced by time and counted in a running streak that
 * the listener receives. lastShakeTime and shakeCount persist between events, so one detector
 * should serve one sensor stream.
 */
package com.elmeno.app.musicplayer.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elmeno.app.musicplayer.R;

public class ShakeDetector implements SensorEventListener {
    private OnShakeListener listener;
    private SharedPreferences preferences;

    private long lastShakeTime;
    private int shakeCount;
    private String lowLabel;
    private String mediumLabel;
    private String highLabel;

    public ShakeDetector(SharedPreferences preferences, Context context) {
        this.preferences = preferences;

        lowLabel = context.getString(R.string.set_sensivity_low);
        mediumLabel = context.getString(R.string.set_sensivity_medium);
        highLabel = context.getString(R.string.set_sensivity_high);
    }

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Stays 15 g when the stored value matches none of the three localized labels, a level
        // resting readings near 1 g do not approach.
        float forceThreshold = 15F;
        // The preference is read on every sensor event, so a changed sensitivity applies to the
        // next reading without re-registering.
        String labelStored = preferences.getString("isShakeSensivity", String.valueOf(R.string.set_sensivity_close));

        if (labelStored.equals(lowLabel)) {
            forceThreshold = 2.8f;
        } else if (labelStored.equals(mediumLabel)) {
            forceThreshold = 2.3f;
        } else if (labelStored.equals(highLabel)) {
            forceThreshold = 1.8f;
        }

        // With no listener set, events are dropped before any timing or counting state is touched.
        if (listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Dividing by gravity gives units of g: a resting reading (0, 0, 9.81) yields 1, and
            // the medium threshold 2.3 needs a magnitude of about 22.6 m/s².
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            if (gForce > forceThreshold) {
                long now = System.currentTimeMillis();
                // ignore shake events too close to each other (500ms)
                if (lastShakeTime + 500 > now) {
                    return;
                }

                // reset the shake count after 3 seconds of no shakes
                if (lastShakeTime + 3000 < now) {
                    shakeCount = 0;
                }
                lastShakeTime = now;
                shakeCount++;

                // The listener gets the running streak count, not just a single shake signal.
                listener.onShake(shakeCount);
            }
        }
    }

    public interface OnShakeListener {
        void onShake(int count);
    }
}
