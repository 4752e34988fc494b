// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice) UploadNotificationConfig,
// which no registry serves. The stand-in shows no upload notifications, so the values given are
// not kept.
package net.gotev.uploadservice.data;

public class UploadNotificationConfig {

  public UploadNotificationConfig(String notificationChannelId, boolean isRingToneEnabled,
      UploadNotificationStatusConfig progress, UploadNotificationStatusConfig success,
      UploadNotificationStatusConfig error, UploadNotificationStatusConfig cancelled) {
  }
}
