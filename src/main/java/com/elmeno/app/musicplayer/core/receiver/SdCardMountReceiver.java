/*
 * Clears the stored SD card location when storage goes away. For any of four media removal or
 * unmount actions it writes an empty string under the "sdcard_uri" key in the default shared
 * preferences. Any other action leaves the preference unchanged.
 */
package com.elmeno.app.musicplayer.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SdCardMountReceiver extends BroadcastReceiver {

    SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String action = intent.getAction();
        // The action comparisons ignore case.
        if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED)
                || action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)
                || action.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL)
                || action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {
            // apply writes in the background, so onReceive returns without waiting for the disk
            // write.
            prefs.edit().putString("sdcard_uri","").apply();
        }
    }
}
