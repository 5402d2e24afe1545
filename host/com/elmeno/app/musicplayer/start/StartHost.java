package com.elmeno.app.musicplayer.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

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
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        View view = null;
        for (int by : id != 0 ? new int[]{id, 0} : new int[]{0}) {
            for (boolean onScreen : new boolean[]{true, false}) {
                view = view != null ? view : find(root, target, by, onScreen);
            }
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

    /**
     * The first view with that id (if id is not 0), else with that text; with onScreen, only
     * among the views that show on the screen (not those of pages scrolled off it).
     */
    private View find(View view, String text, int id, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || (onScreen && !view.getGlobalVisibleRect(new Rect()))) {
            return null;
        }
        if (id != 0 ? view.getId() == id
                : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, id, onScreen);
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
