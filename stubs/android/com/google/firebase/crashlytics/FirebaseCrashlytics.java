// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
// serves here. Messages and non-fatal exceptions go to logcat instead of a crash report server.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

  private static final String TAG = "FirebaseCrashlytics";
  private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

  private FirebaseCrashlytics() {
  }

  public static FirebaseCrashlytics getInstance() {
    return instance;
  }

  public void log(String message) {
    Log.i(TAG, message);
  }

  public void recordException(Throwable throwable) {
    Log.w(TAG, "Non-fatal exception recorded", throwable);
  }
}
