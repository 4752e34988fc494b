// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The registry serves it,
// but it starts only with the maker's Firebase configuration and Crashlytics build id, which the
// project does not hold, and reports to Google's servers. Messages and non-fatal exceptions go to
// logcat instead.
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
