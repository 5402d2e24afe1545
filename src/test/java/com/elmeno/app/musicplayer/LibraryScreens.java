package com.elmeno.app.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.start.SampleMusic;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app over the sample library (two folders, six tagged songs), its stand-in services, and the
 * events sent on its bus; with helpers to open screens, wait for them and tap their views. The
 * device plays any audio (ShadowMediaPlayer answers every source), since these tests follow play
 * requests, not sound.
 */
public class LibraryScreens {
    public final Application app = RuntimeEnvironment.getApplication();
    public final AppHost host;
    public final List<Object> events = new ArrayList<>();

    public LibraryScreens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
        host = new AppHost(SampleMusic.make(new File(app.getCacheDir(), "music")));
        MusicPlayerApplication.getAppComponent().getPreferenceHelper().observe().subscribe(events::add);
    }

    /** The dashboard on the given tab (0 songs ... 6 radio), loaded. */
    public DashboardMusicActivity dashboard(int tab) throws Exception {
        DashboardMusicActivity dashboard = host.start(DashboardMusicActivity.class, new Intent(app, DashboardMusicActivity.class));
        ((ViewPager) dashboard.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        idle();
        return dashboard;
    }

    /** The view of the shown fragment of that class. */
    public static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Starts the activity that the app asked for last, after checking its class. */
    public <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent intent = host.nextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = host.start(type, intent);
        idle();
        return activity;
    }

    public void idle() throws Exception {
        host.idle(1000);
    }

    /** Runs the app on until the condition holds (loads on other threads, the stand-ins). */
    public void until(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", host.waitFor(condition, 10_000));
    }

    /** The texts of the shown views with that id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** The titles of the songs, in order. */
    public static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    /** Taps the view showing that text under root (the nearest clickable view holding it). */
    public void tap(View root, String text) throws Exception {
        View view = AppHost.withText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }


    /** The events of that class sent on the bus so far. */
    public <T> List<T> sent(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }
}
