// Stand-in for tiagohm MarkdownView 0.19.0 (com.github.tiagohm.MarkdownView:library), which no
// registry serves. A WebView that renders markdown to HTML with flexmark and the app's own
// extensions (kbd, dash, emoji), then loads it as a page whose first style block holds the body,
// p and .scrollup rules and whose body starts with a back-to-top link.
package br.tiagohm.markdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.vladsch.flexmark.Extension;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;

import java.util.Arrays;
import java.util.List;

import app.core.markdown.ext.emoji.EmojiPlugin;
import app.dash.DashPlugin;
import app.kbd.KbdPlugin;

public class MarkdownView extends WebView {

  private static final String STYLE = "body { margin: 0; padding: 16px; line-height: 1.5; "
      + "word-wrap: break-word; }\n"
      + "p { margin: 0 0 16px; }\n"
      + ".scrollup { position: fixed; right: 16px; bottom: 16px; display: none; }\n";

  public MarkdownView(Context context) {
    super(context);
  }

  public MarkdownView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MarkdownView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /** Renders the markdown text and shows it. */
  public void loadMarkdown(String text) {
    List<Extension> extensions =
        Arrays.asList(KbdPlugin.create(), DashPlugin.create(), EmojiPlugin.create());
    Parser parser = Parser.builder().extensions(extensions).build();
    HtmlRenderer renderer = HtmlRenderer.builder().extensions(extensions).build();
    String html = "<html><head><meta charset=\"utf-8\">"
        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
        + "<style>\n" + STYLE + "</style></head><body>"
        + "<a href='#' class='scrollup'>Top</a>\n"
        + renderer.render(parser.parse(text))
        + "</body></html>";
    loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
  }
}
