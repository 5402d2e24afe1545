/*
 * Hosts the settings fragment. Its members are injected and its preferences loaded when it is
 * created. While resumed, it reports each changed preference key on the bus and reapplies the
 * theme when "app_theme" changes. Tapping the "scan" item starts ScanService.
 */
package com.elmeno.app.musicplayer.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ThemedActivity;
import com.elmeno.app.musicplayer.utils.models.QueryEvent;

/**
 * Settings screen. Each changed preference is announced on the bus as a QueryEvent with its key,
 * so open screens can follow it; a changed theme recreates the screen.
 */
public class SettingsActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, for example after a theme change, the fragment manager
        // restores the existing fragment; adding another here would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        RxBus rxBus;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Injection runs before anything can reach onSharedPreferenceChanged, which needs
            // rxBus.
            MusicPlayerApplication.getAppComponent().inject(this);
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The listener is registered only while the fragment is resumed, and onPause removes
            // it, so changes made while the screen is paused are not announced.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // The key is broadcast first, so other screens hear about a theme change even though
            // applyTheme may recreate this one.
            rxBus.send(new QueryEvent(key));
            if ("app_theme".equals(key)) {
                ((ThemedActivity) getActivity()).applyTheme();
            }
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
            // The scan item is handled here and returns true, so the default preference handling
            // does not run for it.
            if ("scan".equals(preference.getKey())) {
                getActivity().startService(new Intent(getActivity(), ScanService.class));
                return true;
            }
            return super.onPreferenceTreeClick(screen, preference);
        }
    }
}
