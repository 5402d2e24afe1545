/*
 * Runs as a sticky started service that watches the external audio MediaStore table and posts a
 * notification when a burst of freshly written audio files appears. The notification opens the
 * song list on the recently-added category. onStartCommand registers a single content observer. On
 * each change, the observer looks up the newest-added audio row. If that row's file was modified
 * within the last 3 seconds, its URI is counted once into pendingCount and a countdown is
 * (re)started. When the countdown finishes, ScanTimer decides from the count whether to notify and
 * then resets it. The observer's Handler is created on the thread that runs onStartCommand, so the
 * observer and the timers share addedPaths, seenUris and pendingCount on that looper.
 */
package com.elmeno.app.musicplayer.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.list.ListMusicActivity;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class MusicTrackerService extends Service {
    private NotificationManagerCompat notifier;
    /**
     * Every post uses the same id, so a new notification replaces the previous one. The id is also
     * put into the activity intent.
     */
    public final int notificationId = 22;
    /**
     * The same id names the channel created on API 26+ and is given to the builder.
     */
    String channelId = "musicBg";

    private File currentFile;
    private ScanTimer scanTimer;
    private ContentObserver audioObserver;

    /**
     * Holds paths already seen; only the first sighting of a path restarts the timer. Entries are
     * never removed.
     */
    private ArrayList<String> addedPaths = new ArrayList<>();
    /**
     * Holds URIs already counted, so each URI adds to pendingCount at most once for the service's
     * lifetime.
     */
    private ArrayList<Uri> seenUris = new ArrayList<>();
    /**
     * Counts distinct new URIs in the current timer round. onFinish resets it to 0.
     */
    private int pendingCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works when started.
        return null;
    }

    DaoSession database;

    private SharedPreferences preferences;


    @Override
    public void onCreate() {
        super.onCreate();
        notifier = NotificationManagerCompat.from(this);
        MusicPlayerApplication.getAppComponent().inject(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Sets a 5-second window. Ticks every second have no effect because onTick is empty.
        scanTimer = new ScanTimer(5000,1000);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The null check stops repeated start commands from registering a second observer. The
        // preference defaults to true when unset, and either the read or the write storage
        // permission is enough.
        if (audioObserver == null && preferences.getBoolean("isShowNotification", true) && (ContextCompat.checkSelfPermission(MusicTrackerService.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(MusicTrackerService.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            // notifyForDescendants is true, so a change to any row URI under the audio table
            // reaches onChange. The observer is assigned to the field as it is passed in.
            this.getContentResolver().registerContentObserver(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, audioObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    // This queries the whole table, not the changed uri, and treats the most
                    // recently added row as the affected file.
                    final FileInfo file = queryAudioFile(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    if (file != null) {
                        currentFile = new File(file.file.getPath());
                        Date d = new Date(currentFile.lastModified());
                        // A file modified at t and seen at t+2500 passes, since 2500 ≤ 3000. A
                        // missing file has lastModified 0, so it fails this check.
                        if (System.currentTimeMillis() - d.getTime() <= 3000) {

                            // Counting happens before the path filter below, so excluded paths
                            // still raise pendingCount.
                            if (!seenUris.contains(uri)) {
                                seenUris.add(uri);
                                pendingCount++;
                                c.a.a_2.a("count="+String.valueOf(pendingCount));
                            }
                            // Paths containing this fixed marker string skip the timer handling
                            // but have already been counted.
                            if (!file.file.getPath().contains("WhatsApp")) {
                                Song newSong = new Song();

                                // Only a path's first sighting replaces the timer through
                                // restartTimer.
                                if (!addedPaths.contains(currentFile.getPath())) {
                                    addedPaths.add(currentFile.getPath());
                                    newSong.setPath(currentFile.getPath());
                                    if (scanTimer != null) {
                                        scanTimer.restartTimer();
                                    }
                                }
                                // start() sets the end time to 5 seconds from now, so each
                                // qualifying change pushes the onFinish check further out.
                                if (scanTimer != null) {
                                    scanTimer.start();
                                }
                            }
                        }
                    }
                }
            });
        }
        // START_STICKY asks the system to recreate the service after it is killed. The intent
        // argument is never read, so a null intent on restart is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (audioObserver != null) {
            // The registration is released and the field is cleared, so the observer stops
            // receiving changes after destruction.
            getContentResolver().unregisterContentObserver(audioObserver);
            audioObserver = null;
        }
        super.onDestroy();
    }


    /**
     * Pairs the file with the MIME type read from the same MediaStore row.
     */
    private class FileInfo {
        private File file;
        private String mimeType;

        FileInfo(File file, String mimeType) {
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private FileInfo queryAudioFile(Uri uri) {
        // A null projection returns all columns. Sorting by date_added DESC puts the most recently
        // added row first.
        Cursor cursor = getContentResolver().query(uri, null, null, null, "date_added DESC");

        FileInfo file = null;
        // A null cursor or an empty table yields null, which onChange treats as nothing to do.
        if (cursor != null && cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the DATA or MIME_TYPE
            // column is absent.
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
            file = new FileInfo(new File(path), mimeType);
        }

        // The cursor is closed whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }
        return file;
    }

    /**
     * Times a 5-second quiet window after the last qualifying change, then checks the count once.
     */
    public class ScanTimer extends CountDownTimer {

        private ScanTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Intermediate ticks are ignored; only the end of the countdown matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Needs at least 4 distinct uris within the round; each round starts counting anew.
            if (pendingCount > 3) {
                NotificationCompat.Builder builder = buildNotification();
                if (builder != null) {
                    notifier.notify(notificationId, builder.build());
                }



            }
            // The count is reset whether or not a notification was posted, but seenUris is kept,
            // so a URI counted in an earlier round cannot be counted again.
            pendingCount = 0;
        }

        /**
         * Cancels the timer currently held in the service field, which is not necessarily this
         * instance, and replaces it with a fresh 5-second timer that ticks every 1 ms and starts
         * at once.
         */
        public void restartTimer(){
            scanTimer.cancel();
            scanTimer = new ScanTimer(5000,1L);
            scanTimer.start();
        }
    }



    /**
     * On API 26+ the channel is created on every call. Re-creating an existing channel id does not
     * change the importance already set.
     */
    private NotificationCompat.Builder buildNotification() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(
                            channelId, "MediaService",
                            NotificationManager.IMPORTANCE_MAX);
                    NotificationManager nM = (NotificationManager) getSystemService(
                            Context.NOTIFICATION_SERVICE);

                    if (nM != null) {
                        nM.createNotificationChannel(channel);
                    }
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MusicTrackerService.this, channelId);
                Intent scanIntent = new Intent(this, ListMusicActivity.class);
                // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK
                // replaces any existing task, so the list opens fresh.
                scanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                scanIntent.putExtra("list_data", new Category(R.string.recently_added, getString(R.string.recently_added), true));
                scanIntent.putExtra("notificationID", notificationId);

                // FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 0, so
                // the latest extras are delivered.
                PendingIntent pINewScan = PendingIntent.getActivity(this,
                        0, scanIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationCompat.Action aScanList = new NotificationCompat.Action(R.mipmap.ic_launcher, getApplicationContext().getResources().getString(R.string.show_songs), pINewScan);
                // Tapping the notification and tapping the action both use pINewScan.
                // setAutoCancel dismisses the notification on tap, and setOnlyAlertOnce keeps a
                // re-post under the same id silent.
                builder.setContentIntent(pINewScan).setAutoCancel(true).setOnlyAlertOnce(true)
                        .setContentText(getString(R.string.new_music_found))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.new_music_found)))
                        .setPriority(Notification.PRIORITY_MAX).addAction(aScanList).setVisibility(Notification.VISIBILITY_PUBLIC);
                // The colorPrimary tint from the theme is applied only when supportsColor returns
                // true; otherwise just the icon is set.
                if(com.elmeno.library.common.util.DeviceUtils.supportsColor()) {
                    builder.setSmallIcon(R.drawable.ic_launcher_black).setColor(ThemeUtils.getThemeColor(R.attr.colorPrimary, getApplicationContext()));
                }else{
                    builder.setSmallIcon(R.drawable.ic_launcher_black);
                }
                return builder;

    }
}
