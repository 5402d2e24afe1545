package com.elmeno.app.musicplayer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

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
import java.util.List;
import java.util.Map;
import java.util.Set;

import media.MediaLibraryProvider;

/**
 * What the Android system does for the app under Robolectric: the media library over a folder,
 * the app's own services (created on start or bind, their binders handed to bindService, their
 * start commands run) and the activities the app starts.
 */
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> inBackground = new HashSet<>();
    private final Set<ActivityController<? extends Activity>> closed = new HashSet<>();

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

    /** Starts the activity in front of the others, which go to the background (paused, stopped). */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        for (ActivityController<? extends Activity> below : activities) {
            if (!inBackground.contains(below) && !closed.contains(below)) {
                below.pause().stop();
                inBackground.add(below);
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        controller.setup();
        return controller.get();
    }

    /**
     * Closes (destroys) the activities that finished; when one was in front, the newest open one
     * behind it comes back to the front (restarted, resumed).
     */
    public void closeFinished() {
        boolean front = false;
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get().isFinishing() && !closed.contains(controller)) {
                if (!inBackground.remove(controller)) {
                    controller.pause().stop();
                    front = true;
                }
                controller.destroy();
                closed.add(controller);
            }
        }
        for (int i = activities.size() - 1; front && i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (!closed.contains(controller)) {
                if (inBackground.remove(controller)) {
                    controller.restart().resume();
                }
                break;
            }
        }
    }

    /**
     * Runs the main looper on and carries out the service starts queued meanwhile; work that the
     * app's background threads hand back to the main thread meanwhile is run too.
     */
    public void idle(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        for (int i = 0; i < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                service(intent.getComponent().getClassName()).withIntent(intent).startCommand(0, ++startId);
            }
        }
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
