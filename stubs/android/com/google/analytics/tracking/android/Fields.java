// Stand-in for Google Analytics v3 (libGoogleAnalyticsServices.jar) Fields, which no registry
// serves. Only the custom dimension key the app uses.
package com.google.analytics.tracking.android;

public class Fields {

  private Fields() {
  }

  /** The parameter key of custom dimension number index, e.g. "&cd1". */
  public static String customDimension(int index) {
    return "&cd" + index;
  }
}
