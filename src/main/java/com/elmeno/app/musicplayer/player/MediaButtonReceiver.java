/*
 * Maps hardware media-button presses to player actions and sends them to PlayerService, starting
 * an activity first when the service is not running. onReceive acts only on the first down event
 * of a key. Most keys dispatch at once, but the headset hook button is counted, so one, two or
 * three quick presses mean toggle, next and previous. Counted presses become a delayed Handler
 * message, and each new press replaces any pending one, so only the final count is dispatched. A
 * partial wake lock is held while such a message is pending and is released once none remain
 * queued.
 */
package com.elmeno.app.musicplayer.player;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import com.elmeno.app.musicplayer.SplashActivity;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;

public class MediaButtonReceiver extends BroadcastReceiver {


    private final String tag = "MediaButtonReceiver";
    private final int clickMessage = 2;
    /**
     * A press less than this many milliseconds after the previous one adds to the click count. It
     * is also how long a one- or two-click series waits before being dispatched.
     */
    private final int clickWindow = 500;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * clickCount and lastEventTime carry the current series of headset hook presses between the
     * broadcasts this instance handles.
     */
    private int clickCount = 0;
    private long lastEventTime = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case clickMessage:
                    String media_action = null;
                    int click_count = msg.arg1;
                    Context context = (Context) msg.obj;
                    // arg1 holds the click count set in onReceive, and any count outside 1 to 3
                    // dispatches nothing.
                    switch (click_count) {
                        case 1:
                            media_action = "com.elmeno.app.musicplayer.player.PLAY_TOGGLE";
                            break;

                        case 2:
                            media_action = "com.elmeno.app.musicplayer.player.PLAY_NEXT";
                            break;

                        case 3:
                            media_action = "com.elmeno.app.musicplayer.player.PLAY_PREVIOUS";
                            break;
                    }
                    if (media_action != null) {
                        dispatchAction(context, media_action);
                    }

                    break;

            }
            // This runs after every message, but releaseWakeLock keeps the lock while another
            // click message is still queued.
            releaseWakeLock();
        }

    };

    private void releaseWakeLock() {
        if (!handler.hasMessages(clickMessage)) {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    private void sendDelayed(Context context, Message msg, long delay) {

// keep the device awake until the delayed click message has been handled
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "GMMusic headset button");
            }
            // Without reference counting, repeated acquires do not stack, so the single release in
            // releaseWakeLock frees the lock however many presses occurred.
            wakeLock.setReferenceCounted(false);
        }
        // The 10000 ms timeout frees the lock by itself if the message is never handled.
        wakeLock.acquire(10000);
        handler.sendMessageDelayed(msg, delay);
    }

    public void dispatchAction(Context context, String action) {

        // When the service is not running, an activity is brought up first: the dashboard if
        // storage read permission is granted, otherwise the splash screen. NEW_TASK is required
        // because the start comes from a non-activity context.
        if (!PlayerService.isRunning) {
            Intent activityIntent;
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                activityIntent = new Intent(context, DashboardMusicActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
            } else {
                activityIntent = new Intent(context, SplashActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);

            }
        }
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        // The service is started in both cases, with the action as its command, through the
        // foreground-service start that ContextCompat picks for the running API level.
        android.support.v4.content.ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String intentAction = intent.getAction();
        String command = null;
        if (intent.getAction() != null) {
            if (intentAction.equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent keyEvent = intent
                        .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (keyEvent != null) {
                    int key_code = keyEvent.getKeyCode();
                    int key_action = keyEvent.getAction();
                    long event_time = keyEvent.getEventTime();
                    // PLAY_PAUSE shares the toggle command with the headset hook but is not
                    // counted, since only KEYCODE_HEADSETHOOK takes the counting path below.
                    switch (key_code) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            Log.d(tag, "toggle");
                            command = "com.elmeno.app.musicplayer.player.PLAY_TOGGLE";
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            Log.d(tag, "stop");
                            command = "com.elmeno.app.musicplayer.player.STOP";
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            Log.d(tag, "next");
                            command = "com.elmeno.app.musicplayer.player.PLAY_NEXT";
                            break;

                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            Log.d(tag, "prev");
                            command = "com.elmeno.app.musicplayer.player.PLAY_PREVIOUS";
                            break;

                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            Log.d(tag, "play");
                            command = "com.elmeno.app.musicplayer.player.PLAY_ACTION";
                            break;

                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            Log.d(tag, "pause");
                            command = "com.elmeno.app.musicplayer.player.PAUSE_ACTION";
                            break;
                    }
                    if (command != null) {
                        // Up events are ignored, so each key acts once, on its down event.
                        if (key_action == KeyEvent.ACTION_DOWN) {
                            if (keyEvent.getRepeatCount() == 0) {
// Only consider the first event in a sequence, not the repeat events,
// so that we don't trigger in cases where the first event went to
// a different app (e.g. when the user ends a phone call by
// long pressing the headset button)
                                if (key_code == KeyEvent.KEYCODE_HEADSETHOOK) {
                                    // Example: presses at 1000, 1300 and 1600 ms give counts of 1,
                                    // 2 and 3. The first two each replace the pending message and
                                    // wait 500 ms. The third is sent with no delay as
                                    // PLAY_PREVIOUS and resets the count to 0. A press 500 ms or
                                    // more after the last one starts a new series at 1.
                                    if (event_time - lastEventTime >= clickWindow) {
                                        clickCount = 0;
                                    }
                                    clickCount++;
                                    // Removing the pending message means only the highest count in
                                    // a series is ever handled.
                                    handler.removeMessages(clickMessage);
                                    Message msg = handler.obtainMessage(clickMessage, clickCount, 0, context);

                                    // Three clicks is the longest series, so it dispatches at once
                                    // instead of waiting for more presses.
                                    long delay = clickCount < 3 ? clickWindow : 0;
                                    if (clickCount >= 3) {
                                        clickCount = 0;
                                    }
                                    lastEventTime = event_time;
                                    sendDelayed(context, msg, delay);

                                } else {
                                    dispatchAction(context, command);
                                }
                            }

                        }
                    }
                }

            }


        }

    }
}
