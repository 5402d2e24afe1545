package com.elmeno.app.musicplayer.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import com.elmeno.app.musicplayer.base.PlaybackController;

import java.io.File;
import java.io.FileOutputStream;

import server.LyricsServer;

/**
 * The start: runs the app under Robolectric, its host, from the manifest's launcher activity,
 * with the media-library stand-in over a folder of audio files. System properties (set by
 * ./start): start.args = the views to click, in order, by id or text; start.deny = true denies the
 * storage permission; start.music = the folder of audio files (a small sample when empty);
 * start.out = where the screen PNGs go. It follows each activity that the app starts and, after
 * each step, prints the screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private AppHost host;
    private int step;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String music = System.getProperty("start.music", "");
        File folder = music.isEmpty() ? SampleMusic.make(new File("target/sample-music")) : new File(music);
        System.out.println("== media library: " + folder.getPath());
        host = new AppHost(folder);
        String lyrics = new LyricsServer()
                .put("Mira Vale", "Neon Rain", "Neon rain on an empty street\nCity lights beneath my feet")
                .put("Oscar Finch Trio", "Blue Hour", "Blue hour, the horns are low\nOne more chorus, then we go")
                .start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PlaybackController.LYRICS_URL_KEY, lyrics).commit();
        System.out.println("== lyrics service: " + lyrics);
        boolean deny = Boolean.getBoolean("start.deny");
        if (deny) {
            shadowOf(app).denyPermissions(STORAGE);
        } else {
            shadowOf(app).grantPermissions(STORAGE);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        host.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        settle();
        answerPermissionRequest(!deny);
        String args = System.getProperty("start.args", "").trim();
        for (String target : args.isEmpty() ? new String[0] : args.split("\\s*,\\s*")) {
            click(target);
        }
    }

    /** Runs the app on for a while and shows the screen; follows each activity started meanwhile. */
    private void settle() throws Exception {
        host.idle(1000);
        // Work on other threads (the web services' answers) gets half a second of real time.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            host.idle(0);
        }
        show(host.current());
        Intent next;
        while ((next = host.nextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== the app starts " + type.getName());
            host.start(type, next);
            host.idle(1000);
            show(host.current());
        }
    }

    private void answerPermissionRequest(boolean granted) throws Exception {
        Activity activity = host.current();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        System.out.println("== permission request " + request.requestCode + " answered: " + (granted ? "granted" : "denied"));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    private void click(String target) throws Exception {
        Activity activity = host.current();
        View root = activity.getWindow().getDecorView();
        View view = null;
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        if (id != 0) {
            view = root.findViewById(id);
        }
        if (view == null) {
            view = findByText(root, target);
        }
        if (view == null && clickNotificationAction(target)) {
            settle();
            return;
        }
        if (view == null) {
            System.out.println("== click " + target + ": no such view on this screen");
            return;
        }
        System.out.println("== click " + target);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Taps the button of that title on one of the app's notifications, if there is one. */
    private boolean clickNotificationAction(String title) throws Exception {
        for (StatusBarNotification posted : notifications().getActiveNotifications()) {
            Notification.Action[] actions = posted.getNotification().actions;
            for (Notification.Action action : actions == null ? new Notification.Action[0] : actions) {
                if (title.contentEquals(action.title)) {
                    System.out.println("== click " + title + " on notification " + posted.getId());
                    action.actionIntent.send();
                    return true;
                }
            }
        }
        return false;
    }

    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // A button without text, such as the toolbar's drawer button, by its description.
        if (!(view instanceof TextView) && view.getContentDescription() != null
                && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        step++;
        System.out.println("== step " + step + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        for (StatusBarNotification posted : notifications().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            StringBuilder line = new StringBuilder("  notification ").append(posted.getId()).append(':');
            for (String key : new String[]{Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
                CharSequence text = notification.extras.getCharSequence(key);
                if (text != null && text.length() > 0) {
                    line.append(" \"").append(text).append('"');
                }
            }
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                line.append(" [").append(action.title).append(']');
            }
            System.out.println(line);
        }
        File folder = new File(System.getProperty("start.out", "target/screens"));
        folder.mkdirs();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(folder, String.format("step-%02d.png", step));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getId() != View.NO_ID || view instanceof TextView) {
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
