// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice) UploadInfo, which no registry
// serves: identifies the upload an observer event is about.
package net.gotev.uploadservice.data;

import java.io.Serializable;

public class UploadInfo implements Serializable {

  private final String uploadId;

  public UploadInfo(String uploadId) {
    this.uploadId = uploadId;
  }

  public String getUploadId() {
    return uploadId;
  }
}
