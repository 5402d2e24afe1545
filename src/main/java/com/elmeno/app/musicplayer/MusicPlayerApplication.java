package com.elmeno.app.musicplayer;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.elmeno.app.musicplayer.di.ApplicationComponent;
import com.elmeno.app.musicplayer.di.DaggerApplicationComponent;
import com.elmeno.app.musicplayer.di2.AppModule;
import com.elmeno.app.musicplayer.utils.jobs.DailyJobCreator;
import com.elmeno.app.musicplayer.utils.jobs.DailyNotificationJob;
import com.elmeno.library.common.theme.ThemeResolver;
import com.evernote.android.job.JobManager;
import com.thefinestartist.Base;

/**
 * Builds the app graph once at start; screens, services and widgets reach it statically.
 */
public class MusicPlayerApplication extends Application {
    private static ApplicationComponent appComponent;

    /**
     * The graph is built as soon as the application has its context: the widget providers inject
     * themselves when they are built, which a host may do before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appComponent = DaggerApplicationComponent.builder().applicationModule(new AppModule(this)).build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Base.initialize(this);
        applyTheme();
        JobManager.create(this).addJobCreator(new DailyJobCreator());
        DailyNotificationJob.scheduleDailyJob();
    }

    public static ApplicationComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Sets the theme chosen in the settings on the application context.
     */
    public void applyTheme() {
        String theme = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("app_theme", getString(R.string.theme_go));
        setTheme(ThemeResolver.resolveTheme(this, theme));
    }
}
