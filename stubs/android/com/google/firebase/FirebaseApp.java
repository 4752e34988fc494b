// Stand-in for Firebase Common's FirebaseApp (com.google.firebase:firebase-common), kept only as
// the source of the application Context for the other Firebase stand-ins. The real one is set up
// by a manifest ContentProvider from the maker's Firebase configuration (google_app_id, google_api_key),
// which the project does not hold; this one takes the running Application from the framework.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

  private static FirebaseApp instance;

  private final Context applicationContext;

  private FirebaseApp(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  /**
   * Built on first call from the running Application, where the library throws
   * IllegalStateException until the default app is initialized.
   */
  public static synchronized FirebaseApp getInstance() {
    if (instance == null) {
      instance = new FirebaseApp(currentApplication());
    }
    return instance;
  }

  public Context getApplicationContext() {
    return applicationContext;
  }

  /** The running process's Application, read through the framework's ActivityThread. */
  private static Context currentApplication() {
    try {
      Object app = Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication").invoke(null);
      if (app != null) {
        return (Context) app;
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("FirebaseApp: no Application available", e);
    }
    throw new IllegalStateException("FirebaseApp: no Application available");
  }
}
