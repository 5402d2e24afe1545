package com.elmeno.app.musicplayer.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.TextView;

import com.elmeno.app.musicplayer.imean.api.ApiClient;
import com.elmeno.library.common.feedback.RetrofitFeedbackSubmitter;
import com.lanlazo.paprika.transfer.NetworkTask;

import com.elmeno.app.musicplayer.base.PlaybackController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.FeedbackServer;
import server.IMeanServer;
import server.LyricsServer;
import server.TransferServer;

/**
 * The start: runs the app under Robolectric, its host, from the manifest's launcher activity,
 * with the media-library stand-in over a folder of audio files, on a phone's screen with an
 * accelerometer. System properties (set by ./start): start.args = the steps, in order: a view to
 * click, by id, text or content description (views shown on the screen first), or ID@TEXT for the
 * view ID in the list row that shows TEXT, or ID=TEXT to type TEXT into the text field ID (or to
 * set the seek bar ID to the number TEXT); start.deny = true answers the app's request for the
 * storage permission, which is not granted at first, with a denial (else with a grant);
 * start.music = the folder of audio files (a small sample when empty), which is also the device
 * storage with its public folders; start.out = where the screen PNGs go; start.prefs = settings
 * to make first, "key=value" joined by ';'. The stand-in servers run meanwhile, the settings of
 * their base URLs pointing at them (a setting given wins, so a second start can use the transfer
 * server of a first one); transfer.lifetime = the seconds a transfer key lasts (600); the media
 * scanner's scan requests make the media library read its folder at once (HostMediaScanner). The
 * device's clock (Robolectric's SystemClock, which the app's classes that read the wall clock are
 * instrumented to read) starts at the time of day.
 * It follows each activity that the app starts (handing a result back to the activity that asked
 * for it) and, after each step, draws the screen, prints it (with a dialog or popup menu open on
 * it, the last toast, the notifications posted and the widgets placed) and writes a PNG of it. A
 * view is looked for in the open popup menu, then the open dialog, then the screen, then the
 * widgets; a view in a list row is clicked through its own click listener, or else as its list's
 * item. Steps that start with ':' act as the system or the user's keyboard:
 * <pre>
 * :back              presses Back, through the window in front (the dialog's, if one is open)
 * :type=TEXT         types TEXT into the focused (else the first) text field of the dialog
 *                    open, or of the screen, replacing its text
 * :enter             presses the keyboard's search/enter key in that field
 * :swipe=TEXT        swipes the row that shows TEXT, in a list that takes a swipe, off to the left
 * :drag=FROM>TO      moves the list row that shows FROM by its drag handle onto the row showing TO
 * :add=DIR           a download: copies DIR's files, newly dated, into the music folder's
 *                    "Added" folder, and the system's media scanner scans them at once
 * :copy=DIR          the same copy without the scan (files copied over a cable): the media
 *                    library knows them only after a scan
 * :wait=SECONDS      lets that much time pass; the app's alarms due meanwhile fire
 * :run=SECONDS       lets that much real time pass while the app's background work goes on
 *                    (a transfer, say), showing the screen whenever its dialog or toast changes
 * :clock=+N(d|h|m)   moves the device's clock forward N days, hours or minutes
 * :relaunch          the user leaves the app's screens and opens it again from the launcher
 * :notification=ID   taps the posted notification ID
 * :dismiss=ID        swipes the posted notification ID away
 * :job=TAG           the system runs the scheduled job TAG now
 * :key=NAME[*N]      presses the media button KEYCODE_NAME (N times)
 * :unplug            pulls the headset out
 * :shake             shakes the device
 * :widget=NAME       puts the app's widget NAME (its provider's class) on the home screen
 * :open=CLASS        the system starts the app's activity CLASS (short or full name) by an
 *                    explicit intent, as on a launcher's or a shell's request
 * :pick=FILE         answers the app's request to pick a file with FILE
 * :push=T|IMAGE|HTML a push message with that title, image address and HTML to the app
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone's screen; the app's classes that read the wall clock are instrumented, so that they read
// the device's clock (Robolectric's SystemClock), which the host sets to the time of day and :clock moves.
@Config(shadows = HostMediaScanner.class, qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = {
        "com.elmeno.app.musicplayer.SplashActivity", "com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity",
        "com.elmeno.app.musicplayer.utils.jobs.DailyNotificationJob", "com.elmeno.app.musicplayer.sleeptimer.SleepTimerStore"})
public class StartHost {
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private AppHost host;
    private Toast toast;
    private final IMeanServer imean = new IMeanServer();
    private final FeedbackServer feedback = new FeedbackServer();
    private final TransferServer transfer = new TransferServer();
    private int step;
    /** Held while this start runs, when no other start runs on the sample. */
    private FileLock alone;
    /** The app's widgets placed on the home screen, by name, with their ids. */
    private final Map<String, Integer> widgets = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        String music = System.getProperty("start.music", "");
        new File("target").mkdirs();
        alone = new RandomAccessFile("target/sample-music.lock", "rw").getChannel().tryLock();
        if (music.isEmpty() && alone != null) {
            // files that an earlier start's :add or :copy, its playlist backup or its cutter put
            // into the sample (not while another start runs on it)
            for (String put : new String[]{"Added", "MusicPlayer/Playlists", "Music", "Ringtones", "Alarms", "Notifications"}) {
                File[] added = new File("target/sample-music/" + put).listFiles();
                for (File file : added == null ? new File[0] : added) {
                    file.delete();
                }
            }
        }
        File folder = music.isEmpty() ? SampleMusic.make(new File("target/sample-music")) : new File(music);
        System.out.println("== media library: " + folder.getPath());
        host = new AppHost(folder);
        ShadowEnvironment.setExternalStoragePublicDirectory(folder.getAbsoluteFile().toPath());
        SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ApiClient.URL_KEY, imean.start())
                .putString(RetrofitFeedbackSubmitter.URL_KEY, feedback.start())
                .putString(NetworkTask.SERVER_URL_KEY, transfer.start());
        // the seconds a transfer key lasts, -Dtransfer.lifetime (600)
        transfer.setKeyLifetime(Long.getLong("transfer.lifetime", 600));
        for (String pref : System.getProperty("start.prefs", "").split(";")) {
            if (pref.contains("=")) {
                settings.putString(pref.substring(0, pref.indexOf('=')).trim(), pref.substring(pref.indexOf('=') + 1).trim());
            }
        }
        String lyrics = new LyricsServer()
                .put("Mira Vale", "Neon Rain", "Neon rain on an empty street\nCity lights beneath my feet")
                .put("Oscar Finch Trio", "Blue Hour", "Blue hour, the horns are low\nOne more chorus, then we go")
                .start();
        settings.putString(PlaybackController.LYRICS_URL_KEY, lyrics);
        settings.commit();
        // A second start may take the transfer server of a first one: --pref transfer_url=URL.
        System.out.println("== transfer server: "
                + PreferenceManager.getDefaultSharedPreferences(app).getString(NetworkTask.SERVER_URL_KEY, ""));
        try {
            launch(app);
        } finally {
            imean.stop();
            feedback.stop();
            transfer.stop();
        }
    }

    private void launch(Application app) throws Exception {
        shadowOf(app).denyPermissions(STORAGE);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        fromLauncher(app);
        String args = System.getProperty("start.args", "").trim();
        for (String target : args.isEmpty() ? new String[0] : args.split("\\s*,\\s*")) {
            if (!target.startsWith(":") && target.indexOf('=') > 0 && target.indexOf('@') < 0) {
                type(target.substring(0, target.indexOf('=')), target.substring(target.indexOf('=') + 1));
            } else {
                click(target);
            }
        }
    }

    /** The user opens the app from the launcher; a permission request is answered as asked. */
    private void fromLauncher(Application app) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        host.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        settle();
        answerPermissionRequest(!Boolean.getBoolean("start.deny"));
    }

    /** Runs the app on for a while and shows the screen; follows each activity started meanwhile. */
    private void settle() throws Exception {
        host.idle(1000);
        host.awaitBackground(400);
        show(host.current());
        Intent next;
        while ((next = host.nextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== the app starts " + type.getName());
            host.start(type, next);
            host.idle(1000);
            host.awaitBackground(400);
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
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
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

    /** Types the text into the text field with that id name (replacing its text). */
    private void type(String name, String text) throws Exception {
        Activity activity = host.current();
        View root = dialog() != null ? dialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = onScreenFirst(root, activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        if (view instanceof SeekBar) {
            System.out.println("== set " + name + " to " + text);
            ((SeekBar) view).setProgress(Integer.parseInt(text.trim()));
            settle();
            return;
        }
        if (!(view instanceof TextView)) {
            System.out.println("== type into " + name + ": no such text field on this screen");
            return;
        }
        System.out.println("== type \"" + text + "\" into " + name);
        ((TextView) view).setText(text);
        settle();
    }

    /** The dialog shown over the screen, or null. */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Selects the item of a navigation drawer's menu with that id name or title, shown or not. */
    private boolean clickMenuItem(View view, String target) {
        if (view instanceof NavigationView) {
            NavigationView navigation = (NavigationView) view;
            for (int i = 0; i < navigation.getMenu().size(); i++) {
                MenuItem item = navigation.getMenu().getItem(i);
                String name = item.getItemId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(item.getItemId());
                if (target.equals(name) || target.contentEquals(item.getTitle())) {
                    return navigation.getMenu().performIdentifierAction(item.getItemId(), 0);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickMenuItem(group.getChildAt(i), target)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void click(String target) throws Exception {
        if (target.startsWith(":")) {
            System.out.println("== " + target);
            command(target.substring(1));
            settle();
            return;
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (target.contentEquals(menu.getItem(i).getTitle())) {
                    System.out.println("== click menu item " + target);
                    menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                    dismiss(popup);
                    settle();
                    return;
                }
            }
            // a touch elsewhere closes the menu
            dismiss(popup);
        }
        Activity activity = host.current();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        View view = null;
        int at = target.indexOf('@');
        int id = activity.getResources().getIdentifier(at > 0 ? target.substring(0, at) : target, "id", activity.getPackageName());
        if (id != 0 && at > 0) {
            // ID@TEXT: the view ID in the row (the nearest enclosing group) that shows TEXT
            for (View row = findByText(root, target.substring(at + 1)); row != null && view == null;
                 row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                view = row.findViewById(id);
            }
        } else if (id != 0) {
            view = onScreenFirst(root, id);
        }
        if (view == null) {
            view = findByText(root, target);
        }
        if (view == null && root != activity.getWindow().getDecorView()) {
            root = activity.getWindow().getDecorView();
            view = id != 0 ? onScreenFirst(root, id) : null;
            view = view != null ? view : findByText(root, target);
        }
        for (Map.Entry<String, Integer> widget : widgets.entrySet()) {
            View shown = view == null ? widgetManager().getViewFor(widget.getValue()) : null;
            if (shown != null) {
                view = id != 0 ? shown.findViewById(id) : findByText(shown, target);
            }
        }
        if (view == null && clickNotificationAction(target)) {
            settle();
            return;
        }
        if (view == null && clickMenuItem(activity.getWindow().getDecorView(), target)) {
            System.out.println("== click " + target + " (menu item)");
            settle();
            return;
        }
        if (view == null) {
            System.out.println("== click " + target + ": no such view on this screen");
            return;
        }
        System.out.println("== click " + target);
        for (View item = view; item.getParent() instanceof View; item = (View) item.getParent()) {
            if (item.hasOnClickListeners()) {
                // a view in a row with its own listener (the row itself, or a button in it)
                break;
            }
            if (item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private void command(String command) throws Exception {
        String name = command.contains("=") ? command.substring(0, command.indexOf('=')) : command;
        String value = command.contains("=") ? command.substring(command.indexOf('=') + 1) : "";
        Activity activity = host.current();
        switch (name) {
            case "back":
                // the key goes to the window in front: the dialog's, else the activity's
                Window window = dialog() != null ? dialog().getWindow() : activity.getWindow();
                window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "type":
                textField(activity).setText(value);
                break;
            case "enter":
                textField(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "clock":
                long millis = Long.parseLong(value.replaceAll("[^0-9-]", ""))
                        * (value.endsWith("d") ? 86_400_000L : value.endsWith("h") ? 3_600_000L : 60_000L);
                SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + millis);
                System.out.println("== the device's clock shows " + new Date(SystemClock.uptimeMillis()));
                break;
            case "relaunch":
                // the user leaves the app's screens with Back, then opens it from the launcher
                for (ActivityController<? extends Activity> open : host.activities) {
                    open.get().finish();
                }
                host.idle(1000);
                fromLauncher(activity.getApplication());
                break;
            case "key":
                mediaButton(value);
                break;
            case "unplug":
                activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
                break;
            case "shake":
                SensorManager sensors = (SensorManager) activity.getApplication().getSystemService(Context.SENSOR_SERVICE);
                // a swing of about 3.2 g
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                        sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{30f, 0f, 9.81f}).build());
                break;
            case "widget":
                placeWidget(activity.getApplication(), value);
                break;
            case "open":
                open(activity.getApplication(), value);
                break;
            case "dismiss":
                Notification swiped = shadowOf(notifications()).getNotification(Integer.parseInt(value));
                if (swiped == null) {
                    System.out.println("== no notification " + value);
                } else {
                    notifications().cancel(Integer.parseInt(value));
                    if (swiped.deleteIntent != null) {
                        swiped.deleteIntent.send();
                    }
                }
                break;
            case "pick":
                Object[] asked = host.systemRequest;
                if (asked == null) {
                    System.out.println("== the app asks for no file");
                } else {
                    host.systemRequest = null;
                    Uri picked = Uri.fromFile(new File(value).getAbsoluteFile());
                    System.out.println("== picked " + picked);
                    shadowOf(((ActivityController<?>) asked[0]).get()).callOnActivityResult((Integer) asked[1],
                            Activity.RESULT_OK, new Intent().setData(picked));
                }
                break;
            case "push":
                String[] parts = value.split("\\|", 3);
                activity.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName())
                        .putExtra("title", parts[0]).putExtra("imageUrl", parts.length > 1 ? parts[1] : "")
                        .putExtra("content", parts.length > 2 ? parts[2] : ""));
                host.idle(100);
                host.awaitBackground(400);
                break;
            case "swipe":
                swipe(activity, value);
                break;
            case "drag":
                drag(activity, value.substring(0, value.indexOf('>')), value.substring(value.indexOf('>') + 1));
                break;
            case "add":
            case "copy":
                addMusic(new File(value), name.equals("add"));
                break;
            case "wait":
                waitFiringAlarms((long) (Double.parseDouble(value) * 1000));
                break;
            case "run":
                runOn(Double.parseDouble(value));
                break;
            case "notification":
                Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Integer.parseInt(value));
                if (notification == null) {
                    System.out.println("== no notification " + value);
                } else {
                    notification.contentIntent.send();
                }
                break;
            case "job":
                System.out.println("== job " + value + " ran: " + host.runJob(value));
                // its lookups and pictures, on other threads, finish
                host.awaitBackground(1500);
                break;
            default:
                System.out.println("== unknown step :" + command);
        }
    }

    /**
     * Lets that much time pass on the device; each alarm of the app's that falls due meanwhile
     * fires at its time (an RTC alarm by the device's clock, an elapsed one by the time since boot).
     */
    private void waitFiringAlarms(long millis) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            ShadowAlarmManager.ScheduledAlarm next = null;
            long due = end;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
                long at = alarm.triggerAtTime - (wallClock ? SystemClock.uptimeMillis() : SystemClock.elapsedRealtime())
                        + SystemClock.uptimeMillis();
                if (at <= due) {
                    next = alarm;
                    due = at;
                }
            }
            host.idle(Math.max(0, due - SystemClock.uptimeMillis()));
            if (next == null) {
                return;
            }
            System.out.println("== alarm fires: " + (next.operation != null ? shadowOf(next.operation).getSavedIntent() : next.getTag()));
            alarms.fireAlarm(next);
        }
    }

    /**
     * A media button pressed: NAME is a KeyEvent key without its KEYCODE_ prefix, NAME*N presses
     * it N times, 100 ms apart; each press goes to the app's media-button receiver.
     */
    private void mediaButton(String value) throws Exception {
        String[] key = value.split("\\*");
        int code = KeyEvent.class.getField("KEYCODE_" + key[0]).getInt(null);
        for (int i = 0; i < (key.length > 1 ? Integer.parseInt(key[1]) : 1); i++) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now, action, code, 0)));
            }
            host.idle(100);
        }
    }

    private ShadowAppWidgetManager widgetManager() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** The user puts the app's widget NAME (its provider's class name) on the home screen. */
    private void placeWidget(Application app, String name) throws Exception {
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_RECEIVERS).receivers) {
            if (receiver.name.endsWith("." + name)) {
                int id = 100 + widgets.size();
                widgets.put(name, id);
                ComponentName provider = new ComponentName(app, receiver.name);
                widgetManager().bindAppWidgetId(id, provider);
                app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
                return;
            }
        }
        System.out.println("== the app has no widget " + name);
    }

    /**
     * The system starts the app's activity CLASS (its class name, short or full) by an explicit
     * intent, as it does on a launcher's or a shell's request.
     */
    private void open(Application app, String name) throws Exception {
        for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (activity.name.equals(name) || activity.name.endsWith("." + name)) {
                Intent intent = new Intent().setClassName(app, activity.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                host.start(Class.forName(activity.name).asSubclass(Activity.class), intent);
                return;
            }
        }
        System.out.println("== the app has no activity " + name);
    }

    /** Lets real time pass, showing the screen whenever the dialog's texts or the toast change. */
    private void runOn(double seconds) throws Exception {
        String last = dialogTexts();
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            host.idle(100);
            String now = dialogTexts();
            if (!now.equals(last)) {
                last = now;
                show(host.current());
            }
        }
    }

    private String dialogTexts() {
        StringBuilder texts = new StringBuilder(String.valueOf(ShadowToast.getTextOfLatestToast()));
        List<View> shown = new ArrayList<>();
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), view -> view instanceof TextView, shown);
        }
        for (View view : shown) {
            texts.append('|').append(((TextView) view).getText());
        }
        return texts.toString();
    }

    /** The focused (else the first) text field of the dialog open, or of the screen. */
    private EditText textField(Activity activity) {
        Window window = dialog() != null ? dialog().getWindow() : activity.getWindow();
        View focused = window.getCurrentFocus();
        return focused instanceof EditText ? (EditText) focused
                : (EditText) findByType(window.getDecorView(), EditText.class);
    }

    private View findByType(View view, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drags the row showing text, in a list that takes a swipe, to the left and lifts. */
    private void swipe(Activity activity, String text) throws Exception {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), view -> view instanceof TextView
                && text.contentEquals(((TextView) view).getText()) && swipes(AppHost.rowOf(view)), found);
        if (found.isEmpty()) {
            System.out.println("== swipe " + text + ": no such row in a list that takes a swipe");
            return;
        }
        host.swipe(onScreenFirst(found));
    }

    /** Whether the row's list takes swipes: an ItemTouchHelper is attached to it. */
    private static boolean swipes(View row) {
        RecyclerView list = row == null ? null : (RecyclerView) row.getParent();
        for (int i = 0; list != null && i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return true;
            }
        }
        return false;
    }

    /**
     * A finger holds the drag handle (the view whose id names a drag) of the list row showing
     * from, moves it onto the row of the same list showing to, and lifts.
     */
    private void drag(Activity activity, String from, String to) throws Exception {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), view -> view instanceof TextView
                && from.contentEquals(((TextView) view).getText()), found);
        for (View shown : found) {
            View row = AppHost.rowOf(shown);
            View onto = row == null ? null : AppHost.rowOf(findByText((View) row.getParent(), to));
            List<View> handles = new ArrayList<>();
            collect(row == null ? shown : row, view -> view.getId() != View.NO_ID
                    && view.getResources().getResourceEntryName(view.getId()).contains("drag"), handles);
            if (onto != null && !handles.isEmpty()) {
                host.drag(row, handles.get(0), onto);
                return;
            }
        }
        System.out.println("== drag " + from + " onto " + to + ": no such rows with a drag handle in one list");
    }

    /** New audio files arrive on the device; with scan, the system's media scanner scans them. */
    private void addMusic(File from, boolean scan) throws Exception {
        File into = new File(media.MediaLibraryProvider.getFolder(), "Added");
        into.mkdirs();
        File[] files = from.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && !file.getName().startsWith(".")) {
                File copy = new File(into, file.getName());
                Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                copy.setLastModified(System.currentTimeMillis());
                System.out.println("   added " + copy.getPath());
            }
        }
        if (scan) {
            media.MediaLibraryProvider.rescan();
        }
    }

    /** Closes the popup menu as the system does, telling its dismiss listener. */
    private static void dismiss(PopupMenu popup) throws Exception {
        popup.dismiss();
        Field field = PopupMenu.class.getDeclaredField("mOnDismissListener");
        field.setAccessible(true);
        PopupMenu.OnDismissListener listener = (PopupMenu.OnDismissListener) field.get(popup);
        if (listener != null) {
            listener.onDismiss(popup);
        }
    }

    /**
     * The view with that id, one shown on the screen first: a pager keeps its other pages, and a
     * list its other rows, beside the screen.
     */
    private static View onScreenFirst(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, view -> view.getId() == id, found);
        return onScreenFirst(found);
    }

    private static View onScreenFirst(List<View> found) {
        for (View view : found) {
            if (view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, java.util.function.Predicate<View> wanted, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (wanted.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wanted, found);
            }
        }
    }

    /** The view showing that text or content description, one shown on the screen first. */
    private View findByText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription()), found);
        return onScreenFirst(found);
    }

    private void show(Activity activity) throws Exception {
        step++;
        System.out.println("== step " + step + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        // the device draws the screen first: views that scroll or settle (an opening drawer) move on
        File folder = new File(System.getProperty("start.out", "target/screens"));
        folder.mkdirs();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View over = dialog() != null ? dialog().getWindow().getDecorView() : null;
        if (over != null) {
            canvas.drawColor(0x99000000);
            canvas.translate((width - over.getWidth()) / 2f, (height - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
        print(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            System.out.println("  popup menu:");
            for (int i = 0; i < popup.getMenu().size(); i++) {
                System.out.println("    \"" + popup.getMenu().getItem(i).getTitle() + "\"");
            }
        }
        for (Map.Entry<String, Integer> widget : widgets.entrySet()) {
            System.out.println("  widget " + widget.getKey() + ":");
            if (widgetManager().getViewFor(widget.getValue()) != null) {
                print(widgetManager().getViewFor(widget.getValue()), "    ");
            }
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("  toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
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
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            line.append(" \"").append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('"');
        }
        if (view instanceof TextView && ((TextView) view).getError() != null) {
            line.append(" error: \"").append(((TextView) view).getError()).append('"');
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
