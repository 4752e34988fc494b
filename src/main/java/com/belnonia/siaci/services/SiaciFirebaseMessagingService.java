/*
 * Receives Firebase Cloud Messaging messages and shows those that carry a notification payload as
 * system notifications that open HomeActivity; data-only messages are ignored. The channel named
 * in the message, or the package name when none is given, is created on Android 8.0 and later
 * before posting. New registration tokens are saved through SiaciApplication.
 */
package com.belnonia.siaci.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.activities.HomeActivity;

public class SiaciFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * Obtained in onCreate, which runs before any message callback.
   */
  private NotificationManager notificationManager;
  /**
   * Incremented per message so each notification gets its own id and none is replaced; static,
   * as the service is made anew for each message.
   */
  private static int notificationId = 0;

  @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    RemoteMessage.Notification notification = remoteMessage.getNotification();
    if (notification != null) {
      // Falls back to the package name, so a channel id is always present.
      String channelId = notification.getChannelId();
      showNotification(channelId != null ? channelId : getPackageName(), notification.getTitle(),
          notification.getBody());
    }
  }

  @Override public void onNewToken(String s) {
    super.onNewToken(s);
    SiaciApplication.saveRegistrationId(this, s);
  }

  @Override public void onCreate() {
    super.onCreate();
    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
  }

  private PendingIntent createContentIntent() {
    Intent i = new Intent(this, HomeActivity.class);
    // Request code 0 with FLAG_UPDATE_CURRENT gives every notification one shared pending intent.
    return PendingIntent.getActivity(this, 0,
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private void showNotification(String channel, String title, String body) {
    Log.i("FCMService", "Received notification for : " + title);

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      // The message title also serves as the channel name; creating a channel whose id already
      // exists keeps it and can only change its name.
      createChannel(channel, title);
    }

    Notification notification = new NotificationCompat.Builder(this, channel)
        .setSmallIcon(R.drawable.ic_launcher)
        .setColor(getColor(R.color.colorTitleMSH))
        .setContentTitle(title)
        .setContentText(body)
        .setContentIntent(createContentIntent())
        .setAutoCancel(true)
        .setPriority(0)
        .build();

    // Post-increment gives ids 0, 1, 2 and so on within one process; the counter starts again at 0
    // when the process restarts.
    notificationManager.notify(notificationId++, notification);
  }

  @TargetApi(26) private void createChannel(String id, String name) {
    NotificationChannel notificationChannel =
        new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    notificationManager.createNotificationChannel(notificationChannel);
  }
}
