/*
 * Loads a bitmap for one URI off the main thread through ImageLoader, with or without its cache.
 * It then reports either the bitmap or the caught exception to a callback on the main thread.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.ImageLoader;

public class BitmapLoadTask extends AsyncTask<Uri, Void, Bitmap> {

    private Exception error;
    private BitmapCallback callback;
    private Context context;
    private boolean cacheEnabled;

    public BitmapLoadTask(BitmapCallback callback, Context context, boolean cacheEnabled) {
        this.callback = callback;
        this.context = context;
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    protected Bitmap doInBackground(Uri... params) {
        // execute must be given at least one argument, because params[0] is read without a length
        // check; any further URIs are ignored.
        final Uri uri = params[0];
        Bitmap bitmap = null;

        // A null URI skips loading, and the callback's onSuccess then receives a null bitmap.
        if (uri != null) {

            try {
                bitmap = ImageLoader.loadPhoto(uri, cacheEnabled, context);
            } catch (Exception ex) {
                AppUtils.logError(ex);
                error = ex;

            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (callback != null) {
            if (error != null) {
                callback.onFailure(error);
            } else {
                callback.onSuccess(bitmap);
            }
        }
    }

    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);
        void onFailure(Exception ex);
    }
}
