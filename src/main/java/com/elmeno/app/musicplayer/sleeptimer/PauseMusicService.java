package com.elmeno.app.musicplayer.sleeptimer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elmeno.app.musicplayer.player.PlayerService;

/**
 * Started in the foreground by PauseMusicReceiver when the sleep timer ends: pauses the player
 * service, shows the paused-music notification and stops.
 */
public class PauseMusicService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PauseMusicNotifier notifier = PauseMusicNotifier.getInstance(this);
        startForeground(1, notifier.buildNotification());
        if (PlayerService.isRunning) {
            startService(new Intent(this, PlayerService.class)
                    .setAction("com.elmeno.app.musicplayer.player.PAUSE_ACTION"));
        }
        stopForeground(true);
        notifier.show();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
