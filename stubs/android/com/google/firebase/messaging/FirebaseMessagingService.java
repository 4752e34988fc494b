// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:firebase-messaging),
// which the registry serves, but its messages and tokens come only from Google's servers (through
// Play services), for the maker's Firebase configuration, which the project does not hold.
// No push channel exists here: a message reaches the service only when
// some code starts it with an Intent of action com.google.firebase.MESSAGING_EVENT whose extras are
// the message's data (see RemoteMessage), or com.google.firebase.messaging.NEW_TOKEN with a "token"
// extra, which deliverNewToken sends when the install's token is made (see FirebaseInstanceId).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;

public class FirebaseMessagingService extends Service {

  public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
  public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
  public static final String EXTRA_TOKEN = "token";

  /** Called for each message delivered to this service. */
  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  /** Called when the registration token changes. */
  public void onNewToken(String token) {
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
        Bundle extras = intent.getExtras();
        // Every message reaches onMessageReceived here; with the app in the background, the
        // library shows a notification message itself instead of calling it.
        onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
      } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
        onNewToken(intent.getStringExtra(EXTRA_TOKEN));
      }
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  /**
   * Hands a new token to the app's messaging service (the one declared for MESSAGING_EVENT) by the
   * NEW_TOKEN intent, on the main thread, as the library does. Robolectric, the host here, runs no
   * service that is only started, so the service is made and run here.
   */
  public static void deliverNewToken(final Context context, String token) {
    final Intent intent = new Intent(ACTION_NEW_TOKEN).putExtra(EXTRA_TOKEN, token);
    List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
        new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName()), 0);
    if (services.isEmpty()) {
      return;
    }
    final String name = services.get(0).serviceInfo.name;
    new Handler(Looper.getMainLooper()).post(() -> {
      try {
        FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(name).newInstance();
        service.attachBaseContext(context);
        service.onCreate();
        service.onStartCommand(intent, 0, 1);
        service.onDestroy();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
