package com.elmeno.app.musicplayer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.mpatric.mp3agic.Mp3File;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import butterknife.internal.DebouncingOnClickListener;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.di2.NetworkModule;
import com.elmeno.app.musicplayer.player.PlayerServiceConnector;
import media.MediaLibraryProvider;
import server.LastFmServer;
import server.RadioServer;

/**
 * What the Android system does for the app under Robolectric: the media library over a folder,
 * which is also the device's storage (its media scanner rescans the folder on each
 * ACTION_MEDIA_SCANNER_SCAN_FILE broadcast), the app's own services (created on start or bind,
 * their binders handed to bindService, their start commands run, by class or by action), the web
 * services (stand-ins on 127.0.0.1, started once, the app's base-URL settings pointing at them
 * unless a test has set them) and the activities the app starts (an activity started for a
 * result hands it back to its caller when it finishes). Picasso loads pictures from 127.0.0.1
 * only.
 */
public class AppHost {
    /** The stand-ins of the web services, which tests may give more data. */
    public static final LastFmServer lastFm = new LastFmServer();
    public static final RadioServer radio = new RadioServer();
    private static String lastFmUrl;
    private static String radioUrl;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> covered = new HashSet<>();
    private final Set<ActivityController<? extends Activity>> destroyed = new HashSet<>();
    /** Started for a result: the intent (until started) or the activity, to its caller's controller and the request code. */
    private final Map<Object, Object[]> forResult = new HashMap<>();
    /** The last request for a result that the app made to the system (a file to pick): its caller's controller and the request code. */
    public Object[] systemRequest;

