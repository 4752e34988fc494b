// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice) BroadcastData, which no
// registry serves: one upload event, carried in an in-process broadcast from the upload thread to
// the RequestObservers.
package net.gotev.uploadservice.data;

import android.content.Intent;

import net.gotev.uploadservice.network.ServerResponse;

import java.io.Serializable;

public class BroadcastData implements Serializable {

  public static final String ACTION = "net.gotev.uploadservice.broadcast.status";
  private static final String EXTRA = "broadcastData";

  public enum Status { IN_PROGRESS, SUCCESS, ERROR, COMPLETED }

  public final Status status;
  public final UploadInfo uploadInfo;
  public final ServerResponse serverResponse;
  public final Throwable exception;

  public BroadcastData(Status status, UploadInfo uploadInfo, ServerResponse serverResponse,
      Throwable exception) {
    this.status = status;
    this.uploadInfo = uploadInfo;
    this.serverResponse = serverResponse;
    this.exception = exception;
  }

  public Intent toIntent() {
    return new Intent(ACTION).putExtra(EXTRA, this);
  }

  /** The event an intent carries, or null when it carries none. */
  public static BroadcastData fromIntent(Intent intent) {
    return ACTION.equals(intent.getAction())
        ? (BroadcastData) intent.getSerializableExtra(EXTRA) : null;
  }
}
