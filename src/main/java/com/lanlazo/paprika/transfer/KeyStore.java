package com.lanlazo.paprika.transfer;

import android.content.Context;

/**
 * Keeps the authorization a link-sharing key hands out, per device, in the app's preferences.
 */
public class KeyStore {
    public void save(Context context, String authzKey, String deviceId) {
        context.getSharedPreferences("transfer_keys", Context.MODE_PRIVATE).edit()
                .putString(deviceId != null ? deviceId : "", authzKey).apply();
    }
}
