/*
 * Handles a broadcast by ending the sleep timer: it clears the stored timer and its countdown
 * notification, then starts PauseMusicService in the foreground.
 */
package com.elmeno.app.musicplayer.sleeptimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

public class PauseMusicReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		pauseMusic(context, SleepTimerStore.getInstance(context), CountdownNotifier.getInstance(context));
	}

	/**
	 * Takes its collaborators as parameters; onReceive passes in the shared instances.
	 */
	void pauseMusic(Context context, SleepTimerStore sleepTimer, CountdownNotifier countdownNotifier) {
		sleepTimer.cancel();
		countdownNotifier.cancel();
		Intent intent = new Intent(context, PauseMusicService.class);
		// stop any running instance, then start the service again in the foreground
		context.stopService(intent);
		ContextCompat.startForegroundService(context, intent);
	}
}
