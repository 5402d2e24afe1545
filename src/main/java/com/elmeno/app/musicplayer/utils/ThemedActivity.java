/*
 * Serves as a base activity that applies the theme named by the "app_theme" preference before the
 * UI is built. If the preference has changed since creation, it recreates itself on resume.
 * themeName holds the value read in onCreate, and applyTheme compares it with the current
 * preference each time.
 */
package com.elmeno.app.musicplayer.utils;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;

public class ThemedActivity extends AppCompatActivity {

    static {
        // This runs once when the class loads and enables vector drawables from resources for
        // AppCompat across the whole process.
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public String themeName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The same preference and default are read again inside applyTheme, so on the first call
        // the values match and the else branch sets the style.
        themeName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("app_theme", getString(R.string.theme_go));
        applyTheme(); // sets theme before loading UI
        super.onCreate(savedInstanceState);
    }

    public void applyTheme() {
        String newTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("app_theme", getString(R.string.theme_go));

        // For example, if the activity was created with the dark theme and the user picks a
        // different one elsewhere, the next onResume sees the mismatch and recreates. The new
        // instance then reads the new value in onCreate.
        if(themeName != null && !themeName.equals(newTheme))
            recreate();
        else {

            // A preference value that matches none of these strings sets no style, leaving the
            // theme from the manifest, but the application's applyTheme still runs.
            if (getString(R.string.dark_theme).equals(newTheme))
                setTheme(R.style.AppTheme_Dark);
            else if (getString(R.string.blue_dream).equals(newTheme))
                setTheme(R.style.BlueDream);
            else if (getString(R.string.dark_world).equals(newTheme))
                setTheme(R.style.DarkWorld  );
            else if (getString(R.string.gray_cloud).equals(newTheme))
                setTheme(R.style.GrayCloud);
            else if (getString(R.string.green_land).equals(newTheme))
                setTheme(R.style.GreenLand);
            else if (getString(R.string.red_line).equals(newTheme))
                setTheme(R.style.RedLine);
            else if (getString(R.string.sweet_dream).equals(newTheme))
                setTheme(R.style.SweetDream);
            else if (getString(R.string.theme_go).equals(newTheme))
                setTheme(R.style.ThemeGO);
            ((MusicPlayerApplication) getApplication()).applyTheme();
        }
    }

    @Override
    protected void onResume() {
        // Calling applyTheme on every resume lets a theme change made in another screen take
        // effect when the user returns here.
        applyTheme();
        super.onResume();
    }
}
