/*
 * Posts and removes a second sleep-timer notification, whose title and text come from the
 * paused-music string resources. One shared instance, kept in a static map, builds the
 * notification on demand and posts or cancels it under id 1. Tapping it opens TimerActivity.
 */
package com.elmeno.app.musicplayer.sleeptimer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elmeno.app.musicplayer.R;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PauseMusicNotifier {
	private static ConcurrentMap<String, PauseMusicNotifier> instances = new ConcurrentHashMap();
	private final Context context;
	private final NotificationManager notificationManager;
	private final Resources resources;

	private PauseMusicNotifier(Context context) {
		this(context, (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE), context.getApplicationContext().getResources());
	}

	private PauseMusicNotifier(Context context, NotificationManager notificationManager, Resources resources) {
		// Keeps the application context rather than the one passed in, so the shared instance held
		// in the static map never retains an activity.
		this.context = context.getApplicationContext();
		this.notificationManager = notificationManager;
		this.resources = resources;
	}

	public static PauseMusicNotifier getInstance(Context context) {
		if(context == null) {
			throw new NullPointerException("Argument context cannot be null");
		} else {
			// A notifier is built on every call. putIfAbsent keeps only the first one stored, and
			// returns null exactly when this call's object became the stored one.
			PauseMusicNotifier instance = (PauseMusicNotifier)instances.putIfAbsent("instace", new PauseMusicNotifier(context));
			return instance == null?instances.get("instace"):instance;
		}
	}

	Notification buildNotification() {
		String title = this.resources.getString(R.string.paused_music_notification_title);
		String text = this.resources.getString(R.string.paused_music_notification_text);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channel id "sleep_timer" is separate from the countdown's "sleep_time". Creating a
			// channel that already exists on each build leaves its importance as it was.
			NotificationChannel nc = new NotificationChannel("sleep_timer","Pause",NotificationManager.IMPORTANCE_LOW);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			if(notificationManager!=null)
			{notificationManager.createNotificationChannel(nc);}
		}

		Intent activityIntent = new Intent(context,TimerActivity.class);
		PendingIntent activityPendi = PendingIntent.getActivity(context, 2, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Unlike the countdown notification, this one is not ongoing and is auto-cancelled on tap.
		// Public visibility lets its content show on the lock screen.
		return new NotificationCompat.Builder(context,"sleep_timer").setContentTitle(title).setContentText(text).setTicker(title).setSmallIcon(R.drawable.ic_launcher_black).
			setPriority(Notification.PRIORITY_DEFAULT).setVisibility(Notification.VISIBILITY_PUBLIC).setContentIntent(activityPendi).setAutoCancel(true).build();
	}

	public void show() {
		Notification notification = this.buildNotification();
		// cancel uses the same id 1. SetTimerActivity and TimerActivity call cancel before a new
		// timer starts.
		this.notificationManager.notify(1, notification);
	}

	public void cancel() {
		this.notificationManager.cancel(1);
	}
}
