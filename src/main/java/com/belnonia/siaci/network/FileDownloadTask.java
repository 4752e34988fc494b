/*
 * Downloads a file in the background with FileDownloader into a "siaciAppDataPdf" directory under
 * the app's internal files directory. The URL and a file name come from the constructor, and the
 * first execute argument is passed alongside them as the destination name. The File goes to an
 * ApiCallback on the main thread. An ApiException from the download is reported as an HTTP error
 * with its code, and any other exception as a failure.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.belnonia.siaci.error.ApiException;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.FileDownloader;

import java.io.File;

public class FileDownloadTask extends AsyncTask<String, Integer, File> {

    private Exception error;
    private String url, fileName;
    private Context context;

    private ApiTask.ApiCallback<File> callback;
    private static final String TAG = FileDownloadTask.class.getSimpleName();

    public FileDownloadTask(ApiTask.ApiCallback<File> callback, Context context, String fileName, String url) {
        this.fileName = fileName;
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(String... params) {
        String destinationfile = null;
        // Calling execute with no arguments records an error instead of throwing, so the callback
        // still gets onFailure.
        if (params.length > 0) {
            destinationfile = params[0];
        } else {
            error = new Exception("No file name given");
            return null;
        }

        try {
            Log.i(TAG, url);
            return downloadFile(url, destinationfile);
        } catch (Exception ex) {
            error = ex;
            AppUtils.logError(error);
        }
        return null;
    }

    @Override
    protected void onPostExecute(File file) {

        if (callback != null) {
            if (error != null) {
                // The ApiException's error code becomes the argument to onHttpError, so callers
                // handle it like a web service status.
                if (error instanceof ApiException) {
                    callback.onHttpError(((ApiException) error).getErrorCode());
                } else {
                    callback.onFailure(error);
                }
            } else {
                callback.onSuccess(file);
            }
        }

        // The callback has already run at this point; the superclass call comes after it.
        super.onPostExecute(file);
    }


    private File downloadFile(String urlString, String destinationFile) throws Exception {

        final FileDownloader downloader = new FileDownloader();
        // The directory path is built from the application context, so it does not depend on which
        // component created the task.
        String appDir = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "siaciAppDataPdf";
        Log.i(TAG, "Download start");
        File file = downloader.downloadFile(urlString, appDir, destinationFile, this.fileName);

        Log.i(TAG, "Download end");
        // Grant read access on the download directory for the file provider
        Uri uri = Uri.parse(appDir);
        this.context.getApplicationContext().grantUriPermission("com.belnonia.siaci.fileprovider", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return file;
    }
}
