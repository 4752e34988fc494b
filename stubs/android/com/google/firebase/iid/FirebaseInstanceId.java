// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), whose token would need
// Google's servers and the maker's Firebase configuration, which the project does not hold.
// The token here is a random UUID made once and kept in the app's SharedPreferences, and handed to
// the app's messaging service when made, as the library does.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.UUID;

public class FirebaseInstanceId {

  private static final String PREFS = "com.google.firebase.iid.standin";
  private static final String KEY_TOKEN = "token";

  private static FirebaseInstanceId instance;

  private final Context context;

  private FirebaseInstanceId(Context context) {
    this.context = context;
  }

  public static synchronized FirebaseInstanceId getInstance() {
    if (instance == null) {
      instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }
    return instance;
  }

  /** This install's token: made on first use (and sent to onNewToken), then the same value on every call. */
  public synchronized String getToken() {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String token = prefs.getString(KEY_TOKEN, null);
    if (token == null) {
      token = UUID.randomUUID().toString();
      prefs.edit().putString(KEY_TOKEN, token).commit();
      FirebaseMessagingService.deliverNewToken(context, token);
    }
    return token;
  }
}
