/*
 * Turns broadcasts about losing audio output into an UNPLUGGED request to a service in this app's
 * package. An ACTION_AUDIO_BECOMING_NOISY broadcast always sends the request. On API 26 and
 * higher, a wired headset unplug (state 0) or a Bluetooth headset leaving the connected state
 * sends it too. Each branch builds the same service PendingIntent and sends it at once, printing
 * the stack trace if it was cancelled.
 */
package com.elmeno.app.musicplayer.player;

import android.app.PendingIntent;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadsetDisconnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(android
                .media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // setPackage limits the implicit UNPLUGGED action to a service inside this app.
            PendingIntent pauseIntent =
                    PendingIntent.getService(
                            context,
                            0,
                            new Intent(
                                    "com.elmeno.app.musicplayer.player.UNPLUGGED").setPackage(context.getPackageName()),
                            0);

            try {
                pauseIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(Intent
                .ACTION_HEADSET_PLUG)
                && android.os.Build.VERSION.SDK_INT >= 26) {

            // The wired headset broadcast reports 0 for unplugged. The -1 default for a missing
            // extra, and any other state, send nothing.
            int i = intent.getIntExtra("state", -1);
            PendingIntent pauseIntent =
                    PendingIntent.getService(
                            context,
                            0,
                            new Intent(
                                    "com.elmeno.app.musicplayer.player.UNPLUGGED").setPackage(context.getPackageName()),
                            0);
            switch (i) {
                case 0:
                    try {
                        pauseIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else if (intent.getAction().equals(BluetoothHeadset
                .ACTION_CONNECTION_STATE_CHANGED) && android
                .os.Build.VERSION.SDK_INT >= 26) {
            // Checking the previous state instead of the new one fires on any move away from
            // connected, for example CONNECTED to DISCONNECTING. The MIN_VALUE default matches no
            // profile state, so a missing extra sends nothing.
            int i = intent.getIntExtra(BluetoothProfile
                    .EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);
            PendingIntent pauseIntent =
                    PendingIntent.getService(
                            context,
                            0,
                            new Intent(
                                    "com.elmeno.app.musicplayer.player.UNPLUGGED").setPackage(context.getPackageName()),
                            0);
            switch (i) {
                case BluetoothProfile.STATE_CONNECTED:
                    try {
                        pauseIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
