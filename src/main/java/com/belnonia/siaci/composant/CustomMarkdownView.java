package com.belnonia.siaci.composant;

import android.content.Context;
import android.util.AttributeSet;

import br.tiagohm.markdownview.MarkdownView;

/**
 * Rewrites the HTML passed to loadDataWithBaseURL before the superclass loads it.
 */
public class CustomMarkdownView extends MarkdownView {
    /**
     * Extra css block to inject in the base style block
     */
    private String extraCss;

    public CustomMarkdownView(Context context) {
        super(context);
    }

    public CustomMarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMarkdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Remove the css block of the given selector (from "selector {" to the next "}")
     *
     * @param html   html to transform
     * @param selector css selector of the block to remove
     */
    private String removeCssBlock(String html, String selector) {
        // If the selector is absent, indexOf returns -1 and substring throws, so each removed
        // block must exist in the HTML.
        int idx = html.indexOf(selector + " {");
        String dif = html.substring(idx);
        int diffIdx = dif.indexOf("}") + 1;
        String match = dif.substring(0, diffIdx);
        // replace removes every copy of the matched block, not only the first one.
        return html.replace(match, "");
    }

    /**
     * Inject extra css in base css block (before the </style>)
     *
     * @param html html to transform
     */
    private String injectExtraCss(String html) {
        // The HTML must contain "</style>", or substring(-1) throws.
        int idx = html.indexOf("</style>");
        String preBlock = html.substring(0, idx);
        String postBlock = html.substring(idx);
        return preBlock + extraCss + postBlock;
    }

    /**
     * Process html in order to remove unwanted elements
     *
     * @param html html to transform
     */
    private String processHtml(String html) {
        // Remove blocks
        html = removeCssBlock(html, "body");
        html = removeCssBlock(html, "p");
        html = removeCssBlock(html, ".scrollup");
        // Inject extra css
        if (!extraCss.isEmpty()) {
            html = injectExtraCss(html);
        }
        // Remove links
        html = stripLinks(html);
        return html;
    }


    /**
     * Remove the first link element (from "<a" to "</a>")
     *
     * @param html   html to transform
     * @return String
     */
    private String stripLinks(String html) {
        // Only the first link is removed; with no "<a" in the text, substring(-1) throws.
        int idx = html.indexOf("<a");
        // The 4 skips the length of "</a>", so the cut ends just after the closing tag.
        int endIdx = html.indexOf("</a>") + 4;
        String preText = html.substring(0, idx);
        String postText = html.substring(endIdx);
        return preText + postText;
    }


    public void setExtraCss(String extraCss) {
        this.extraCss = extraCss;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        String newHtml = processHtml(data);
        super.loadDataWithBaseURL(baseUrl, newHtml, mimeType, encoding, historyUrl);
    }
}
