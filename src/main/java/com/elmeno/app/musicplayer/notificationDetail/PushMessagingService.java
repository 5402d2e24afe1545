/*
 * Turns each push message's data payload into a NotificationData and makes sure the "push" channel
 * exists on Android 8 and later. It then posts a notification, titled with the message, whose tap
 * hands the whole message to the detail screen.
 */
package com.elmeno.app.musicplayer.notificationDetail;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.NotificationData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the messages pushed to the topic "all" (SplashActivity subscribes to it) and posts
 * notification 40, whose tap opens NotificationDetailActivity with the message.
 */
public class PushMessagingService extends FirebaseMessagingService {
    private String channelId = "push";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // A key missing from the payload gives a null field.
        NotificationData notification = new NotificationData(data.get("title"), data.get("imageUrl"), data.get("content"));

        // Channels exist only from API 26 on, and a channel is created before every post. Creating
        // one that already exists keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nM != null) {
                nM.createNotificationChannel(new NotificationChannel(channelId, "Notifications",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        Intent detail = new Intent(this, NotificationDetailActivity.class);
        detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        detail.putExtra("Notification", notification);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the newest message.
        PendingIntent open = PendingIntent.getActivity(this, 0, detail, PendingIntent.FLAG_UPDATE_CURRENT);

        // The fixed id makes each new message replace the one still shown. Auto-cancel removes the
        // notification when it is tapped.
        NotificationManagerCompat.from(this).notify(40, new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher_black).setContentTitle(notification.getTitle())
                .setContentIntent(open).setAutoCancel(true).build());
    }
}
