/*
 * Shows a web page whose URL and title come from Intent extras or saved state, with JavaScript,
 * zoom controls and geolocation turned on. A progress dialog covers the first page load, and the
 * back button walks the page history before closing the activity. Subclasses can swap the layout,
 * the view binding and the page client through getLayoutResId, bindViews and createWebViewClient.
 */
package com.belnonia.siaci.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnonia.siaci.R;
import com.belnonia.siaci.util.DialogUtils;

public class WebviewActivity extends BaseActivity2 {
    /**
     * Read from EXTRA_TITLE, or SAVE_TITLE after recreation; left null when neither is present.
     */
    private String title;
    /**
     * Read from EXTRA_URL, or SAVE_URL after recreation; with no value, no page is loaded.
     */
    private String url;

    private WebView webView;

    /**
     * Grants every page's location request; passing false for retain means the grant is not
     * remembered for the origin.
     */
    public static class GeolocationChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
        }
    }

    /**
     * Loads each followed link in the same WebView and returns true, so the link is not handed to
     * another app.
     */
    public static class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(getIntent(), savedInstanceState);

        // Set before BaseActivity2.onResume, which then translates the title.
        if (title != null) {
            setTitle(title);
        }

        setContentView(getLayoutResId());
        bindViews();
        // With no URL, or no webView in the layout, the screen stays empty.
        if (url != null && webView != null) {
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setBuiltInZoomControls(true);

            webView.setWebViewClient(new LinkWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setGeolocationEnabled(true);

            webView.setWebChromeClient(new GeolocationChromeClient());

            webView.setWebViewClient(createWebViewClient());
            webView.loadUrl(url);
        }
    }

    /**
     * Saved state is read after the extras, so a saved title or URL overrides the one in the
     * Intent.
     */
    protected void restoreState(Intent args, Bundle savedState) {
        if (args != null) {
            if (args.hasExtra("EXTRA_TITLE")) {
                title = args.getStringExtra("EXTRA_TITLE");
            }
            if (args.hasExtra("EXTRA_URL")) {
                url = args.getStringExtra("EXTRA_URL");
            }
        }

        if (savedState != null) {
            if (savedState.containsKey("SAVE_TITLE")) {
                title = savedState.getString("SAVE_TITLE");
            }
            if (savedState.containsKey("SAVE_URL")) {
                url = savedState.getString("SAVE_URL");
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs first, which sets paused before the values are stored.
        super.onSaveInstanceState(outState);

        if (title != null) {
            outState.putString("SAVE_TITLE", title);
        }
        if (url != null) {
            outState.putString("SAVE_URL", url);
        }
    }

    @Override
    protected int getScreenNameRes() {
        return 0;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    protected WebViewClient createWebViewClient() {
        // The progress dialog is created along with the client, one per client.
        return new WebViewClient() {

            private Dialog progressDialog = DialogUtils.createProgressDialog(WebviewActivity.this);
            private boolean pageLoaded;

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("WEBVIEW", "page finished");
                super.onPageFinished(view, url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                pageLoaded = true;
                Log.d("WEBVIEW", "dialog hidden");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("WEBVIEW", "page started");
                super.onPageStarted(view, url, favicon);
                // Shows the dialog only while nothing has loaded yet. On the first start the
                // dialog is not showing and pageLoaded is false, so the values match and it is
                // shown. A second start while it is still showing, such as a redirect, dismisses
                // it. After any finish the values differ, so later pages get no dialog.
                if (progressDialog.isShowing() == pageLoaded) {
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }
            }

        };
    }

    protected void bindViews() {
        webView = findViewOfType(R.id.webView, WebView.class);
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                String originalUrl = webView.getOriginalUrl();
                Log.d("WEBVIEW", originalUrl);
                WebBackForwardList history = webView.copyBackForwardList();
                // The entry just before the current one. If its original URL equals the current
                // one, ignoring case, going back would show the same page, so the activity is
                // closed instead: history [A, A] closes the screen, while [A, B] goes back to A.
                String backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();
                Log.d("WEBVIEW", backUrl);
                if (originalUrl.equalsIgnoreCase(backUrl)) {
                    super.onBackPressed();
                } else {
                    webView.goBack();
                }
            } else {
                super.onBackPressed();
            }
        }

    }
}
