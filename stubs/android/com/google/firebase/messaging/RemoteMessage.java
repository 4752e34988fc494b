// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
// which the registry serves; stood in for with FirebaseMessagingService (see there).
// A message is made from its data Bundle, with the notification payload
// under the FCM keys gcm.n.title, gcm.n.body and gcm.n.android_channel_id.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

  public static final String KEY_TITLE = "gcm.n.title";
  public static final String KEY_BODY = "gcm.n.body";
  public static final String KEY_CHANNEL_ID = "gcm.n.android_channel_id";

  private final Bundle bundle;

  public RemoteMessage(Bundle bundle) {
    this.bundle = bundle;
  }

  /** The notification payload, or null for a data-only message. */
  public Notification getNotification() {
    if (bundle.getString(KEY_TITLE) == null && bundle.getString(KEY_BODY) == null) {
      return null;
    }
    return new Notification(bundle.getString(KEY_TITLE), bundle.getString(KEY_BODY),
        bundle.getString(KEY_CHANNEL_ID));
  }

  public static class Notification {

    private final String title;
    private final String body;
    private final String channelId;

    Notification(String title, String body, String channelId) {
      this.title = title;
      this.body = body;
      this.channelId = channelId;
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }

    public String getChannelId() {
      return channelId;
    }
  }
}
