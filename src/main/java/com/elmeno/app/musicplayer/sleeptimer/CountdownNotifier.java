/*
 * Posts and removes the ongoing notification that tells the user when the sleep timer ends, shown
 * in the device's time format. One shared instance, kept in a static map, holds the notification
 * manager, resources and a time-format source. show builds a fresh notification from an end time
 * and posts it under id 35, and cancel removes that id, so repeated show calls replace one
 * notification instead of stacking new ones.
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

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CountdownNotifier {
	private final Context context;
	private final NotificationManager notificationManager;
	private final Resources resources;
	private final TimeFormatProvider timeFormatProvider;
	/**
	 * Only getInstance writes this map, always under the key "instance", so it holds at most one
	 * notifier.
	 */
	private static ConcurrentMap<String, CountdownNotifier> instances = new ConcurrentHashMap();

	private CountdownNotifier(Context context) {
		this(context, (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE),
				context.getApplicationContext().getResources(), new TimeFormatProvider(context.getApplicationContext()));
	}

	/**
	 * Package-private so the manager, resources and format source can be passed in. The context is
	 * reduced to the application context, so the shared instance never keeps an activity alive.
	 */
	CountdownNotifier(Context context, NotificationManager notificationManager, Resources resources,
					  TimeFormatProvider timeFormatProvider) {
		this.context = context.getApplicationContext();
		this.notificationManager = notificationManager;
		this.resources = resources;
		this.timeFormatProvider = timeFormatProvider;
	}


	public static CountdownNotifier getInstance(Context context) {
		if(context == null) {
			throw new NullPointerException("Argument context cannot be null");
		} else {
			// putIfAbsent returns null when this call's notifier was stored, so the stored one is
			// read back. Otherwise it returns the earlier notifier, and the one just built is
			// dropped.
			CountdownNotifier instance = (CountdownNotifier)instances.putIfAbsent("instance", new CountdownNotifier(context));
			return instance == null?instances.get("instance"):instance;
		}
	}

	private Notification buildNotification(Date date) {
		String time = timeFormatProvider.getTimeFormat().format(date);

		String title = resources.getString(R.string.countdown_notification_title);
		String text = resources.getString(R.string.countdown_notification_text, time);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// On Android O and later a notification must name a channel. "sleep_time" differs from
			// PauseMusicNotifier's "sleep_timer", so the two notifications live in separate
			// channels.
			NotificationChannel notificationChannel = new NotificationChannel("sleep_time", "Stop", NotificationManager.IMPORTANCE_LOW);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null)
			{notificationManager.createNotificationChannel(notificationChannel);}
		}

		Intent activityintent = new Intent(context, TimerActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 8, activityintent, PendingIntent.FLAG_UPDATE_CURRENT);




		// Ongoing and not auto-cancelled, so it stays until cancel runs; tapping it opens
		// TimerActivity.
		return new NotificationCompat.Builder(context, "sleep_time").setContentTitle(title).setContentText(text).setTicker(title).
				setSmallIcon(R.drawable.ic_launcher_black).setPriority(0).setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(false).build();
	}

	public void show(Date date) {
		Notification notification = buildNotification(date);
		notificationManager.notify(35, notification);
	}

	public void cancel() {
		notificationManager.cancel(35);
	}

	public static class TimeFormatProvider {
		private final Context context;

		public TimeFormatProvider(Context context) {
			this.context = context;
		}

		public DateFormat getTimeFormat() {
			return android.text.format.DateFormat.getTimeFormat(context);
		}
	}
}
