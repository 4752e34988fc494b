// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice) MultipartUploadRequest, which no
// registry serves. startUpload sends a multipart/form-data POST through the OkHttpClient of
// UploadServiceConfig's httpStack on a background thread, retrying failed attempts up to
// maxRetries times, and reports each step to the registered RequestObservers on the main thread:
// progress when an attempt starts, success with an answer of the server in 200..399 (code and
// body), error for another answer or when no attempt got one, then completion. Notifications are
// not shown.
package net.gotev.uploadservice.protocols.multipart;

import android.content.Context;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.gotev.uploadservice.UploadServiceConfig;
import net.gotev.uploadservice.data.BroadcastData;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.network.ServerResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.functions.Function2;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MultipartUploadRequest {

  private static final String TAG = "UploadService";

  private final Context context;
  private final String serverUrl;
  private final List<File> files = new ArrayList<>();
  private final List<String> fileParameterNames = new ArrayList<>();
  private final List<String[]> headers = new ArrayList<>();
  private String uploadId = UUID.randomUUID().toString();
  private int maxRetries = 3;

  public MultipartUploadRequest(Context context, String serverUrl) {
    this.context = context.getApplicationContext();
    this.serverUrl = serverUrl;
  }

  public MultipartUploadRequest addFileToUpload(String filePath, String parameterName)
      throws FileNotFoundException {
    File file = new File(filePath);
    if (!file.isFile()) {
      throw new FileNotFoundException(filePath);
    }
    files.add(file);
    fileParameterNames.add(parameterName);
    return this;
  }

  public MultipartUploadRequest setUploadID(String uploadId) {
    this.uploadId = uploadId;
    return this;
  }

  /** Accepted for the caller's sake; the stand-in shows no upload notifications. */
  public MultipartUploadRequest setNotificationConfig(
      Function2<Context, String, UploadNotificationConfig> config) {
    return this;
  }

  public MultipartUploadRequest setMaxRetries(int maxRetries) {
    this.maxRetries = maxRetries;
    return this;
  }

  public MultipartUploadRequest addHeader(String name, String value) {
    headers.add(new String[] {name, value});
    return this;
  }

  /** Starts the upload on a background thread and returns its id at once. */
  public String startUpload() {
    final Request request = buildRequest();
    final UploadInfo info = new UploadInfo(uploadId);
    new Thread(new Runnable() {
      @Override public void run() {
        upload(request, info);
      }
    }, "upload-" + uploadId).start();
    return uploadId;
  }

  private Request buildRequest() {
    MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    for (int i = 0; i < files.size(); i++) {
      File file = files.get(i);
      String contentType = URLConnection.guessContentTypeFromName(file.getName());
      body.addFormDataPart(fileParameterNames.get(i), file.getName(), RequestBody.create(
          MediaType.parse(contentType != null ? contentType : "application/octet-stream"), file));
    }
    Request.Builder request = new Request.Builder().url(serverUrl).post(body.build());
    for (String[] header : headers) {
      request.addHeader(header[0], header[1]);
    }
    return request.build();
  }

  private void upload(Request request, UploadInfo info) {
    IOException failure = null;
    for (int attempt = 0; attempt <= maxRetries; attempt++) {
      if (attempt > 0) {
        // Nothing caps this wait, while the library's UploadServiceConfig.retryPolicy stops it at
        // its maxWaitTimeSeconds: with setMaxRetries(8) the last retry waits 1000 << 7 = 128 000
        // ms.
        try {
          // 1 s before the first retry, doubling after each one.
          Thread.sleep(1000L << (attempt - 1));
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          break;
        }
      }
      broadcast(new BroadcastData(BroadcastData.Status.IN_PROGRESS, info, null, null));
      try {
        ServerResponse response = UploadServiceConfig.getHttpStack().execute(request);
        if (UploadServiceConfig.isDebug()) {
          Log.d(TAG, info.getUploadId() + " answered " + response.getCode());
        }
        // as the library: an answer outside 200..399 is an error ("Upload error"), not retried
        boolean successful = response.getCode() >= 200 && response.getCode() <= 399;
        broadcast(new BroadcastData(successful ? BroadcastData.Status.SUCCESS : BroadcastData.Status.ERROR,
            info, response, successful ? null : new Throwable("Upload error")));
        failure = null;
        break;
      } catch (IOException e) {
        Log.w(TAG, info.getUploadId() + " attempt " + (attempt + 1) + " failed", e);
        failure = e;
      }
    }
    if (failure != null) {
      broadcast(new BroadcastData(BroadcastData.Status.ERROR, info, null, failure));
    }
    broadcast(new BroadcastData(BroadcastData.Status.COMPLETED, info, null, null));
  }

  private void broadcast(BroadcastData data) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(data.toIntent());
  }
}
