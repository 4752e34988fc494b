// Stand-in for Google Analytics v3 (libGoogleAnalyticsServices.jar) MapBuilder, which no registry
// serves. It builds the hit parameter map that EasyTracker.send takes.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

  private final Map<String, String> params = new HashMap<>();

  /** A builder for an app view (screen) hit. */
  public static MapBuilder createAppView() {
    return new MapBuilder().set("&t", "appview");
  }

  public MapBuilder set(String key, String value) {
    params.put(key, value);
    return this;
  }

  public Map<String, String> build() {
    return new HashMap<>(params);
  }
}
