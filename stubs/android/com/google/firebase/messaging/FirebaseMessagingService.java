// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:firebase-messaging),
// which the registry serves, but its messages and tokens come only from Google's servers (through
// Play services), for the maker's Firebase configuration, which the project does not hold.
// No push channel exists here: a message reaches the service only when
// some code starts it with an Intent of action com.google.firebase.MESSAGING_EVENT whose extras are
// the message's data (see RemoteMessage), or com.google.firebase.messaging.NEW_TOKEN with a "token"
// extra.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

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
        onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
      } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
        onNewToken(intent.getStringExtra(EXTRA_TOKEN));
      }
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
