// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice-okhttp) OkHttpStack, which no
// registry serves. Uploads run through the OkHttpClient given here.
package net.gotev.uploadservice.okhttp;

import net.gotev.uploadservice.network.ServerResponse;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStack {

  private final OkHttpClient client;

  public OkHttpStack(OkHttpClient client) {
    this.client = client;
  }

  /** Runs the request and returns the server's status code and body, whatever the code. */
  public ServerResponse execute(Request request) throws IOException {
    try (Response response = client.newCall(request).execute()) {
      ResponseBody body = response.body();
      return new ServerResponse(response.code(), body != null ? body.bytes() : new byte[0]);
    }
  }
}
