// Stand-in for Google Analytics v3 (libGoogleAnalyticsServices.jar) EasyTracker, which no registry
// serves. It keeps the calls the app makes and records nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {

  private static EasyTracker instance;

  private EasyTracker() {
  }

  public static synchronized EasyTracker getInstance(Context context) {
    if (instance == null) {
      instance = new EasyTracker();
    }
    return instance;
  }

  /** Drops the hit: this stand-in sends nothing anywhere. */
  public void send(Map<String, String> params) {
  }

  /**
   * Empty here, unlike Google Analytics v3, which can send a screen hit.
   */
  public void activityStart(Activity activity) {
  }

  public void activityStop(Activity activity) {
  }
}
