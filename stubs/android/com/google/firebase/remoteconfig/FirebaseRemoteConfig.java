// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, the pre-20 API with
// activateFetched), which no registry serves here. It answers from the in-app defaults set with
// setDefaults(xml resource); fetch does no network and completes at once with nothing fetched.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

  private static FirebaseRemoteConfig instance;

  private final Map<String, String> defaults = new HashMap<>();
  private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

  private FirebaseRemoteConfig() {
  }

  public static synchronized FirebaseRemoteConfig getInstance() {
    if (instance == null) {
      instance = new FirebaseRemoteConfig();
    }
    return instance;
  }

  public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    // Only stored for getInfo: with no fetching, developer mode changes nothing here, unlike the
    // library, where it lifts fetch throttling.
    this.settings = settings;
  }

  public FirebaseRemoteConfigInfo getInfo() {
    final FirebaseRemoteConfigSettings current = settings;
    return new FirebaseRemoteConfigInfo() {
      @Override public FirebaseRemoteConfigSettings getConfigSettings() {
        return current;
      }
    };
  }

  /**
   * Replaces the defaults with the ones of an XML resource shaped as
   * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}.
   */
  public synchronized void setDefaults(int resourceId) {
    Map<String, String> read = new HashMap<>();
    XmlResourceParser parser =
        FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
    try {
      String tag = null;
      String key = null;
      String value = null;
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
          event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          tag = parser.getName();
        } else if (event == XmlPullParser.TEXT) {
          if ("key".equals(tag)) {
            key = parser.getText();
          } else if ("value".equals(tag)) {
            value = parser.getText();
          }
        } else if (event == XmlPullParser.END_TAG) {
          tag = null;
          if ("entry".equals(parser.getName())) {
            if (key != null) {
              read.put(key, value != null ? value : "");
            }
            key = null;
            value = null;
          }
        }
      }
    } catch (XmlPullParserException | IOException e) {
      throw new IllegalArgumentException("Unreadable remote config defaults", e);
    } finally {
      parser.close();
    }
    defaults.clear();
    defaults.putAll(read);
  }

  /** No server is asked: the task succeeds at once and nothing new is fetched. */
  public Task<Void> fetch(long cacheExpirationSeconds) {
    return Tasks.forResult(null);
  }

  /** Nothing is ever fetched, so there is nothing to activate and the defaults stay in force. */
  public boolean activateFetched() {
    return false;
  }

  /** The default value of key, or the empty string when it has none. */
  public synchronized String getString(String key) {
    if (defaults.containsKey(key)) {
      return defaults.get(key);
    }
    return "";
  }
}