    public AppHost(File musicFolder) throws Exception {
        freshProcess();
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        MediaLibraryProvider.setFolder(musicFolder);
        ShadowEnvironment.setExternalStorageDirectory(musicFolder.getAbsoluteFile().toPath());
        // mounted, with 4 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(musicFolder.getAbsoluteFile(), 2 << 20, 1 << 20, 1 << 20);
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MediaLibraryProvider.rescan();
            }
        }, scan);
        playableFiles(musicFolder);
        LoopbackPicasso.install(app);
        if (lastFmUrl == null) {
            lastFmUrl = lastFm.start();
            radioUrl = radio.start();
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        settings.edit()
                .putString(NetworkModule.LASTFM_URL_KEY, settings.getString(NetworkModule.LASTFM_URL_KEY, lastFmUrl))
                .putString(DashboardMusicActivity.RADIO_URL_KEY, settings.getString(DashboardMusicActivity.RADIO_URL_KEY, radioUrl))
                .commit();
        for (String stream : radio.streams()) {
            // the device's media player plays the radio stand-in's streams
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(settings.getString(DashboardMusicActivity.RADIO_URL_KEY, radioUrl)
                    + "streams/" + stream), null), new ShadowMediaPlayer.MediaInfo(RadioServer.STREAM_SECONDS * 1000, 0));
        }
        for (ServiceInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (!declaresOnBind(Class.forName(info.name))) {
                continue;
            }
            Intent intent = new Intent().setClassName(app, info.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    service(info.name).get().onBind(intent));
        }
        // as on a device, unbinding ends a connection without onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /**
     * The device's media player plays the audio files of the folder, opened by path or by file
     * descriptor, for as long as their MPEG frames last.
     */
    private static void playableFiles(File folder) throws Exception {
        DataSource.setFileDescriptorTransform((descriptor, offset) -> {
            try {
                Field fd = FileDescriptor.class.getDeclaredField("fd");
                fd.setAccessible(true);
                return new File("/proc/self/fd/" + fd.getInt(descriptor)).getCanonicalPath();
            } catch (Exception e) {
                return descriptor + "@" + offset;
            }
        });
        File[] files = folder == null ? null : folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                playableFiles(file);
            } else if (file.getName().endsWith(".mp3")) {
                int duration = (int) new Mp3File(file.getPath()).getLengthInMilliseconds();
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getCanonicalPath()),
                        new ShadowMediaPlayer.MediaInfo(duration, 0));
            }
        }
    }

    private static boolean declaresOnBind(Class<?> type) {
        try {
            type.getDeclaredMethod("onBind", Intent.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * The app starts in a fresh process: the process-wide state that Robolectric keeps from an
     * earlier test's app is reset (the player connector's bindings, ButterKnife's click gate,
     * left closed by a click whose reopening never ran).
     */
    private static void freshProcess() throws Exception {
        Field connections = PlayerServiceConnector.class.getDeclaredField("connections");
        connections.setAccessible(true);
        ((Map<?, ?>) connections.get(null)).clear();
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
    }

    /** The app's service of that class, created once. */
    public ServiceController<? extends Service> service(String name) throws Exception {
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
            services.put(name, service);
        }
        return service;
    }

    /** Starts the activity on top of the current one, which is paused and stopped (covered). */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<? extends Activity> below = top();
        if (below != null) {
            below.pause().stop();
            covered.add(below);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        Object[] caller = forResult.remove(intent);
        if (caller != null) {
            forResult.put(controller.get(), caller);
        }
        controller.setup();
        return controller.get();
    }

    /** Runs the main looper on and carries out the service starts queued meanwhile. */
    public void idle(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null && app.getPackageName().equals(intent.getPackage())) {
                // An intent by action goes to the app's service whose intent-filter takes it.
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                component = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                service(component.getClassName()).withIntent(intent).startCommand(0, ++startId);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        returnResults();
        settleStack();
    }

    /** Finished activities are destroyed, and the one then on top, if it was covered, comes back. */
    private void settleStack() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing() && destroyed.add(controller)) {
                if (!covered.remove(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && covered.remove(top)) {
            top.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ActivityController<? extends Activity> top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** A finger drags the list row that holds the view across its list to the left and lifts. */
    public void swipe(View view) throws Exception {
        View row = rowOf(view);
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, list.getWidth() * 0.9f, y, list.getWidth() * 0.1f, y);
    }

    /** A finger holds the row's drag handle, moves the row onto the other row (onto) of its list, and lifts. */
    public void drag(View row, View handle, View onto) throws Exception {
        RecyclerView list = (RecyclerView) row.getParent();
        Rect at = new Rect();
        handle.getDrawingRect(at);
        list.offsetDescendantRectToMyCoords(handle, at);
        float y = at.exactCenterY();
        // the held row's edge goes a quarter row past the far edge of the row it goes onto
        float toY = y + onto.getTop() - row.getTop() + Math.signum(onto.getTop() - row.getTop()) * row.getHeight() / 4f;
        touch(list, at.exactCenterX(), y, at.exactCenterX(), toY);
    }

    /** The list row (a RecyclerView's child) that holds the view, or null. */
    public static View rowOf(View view) {
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /**
     * A finger presses the list at (x, y), moves to (toX, toY) over ten frames and lifts. While it
     * is down the device draws a frame each 16 ms of its clock: Robolectric's Choreographer, left
     * unpaused, runs a frame as soon as one is asked for and moves the clock on by one, so a list
     * that asks for the next frame in each frame while a row is held (ItemTouchHelper's scroll at
     * the list's edge) would run the clock on by minutes within one idle.
     */
    private void touch(RecyclerView list, float x, float y, float toX, float toY) throws Exception {
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        try {
            long down = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 10; step++) {
                idle(16);
                list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
            }
            idle(16);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        } finally {
            ShadowChoreographer.setPaused(paused);
        }
        idle(1000);
    }

    /**
     * Runs the app (main looper, queued service starts) until the condition holds, giving the
     * app's background threads real time too; false after the timeout.
     */
    public boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle(100);
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    /**
     * What the system's job scheduler does when the time of the scheduled job tagged tag comes:
     * runs it in android-job's job service. The job's result, or null when none is scheduled.
     */
    public Job.Result runJob(String tag) {
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(tag)) {
            JobProxy.Common common = new JobProxy.Common(
                    Robolectric.buildService(PlatformJobService.class).create().get(), new JobCat("AppHost"), request.getJobId());
            JobRequest pending = common.getPendingRequest(true, true);
            return pending == null ? null : common.executeJobRequest(pending, null);
        }
        return null;
    }

    /**
     * Waits in real time while the app's work on other threads (RxJava schedulers, OkHttp calls,
     * AsyncTasks, plain pools) runs and reaches the main thread, running it there, until all has
     * been quiet for quietMillis (20 seconds at most).
     */
    public void awaitBackground(long quietMillis) throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20_000;
        while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                idle(0);
                quietSince = System.currentTimeMillis();
            } else if (workersBusy()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static boolean workersBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            Thread.State state = thread.getState();
            boolean worker = name.startsWith("Rx") || name.startsWith("OkHttp") || name.startsWith("AsyncTask")
                    || name.startsWith("pool-") || name.startsWith("Picasso");
            if (worker && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** Hands the result of each finished activity that was started for one to its caller. */
    private void returnResults() {
        for (Iterator<Map.Entry<Object, Object[]>> i = forResult.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<Object, Object[]> entry = i.next();
            if (entry.getKey() instanceof Activity && ((Activity) entry.getKey()).isFinishing()) {
                i.remove();
                ShadowActivity finished = shadowOf((Activity) entry.getKey());
                ActivityController<?> caller = (ActivityController<?>) entry.getValue()[0];
                shadowOf(caller.get()).callOnActivityResult((Integer) entry.getValue()[1],
                        finished.getResultCode(), finished.getResultIntent());
            }
        }
    }

    /** The next activity that the app started, or null; intents to the system are passed over. */
    public Intent nextStartedActivity() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult asked = activities.isEmpty() ? null
                    : shadowOf(current()).getNextStartedActivityForResult();
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                if (asked != null && asked.intent.filterEquals(next) && asked.requestCode >= 0) {
                    forResult.put(next, new Object[]{controllerOf(current()), asked.requestCode});
                }
                return next;
            }
            if (asked != null && asked.intent.filterEquals(next) && asked.requestCode >= 0
                    && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                systemRequest = new Object[]{controllerOf(current()), asked.requestCode};
            }
            System.out.println("== the app asks the system: " + next);
        }
        return null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("Not started by the host: " + activity);
    }

    /** The newest started activity that is not finishing (the first one if all are). */
    public Activity current() {
        for (int i = activities.size() - 1; i > 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i).get();
            }
        }
        return activities.get(0).get();
    }

    /** The view showing text, one on the screen first (a pager keeps its other pages beside it). */
    public static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        for (View view : found) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
