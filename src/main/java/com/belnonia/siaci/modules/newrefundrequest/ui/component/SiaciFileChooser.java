/*
 * Compound view with a tap target for adding an attachment, which then asks whether to take a
 * photo or pick a file. A tap registers this view with the hosting ToolbarActivity and requests
 * storage write permission; the source dialog opens when requestPermission returns 1, and
 * onComplete, the permission callback, opens it too. The camera and the file picker are started
 * through the activity given to setActivity, with request codes 110 and 109, so that activity
 * receives the results. Until setActivity is called, both launches only log an error and return.
 */
package com.belnonia.siaci.modules.newrefundrequest.ui.component;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.BaseActivity;
import com.belnonia.siaci.activities.ToolbarActivity;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.CrashReporter;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.PermissionUtils;

import java.io.File;
import java.util.List;

public class SiaciFileChooser extends LinearLayout implements PermissionUtils.PermissionCallback {

  /**
   * The constructing context, cast to Activity for inflation and to ToolbarActivity on tap, so
   * this view must live in such an activity.
   */
  private Context context;
  /**
   * Target for startActivityForResult; it stays null until setActivity is called.
   */
  private ToolbarActivity activity;

  private void initView() {
    ((Activity) context).getLayoutInflater().inflate(R.layout.component_file_browser, this);
    // Only the file_type_add row reacts to taps.
    LinearLayout viewById = findViewById(R.id.file_type_add);
    viewById.setOnClickListener(createClickListener());
  }

  private void launchFilePicker() {
    if (activity == null) {
      Log.e("FileChooserError", "You must register activity for result callback");
      return;
    }
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    //sets the select file to all types of files
    intent.setType("*/*");
    //allows to select data and return it
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    //starts new activity to select file and return data
    try {
      // The result arrives in the registered activity's onActivityResult with request code 109.
      activity.startActivityForResult(
          Intent.createChooser(intent, "Select a File to Upload"), 109);
    } catch (
        ActivityNotFoundException e) {
      // Thrown when no app can handle the chooser; the user sees a toast and the error is logged.
      Toast.makeText(context, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
      AppUtils.logError(e);
    }
  }

  private void launchCamera() {
    if (activity == null) {
      Log.e("FileChooserError", "You must register activity for result callback");
      return;
    }
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Photos go under app-private storage, and every capture reuses picture.jpg, so each new photo
    // overwrites the previous one.
    String dirPath =
        context.getApplicationContext().getFilesDir().getAbsolutePath()
            + File.separator
            + "siaciAppDatapictures";

    File newdir = new File(dirPath);
    if (!newdir.exists()) {
      newdir.mkdirs();
    }
    File file = new File(newdir, "picture.jpg");

    // The camera app cannot write to private files directly, so it receives a content URI from the
    // FileProvider registered under this authority.
    Uri pictureUri =
        FileProvider.getUriForFile(context.getApplicationContext(),
            "com.belnonia.siaci.fileprovider", file);

    // write data to uri
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);

    PackageManager packageManager = activity.getPackageManager();
    List<ResolveInfo> resInfoList =
        packageManager.queryIntentActivities(
            cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
    // Grants read and write access on the URI to every app that can handle the capture intent,
    // since they could not reach it otherwise.
    for (ResolveInfo resolveInfo : resInfoList) {
      String packageName = resolveInfo.activityInfo.packageName;
      activity.grantUriPermission(packageName, pictureUri,
          Intent.FLAG_GRANT_WRITE_URI_PERMISSION
              | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    // resolveActivity returns null when no camera app exists; in that case the error is reported
    // and a toast is shown.
    if (cameraIntent.resolveActivity(packageManager) != null) {
      // The result arrives with request code 110, and the photo itself is written to pictureUri.
      activity.startActivityForResult(cameraIntent, 110);
    } else {
      CrashReporter.INSTANCE.logError("Camera launch error",
          new Exception("Camera Error"), "SiaciFileChooser");
      Toast.makeText(context, "Please install a Camera.", Toast.LENGTH_SHORT).show();
    }
  }

  public SiaciFileChooser(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }

  private View.OnClickListener createClickListener() {
    return new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The hosting context must be a ToolbarActivity; the cast fails otherwise.
        ToolbarActivity activity = (ToolbarActivity) context;
        activity.setFileChooser(SiaciFileChooser.this);
        if (activity == null) return;

        // Request code 4 identifies this permission request; any return value other than 1 leaves
        // the dialog closed here.
        if (PermissionUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4)
            == 1) {
          showSourceDialog();
        }
      }
    };
  }

  public void setActivity(ToolbarActivity activity) {
    this.activity = activity;
  }

  /**
   * Item 0 launches the camera, and any other index launches the file picker.
   */
  public void showSourceDialog() {
    final CharSequence[] options = {
        LanguageManager.translate("YRR_STEP3_TAKE_PHOTO"),
        LanguageManager.translate("YRR_STEP3_DOWNLOAD_DOCUMENT")
    };

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
    alertDialog.setTitle(LanguageManager.translate("YRR_STEP3_ADD_ATTACHEMENT"));
    alertDialog.setItems(
        options,
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
              launchCamera();
            } else {
              launchFilePicker();
            }
          }
        });
    alertDialog.show();
  }

  /**
   * Permission callback that opens the source dialog once the request completes.
   */
  @Override public void onComplete() {
    showSourceDialog();
  }
}
