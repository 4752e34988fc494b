/*
 * Shows a contact page fetched from the web service in a WebView. onCreate binds the view, then
 * loadContent shows a loading indicator and runs a DocumentTask. Its callback either loads the
 * returned HTML or shows a no-connection message, and closing that message finishes the activity.
 */
package com.belnonia.siaci.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.webkit.WebView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.network.DocumentTask;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

/**
 * Activity which displays the contact page in a web view.
 */
public class ContactUsActivity extends BaseActivity2 {

    private WebView webView;

    private void loadContent() {

        // A null response is handled like a failure. Only the success path calls removeDialog.
        ActivityCallback activityCallback = new ActivityCallback<String>(this) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    byte[] data = response.getBytes();
                    // Passing "base64" as the encoding makes the WebView decode the payload
                    // itself, so '#' or '%' in the HTML are not read as URL escapes.
                    String encodedString = Base64.encodeToString(data, Base64.NO_PADDING);
                    webView.loadData(encodedString, "text/html; charset=UTF-8", "base64");
                } else {
                    DialogUtils.CloseListener listener = () -> ContactUsActivity.this.finish();
                    ContactUsActivity.this.showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), listener);
                }
                ContactUsActivity.this.removeDialog();
            }

            @Override
            public void onFailure(Exception e) {
                DialogUtils.CloseListener listener = () -> ContactUsActivity.this.finish();
                ContactUsActivity.this.showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), listener);
            }
        };

        DocumentTask request = new DocumentTask(activityCallback, getString(R.string.webservice_url), this, SiaciApplication.getLoggedUserKey(), false);
        new Handler().post(() -> showLoading());
        // The task gets no parameters. The thread pool executor runs it alongside other tasks
        // instead of in the default serial queue.
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.wv_contact_us);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        bindViews();
        loadContent();
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_contact_us;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
