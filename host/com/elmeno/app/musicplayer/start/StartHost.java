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
import android.app.Dialog;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app under Robolectric, its host, from the manifest's launcher activity,
 * with the media-library stand-in over a folder of audio files. System properties (set by
 * ./start): start.args = the views to click, in order, by id or text; start.deny = true denies the
 * storage permission; start.music = the folder of audio files (a small sample when empty);
 * start.out = where the screen PNGs go. It follows each activity that the app starts and, after
 * each step, prints the screen (with the open dialog, popup menu and newest toast) and writes a
 * PNG of it. A target is looked up in the open popup menu (an item title), else in the open
 * dialog, else in the activity, views shown on the screen first: "ID" is a view id, "ID@TEXT" the
 * view ID in the row that shows TEXT, "ID=TEXT" types TEXT into the text field ID (or sets the
 * seek bar ID to the number TEXT), "back" presses the back key, anything else is a view's text or
 * content description.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostMediaScanner.class)
public class StartHost {
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private AppHost host;
    private int step;
    private Toast lastToast;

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
        host.closeFinished();
        show(host.current());
        Intent next;
        while ((next = host.nextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== the app starts " + type.getName());
            host.start(type, next);
            host.idle(1000);
            host.closeFinished();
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
        if (clickPopupItem(target)) {
            settle();
            return;
        }
        Dialog dialog = openDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : host.current().getWindow().getDecorView();
        int equals = target.indexOf('=');
        int at = target.indexOf('@');
        String name = equals > 0 ? target.substring(0, equals) : at > 0 ? target.substring(0, at) : target;
        View view = null;
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        if (id == 0) {
            id = root.getResources().getIdentifier(name, "id", "android");
        }
        if (id != 0 && at > 0 && equals < 0) {
            // the view of that id in the row (the nearest enclosing group) that shows the text
            for (View row = findByText(root, target.substring(at + 1)); row != null && view == null;
                 row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                view = row.findViewById(id);
            }
        } else if (id != 0) {
            view = onScreenFirst(root, id);
        }
        if (equals > 0 && view instanceof SeekBar) {
            System.out.println("== set " + name + " to " + target.substring(equals + 1));
            ((SeekBar) view).setProgress(Integer.parseInt(target.substring(equals + 1).trim()));
            settle();
            return;
        }
        if (equals > 0) {
            if (!(view instanceof TextView)) {
                System.out.println("== type into " + name + ": no such text field on this screen");
                return;
            }
            System.out.println("== type \"" + target.substring(equals + 1) + "\" into " + name);
            ((TextView) view).setText(target.substring(equals + 1));
            settle();
            return;
        }
        if (view == null) {
            view = findByText(root, target);
        }
        if (view == null && "back".equals(target)) {
            System.out.println("== press back");
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                host.current().onBackPressed();
            }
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

    /** The views with that id, the first one shown on the screen, else the first one. */
    private View onScreenFirst(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        for (View view : found) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The newest dialog still showing, or null. */
    private static Dialog openDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The popup menu still showing, or null. */
    private static PopupMenu openPopupMenu() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup != null && shadowOf(popup).isShowing() ? popup : null;
    }

    /**
     * Chooses the item of that title in the open popup menu. The menu then closes, as the system
     * closes it after a choice or on a touch elsewhere, telling its dismiss listener.
     */
    private boolean clickPopupItem(String title) throws Exception {
        PopupMenu popup = openPopupMenu();
        if (popup == null) {
            return false;
        }
        boolean chosen = false;
        for (int i = 0; i < popup.getMenu().size() && !chosen; i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                System.out.println("== choose " + title);
                popup.getMenu().performIdentifierAction(item.getItemId(), 0);
                chosen = true;
            }
        }
        popup.dismiss();
        Field listener = PopupMenu.class.getDeclaredField("mOnDismissListener");
        listener.setAccessible(true);
        PopupMenu.OnDismissListener onDismiss = (PopupMenu.OnDismissListener) listener.get(popup);
        if (onDismiss != null) {
            onDismiss.onDismiss(popup);
        }
        return chosen;
    }

    /** The view showing that text or description, one shown on the screen first. */
    private View findByText(View root, String text) {
        List<View> found = new ArrayList<>();
        collectText(root, text, found);
        for (View view : found) {
            if (view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private void collectText(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text, found);
            }
        }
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
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog open = openDialog();
        if (open != null) {
            // the dialog's window drawn over the screen, centred, on a dimmed background
            View window = open.getWindow().getDecorView();
            canvas.drawARGB(128, 0, 0, 0);
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File(folder, String.format("step-%02d.png", step));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("   dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("   toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        PopupMenu popup = openPopupMenu();
        if (popup != null) {
            System.out.println("   popup menu:");
            for (int i = 0; i < popup.getMenu().size(); i++) {
                if (popup.getMenu().getItem(i).isVisible()) {
                    System.out.println("     \"" + popup.getMenu().getItem(i).getTitle() + "\"");
                }
            }
        }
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
        if (view instanceof Checkable && ((Checkable) view).isChecked()) {
            line.append(" [checked]");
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
