/*
 * Downloads a PDF from a URL passed in the intent and displays it in a WebView through a bundled
 * HTML viewer. onCreate sets up the views, reads the URL and pdfName from the intent, and calls
 * loadPdf, which runs FileDownloadTask. On success, the THE_FILE placeholder in the asset
 * pdfviewer/index.html is replaced by the downloaded file's path, the result is written to the
 * app's private files as index.html, and setupWebView loads that copy. The page arrows call the
 * JavaScript functions onNextPage and onPrevPage. updateNavigation and onPageCountChanged decide
 * which arrows show, sharing the page count kept in currentPage.
 */
package com.belnonia.siaci.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.network.FileDownloadTask;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.PdfViewerBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class AssuranceCardDetailsActivity extends BaseActivity2 {
    /**
     * Carries the full document URL, not a bare index.
     */
    public static final String ARG_INDEX = "AssuranceCardDetailsActivity.index";
    /**
     * Optional name handed to the download task; readIntentExtras falls back to "AssuranceCard"
     * when this extra is absent.
     */
    public static final String ARG_PDF_NAME = "AssuranceCardDetailsActivity.pdfName";

    private String pdfName;
    private File pdfFile;
    private WebView webView;
    private ImageView nextButton;
    private RelativeLayout navigationArrows;
    private ImageView prevButton;
    /**
     * Holds the total page count stored by onPageCountChanged, not the page being shown.
     */
    private int currentPage;

    /**
     * Update navigation buttons
     */
    public void updateNavigation(int pageNum) {
        // Because currentPage holds the page count, equality marks the last page. For 3 pages,
        // page 1 shows only next, page 3 shows only previous, and page 2 shows both.
        if (pageNum == 1) {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.GONE);
        } else {
            if (currentPage == pageNum) {
                nextButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Show arrows or not
     */
    public void onPageCountChanged(int pages) {
        currentPage = pages;
        // More than one page shows the arrow container in its page 1 state, with next only; one
        // page or fewer hides the whole container.
        if (pages > 1) {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.GONE);

            // Show navigation arrows
            navigationArrows.setVisibility(View.VISIBLE);

        } else {
            navigationArrows.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    /**
     * init views
     */
    private void initViews() {
        nextButton = (ImageView)findViewById(R.id.next_btn);
        prevButton = (ImageView)findViewById(R.id.prev_btn);
        navigationArrows = (RelativeLayout)findViewById(R.id.navigation_arrows);
        webView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // These two setters exist only from API 16 on. Pages loaded from file URLs may read other
        // local files, such as the downloaded PDF whose path is written into the page, but may not
        // read content from other origins.
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes PdfViewerBridge to page scripts as the global PdfViewerAndroid; JavaScript must
        // be enabled, as above, for scripts to reach it.
        webView.addJavascriptInterface(new PdfViewerBridge(this), "PdfViewerAndroid");

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading a javascript: URL runs onNextPage in the current page, so the viewer
                // HTML must define that function.
                webView.loadUrl("javascript:onNextPage()");
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("javascript:onPrevPage()");
            }
        });
    }

    /**
     * setup Webview
     */
    private void setupWebView() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setInitialScale(1);
        Log.i("CardDetails","file://" + getFilesDir() +"/index.html");
        // onPageFinished dismisses the loader shown in loadPdf. Any load error instead shows the
        // connection dialog, which finishes the activity when closed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(webView, url);
                removeDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showConnectionError();
            }
        });
        // Loads the rewritten copy written by loadPdf rather than the asset itself; the zoom=50
        // fragment is passed on to the viewer page.
        webView.loadUrl("file://" + getFilesDir() +"/index.html#zoom=50");
    }

    /**
     * Show Connection failure dialog
     */
    private void showConnectionError() {
        final DialogUtils.CloseListener closeListener = new DialogUtils.CloseListener() {

            @Override
            public void onClose() {
            finish();
            }
        };
        showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), closeListener);

    }

    private void loadPdf(String pdfUrl) {

        ActivityCallback<File> callback = new ActivityCallback<File>(this) {

            @Override
            public void onSuccess(File file) {
                try {
                    pdfFile = file;
                    InputStream open = getAssets().open("pdfviewer/index.html");
                    String html = readAll(open);

                    if (html.contains("THE_FILE")){
                        html = html.replace("THE_FILE", pdfFile.getAbsolutePath());
                        Log.i("CardDetails","THE_FILE"+ pdfFile.getAbsolutePath());

                        // MODE_PRIVATE overwrites any earlier index.html in getFilesDir(), the
                        // same directory that setupWebView loads from.
                        FileOutputStream fos = openFileOutput("index.html", Context.MODE_PRIVATE);
                        PrintStream ps = new PrintStream(fos);
                        ps.print(html);
                        ps.close();
                        fos.close();
                    } else {
                        showConnectionError();
                    }
                    setupWebView();

                } catch (IOException e) {
                    AppUtils.logError(e);
                    showConnectionError();
                }

            }

            @Override
            public void onFailure(Exception e) {
                showConnectionError();
            }
        };

        // show loader
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });

        FileDownloadTask downloadTask = new FileDownloadTask(callback, this, SiaciApplication.getLoggedUserKey(), pdfUrl);
        // pdfName is passed as the task's only argument.
        downloadTask.execute(pdfName);
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks are
     * dropped. A read error is logged, and whatever was read so far is returned. Once the reader
     * is opened, it is closed, and closing it also closes the underlying stream.
     */
    private static String readAll(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {
            String line;
            br = new BufferedReader(new InputStreamReader(is));

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            AppUtils.logError(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    AppUtils.logError(e);
                }
            }
        }

        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_assurance_details);

        // init views and webview
        initViews();

        // Intent extras
        String url = readIntentExtras(getIntent());

        // load pdf
        if (url != null) {
            loadPdf(url);
        } else {
            // With no URL extra, the screen closes immediately without showing a loader.
            finish();
        }
    }

    /**
     * Read intent extras
     * @return pdf url
     */
    private String readIntentExtras(Intent intent) {
        // Reset to the default on every read, so a missing or null extra leaves "AssuranceCard".
        pdfName = "AssuranceCard";
        String url = null;

        // Intent extras
        if (intent != null) {

            if(intent.getStringExtra(ARG_PDF_NAME) != null){
               pdfName = intent.getStringExtra(ARG_PDF_NAME);
            }

            url = intent.getStringExtra(ARG_INDEX);
        }

        return url;
    }
	@Override
	protected int getScreenNameRes() {
		return R.string.ga_details_card_assurance;
	}
	@Override
	protected boolean shouldTrackScreen() {
		return true;
	}
}
