/*
 * Base class for progress notifications, built on the system notification service. The constructor
 * gets the service and makes a builder. The builder is tied to a fixed channel ID only on Android
 * O or later, and only when that channel already exists. It then applies shared defaults,
 * including an accent color and the notification ID as a string. Callers adjust the builder
 * through getBuilder, call show to post or update, and call cancel to remove it.
 */
package com.lanlazo.sdk.transfer.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanlazo.sdk.transfer.R;

public abstract class ProgressNotification {
    protected Context context;
    protected NotificationManager notificationManager;
    /**
     * Built once in the constructor and kept, so changes made through getBuilder build up across
     * repeated show calls.
     */
    protected NotificationCompat.Builder builder;
    protected int notificationId = 0;

    /**
     * Cancel Notification
     */
    public final void cancel() {
        notificationManager.cancel(notificationId);
    }

    public final NotificationCompat.Builder getBuilder() {
        return builder;
    }

    /**
     * Show or Update Notification
     */
    public final void show() {
        // Posting again with the same notificationId replaces the notification already shown, so
        // repeated calls update progress in place.
        notificationManager.notify(notificationId, builder.a());
    }

    public ProgressNotification(Context context, int notificationId) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 알림 채널 ID 획득
        boolean useChannel = false;
        // If getSystemService gave null, useChannel stays false and the builder uses the
        // constructor without a channel.
        if (notificationManager != null) {
            // getNotificationChannel exists only from API 26, so older versions skip the lookup
            // and never use a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "9_SEND_ANYWHERE_NOTIFICATION_CHANNEL";
                NotificationChannel channel = notificationManager.getNotificationChannel(id);
                useChannel = (channel != null);
            }
        }

        // Notification Builder 생성 - 설치된 안드로이드 OS 버전이 26 (Oreo) 이상이고 NotificationChannel 생성했을때만 채널 설정
        builder = useChannel ?
                new NotificationCompat.Builder(context, "9_SEND_ANYWHERE_NOTIFICATION_CHANNEL") :
                new NotificationCompat.Builder(context);

        this.notificationId = notificationId;

        // From API 23 Context.getColor is used; below that the Resources lookup is used, and a
        // literal fallback covers missing resources.
        int color = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                context.getColor(R.color.colorNotification) :
                (context.getResources() != null) ? context.getResources().getColor(R.color.colorNotification) : Color.parseColor("#FF2D55");

        // Notification 기본설정
        builder.e(true)
                .d(true)
                .a(NotificationIcon.getResourceId())
                .d(color)
                .a(String.valueOf(notificationId));
    }
}
