// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice) ServerResponse, which no
// registry serves: the status code and body the server answered an upload with.
package net.gotev.uploadservice.network;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class ServerResponse implements Serializable {

  private final int code;
  private final byte[] body;

  public ServerResponse(int code, byte[] body) {
    this.code = code;
    this.body = body;
  }

  public int getCode() {
    return code;
  }

  public String getBodyString() {
    return new String(body, StandardCharsets.UTF_8);
  }
}
