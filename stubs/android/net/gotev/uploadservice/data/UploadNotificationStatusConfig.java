// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice) UploadNotificationStatusConfig,
// which no registry serves: the title and message of one upload state's notification. The
// stand-in shows no upload notifications, so they are not kept.
package net.gotev.uploadservice.data;

public class UploadNotificationStatusConfig {

  public UploadNotificationStatusConfig(String title, String message) {
  }
}
