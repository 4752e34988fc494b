// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice) UploadServiceConfig, which no
// registry serves. It holds the HTTP stack the uploads go through; notifications are not shown,
// so the channel is not kept.
package net.gotev.uploadservice;

import android.app.Application;

import net.gotev.uploadservice.okhttp.OkHttpStack;

import okhttp3.OkHttpClient;

public final class UploadServiceConfig {

  private static OkHttpStack httpStack;
  private static boolean debug;

  private UploadServiceConfig() {
  }

  /** Sets whether uploads are logged; the stand-in shows no notifications on any channel. */
  public static void initialize(Application context, String defaultNotificationChannel,
      boolean debug) {
    UploadServiceConfig.debug = debug;
  }

  public static synchronized OkHttpStack getHttpStack() {
    // Defaults to an OkHttp stack on first use, where the library's default is HurlStack.
    if (httpStack == null) {
      httpStack = new OkHttpStack(new OkHttpClient());
    }
    return httpStack;
  }

  public static synchronized void setHttpStack(OkHttpStack stack) {
    httpStack = stack;
  }

  public static boolean isDebug() {
    return debug;
  }
}
