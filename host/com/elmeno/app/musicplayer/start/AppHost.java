package com.elmeno.app.musicplayer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import com.mpatric.mp3agic.Mp3File;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.MediaLibraryProvider;

/**
 * What the Android system does for the app under Robolectric: the media library over a folder,
 * the app's own services (created on start or bind, their binders handed to bindService, their
 * start commands run, by class or by action) and the activities the app starts (with the result of
 * one started for a result handed back when it finishes).
 */
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Screens started for a result: the screen waiting for it and its request code. */
    private final Map<Activity, ShadowActivity.IntentForResult> waiting = new HashMap<>();
    private final Map<Activity, Activity> callers = new HashMap<>();

    public AppHost(File musicFolder) throws Exception {
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        MediaLibraryProvider.setFolder(musicFolder);
        playableFiles(musicFolder);
        for (ServiceInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (!declaresOnBind(Class.forName(info.name))) {
                continue;
            }
            Intent intent = new Intent().setClassName(app, info.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    service(info.name).get().onBind(intent));
        }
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

    /** The app's service of that class, created once. */
    public ServiceController<? extends Service> service(String name) throws Exception {
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
            services.put(name, service);
        }
        return service;
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        Activity caller = activities.isEmpty() ? null : current();
        ShadowActivity.IntentForResult request = null;
        while (caller != null && (request = shadowOf(caller).getNextStartedActivityForResult()) != null
                && !request.intent.filterEquals(intent)) {
            request = null;
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        controller.setup();
        if (request != null && request.requestCode >= 0) {
            waiting.put(controller.get(), request);
            callers.put(controller.get(), caller);
        }
        return controller.get();
    }

    /** Hands the result of each screen started for one, once it finishes, to the screen that asked. */
    private void deliverResults() {
        for (Activity done : new ArrayList<>(waiting.keySet())) {
            if (done.isFinishing()) {
                shadowOf(callers.remove(done)).callOnActivityResult(waiting.remove(done).requestCode,
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
        }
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
        deliverResults();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app started, or null; intents to the system are passed over. */
    public Intent nextStartedActivity() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                return next;
            }
            System.out.println("== the app asks the system: " + next);
        }
        return null;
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
}
