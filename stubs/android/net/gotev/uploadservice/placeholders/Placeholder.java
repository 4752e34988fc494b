// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice) Placeholder, which no registry
// serves: the tokens a notification text may hold for live upload values.
package net.gotev.uploadservice.placeholders;

public final class Placeholder {

  public static final String ElapsedTime = "[[ELAPSED_TIME]]";
  public static final String UploadRate = "[[UPLOAD_RATE]]";
  public static final String Progress = "[[PROGRESS]]";

  private Placeholder() {
  }
}
