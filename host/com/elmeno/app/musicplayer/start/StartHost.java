package com.elmeno.app.musicplayer.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.TransferServer;

/**
 * The start: runs the app under Robolectric, its host, from the manifest's launcher activity,
 * with the media-library stand-in over a folder of audio files and the stand-in servers.
 * System properties (set by ./start): start.args = the views to click, in order, by id or text
 * (or content description), in the topmost window first; "id=text" types text into a view and
 * "back" presses the back key; start.deny = true denies the storage permission; start.music = the
 * folder of audio files (a small sample when empty); start.prefs = "key=value;..." settings put
 * before the launch (e.g. transfer_url of another run's transfer server); start.wait = seconds
 * the app runs on after the clicks, shown whenever its screen changes; transfer.lifetime = the
 * seconds a transfer key lasts (600); start.out = where the screen PNGs go. The external storage
 * is target/storage. It follows each activity that the app starts and, after each step, prints
 * the screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private AppHost host;
    private int step;
    private Toast toast;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String music = System.getProperty("start.music", "");
        File folder = music.isEmpty() ? SampleMusic.make(new File("target/sample-music")) : new File(music);
        System.out.println("== media library: " + folder.getPath());
        // The external storage is a folder of its own that outlives the run, as a device's does.
        File storage = new File("target/storage").getAbsoluteFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        System.out.println("== external storage: " + storage.getPath());
        host = new AppHost(folder);
        TransferServer transfer = new TransferServer();
        transfer.setKeyLifetime(Long.getLong("transfer.lifetime", 600));
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("transfer_url", transfer.start());
        for (String pref : System.getProperty("start.prefs", "").split(";")) {
            if (pref.contains("=")) {
                prefs.putString(pref.substring(0, pref.indexOf('=')), pref.substring(pref.indexOf('=') + 1));
            }
        }
        prefs.commit();
        System.out.println("== transfer server: " + PreferenceManager.getDefaultSharedPreferences(app).getString("transfer_url", ""));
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
        runOn(Integer.getInteger("start.wait", 0));
    }

    /** Runs the app on for some seconds in real time, showing its screen whenever it changes. */
    private void runOn(int seconds) throws Exception {
        String last = screenText(host.current());
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(200);
            host.idle(200);
            String now = screenText(host.current());
            if (!now.equals(last)) {
                last = now;
                show(host.current());
            }
        }
    }

    private String screenText(Activity activity) {
        StringBuilder text = new StringBuilder(String.valueOf(ShadowToast.getTextOfLatestToast()));
        for (View root : windows(activity)) {
            print(root, "", text);
        }
        return text.toString();
    }

    /** The activity's window and the windows over it (dialogs, popups), the topmost last. */
    private List<View> windows(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> result = new ArrayList<>();
        result.add(decor);
        for (int i = all.indexOf(decor) + 1; i > 0 && i < all.size(); i++) {
            if (all.get(i).isShown()) {
                result.add(all.get(i));
            }
        }
        return result;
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
        String name = target.contains("=") ? target.substring(0, target.indexOf('=')) : target;
        List<View> windows = windows(activity);
        View view = null;
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        for (int i = windows.size() - 1; i >= 0 && view == null; i--) {
            view = id != 0 ? windows.get(i).findViewById(id) : null;
            if (view == null && !target.contains("=")) {
                view = findByText(windows.get(i), target);
            }
        }
        for (int i = windows.size() - 1; i >= 0 && view == null && !target.contains("="); i--) {
            if (clickListItem(windows.get(i), target)) {
                System.out.println("== click " + target);
                settle();
                return;
            }
        }
        if (view == null && target.equals("back")) {
            System.out.println("== back");
            View top = windows.get(windows.size() - 1);
            if (top == windows.get(0)) {
                activity.onBackPressed();
            } else {
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            settle();
            return;
        }
        if (view == null) {
            System.out.println("== click " + target + ": no such view on this screen");
            return;
        }
        if (target.contains("=")) {
            System.out.println("== type " + target);
            ((TextView) view).setText(target.substring(target.indexOf('=') + 1));
            settle();
            return;
        }
        System.out.println("== click " + target);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Clicks the item of a list (a popup menu, say) whose text is given, shown or scrolled off. */
    private boolean clickListItem(View view, String text) {
        if (view instanceof AdapterView && view.isShown()) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getCount(); position++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(position)))) {
                    list.performItemClick(null, position, list.getItemIdAtPosition(position));
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickListItem(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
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
        List<View> windows = windows(activity);
        View root = windows.get(0);
        File folder = new File(System.getProperty("start.out", "target/screens"));
        folder.mkdirs();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            StringBuilder text = new StringBuilder();
            print(window, "  ", text);
            System.out.print(window == root ? text : "  (window over it)\n" + text);
            // A window over the activity is drawn in the middle of the screen, over a shade.
            canvas.save();
            if (window != root) {
                canvas.drawColor(0x66000000);
                canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File(folder, String.format("step-%02d.png", step));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("   toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    private void print(View view, String indent, StringBuilder out) {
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
            out.append(line).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
