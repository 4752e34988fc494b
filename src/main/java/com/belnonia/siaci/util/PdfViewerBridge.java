/*
 * The page's JavaScript can call the @JavascriptInterface methods once this object is added to the
 * WebView. Each method only forwards its number to the activity on the UI thread.
 */
package com.belnonia.siaci.util;

import android.webkit.JavascriptInterface;

import com.belnonia.siaci.activities.AssuranceCardDetailsActivity;

/**
 * JavaScript interface ("PdfViewerAndroid") of the card PDF viewer page (assets pdfviewer/index.html):
 * the page reports its page count and the page shown, and the activity updates its arrows.
 */
public class PdfViewerBridge {

    /**
     * Held strongly for as long as the page can call this bridge.
     */
    private final AssuranceCardDetailsActivity activity;

    public PdfViewerBridge(AssuranceCardDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Called by the page once the PDF is loaded. JavaScript calls arrive off the main thread.
     */
    @JavascriptInterface
    public void onPageCountChanged(final int pages) {
        activity.runOnUiThread(() -> activity.onPageCountChanged(pages));
    }

    /**
     * Called by the page after it moved to another page (1-based).
     */
    @JavascriptInterface
    public void updateNavigation(final int pageNum) {
        activity.runOnUiThread(() -> activity.updateNavigation(pageNum));
    }
}
