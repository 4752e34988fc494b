/*
 * Hooks dash handling into a flexmark parser and renderer. The parser side adds DashRule as a
 * custom delimiter processor, and the renderer side adds DashRenderer's factory for the "HTML"
 * renderer type. Instances come only from create(), because the constructor is private.
 */
package app.dash;

import app.core.markdown.ext.dash.rule.DashRenderer;
import app.dash.rule.DashRule;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.options.MutableDataHolder;

/**
 * Plugin to parse and render runs of dashes
 */
public class DashPlugin implements Parser.ParserExtension, HtmlRenderer.HtmlRendererExtension {

    private DashPlugin() {
    }

    /**
     * Create DashPlugin
     * @return the extension
     */
    public static com.vladsch.flexmark.Extension create() {
        return new DashPlugin();
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
        parserBuilder.customDelimiterProcessor(new DashRule());
    }

    @Override
    public void extend(HtmlRenderer.Builder rendererBuilder, String rendererType) {
        // Any other renderer type matches no case, so this plugin registers no dash renderer for
        // it.
        switch (rendererType) {
            case "HTML":
                rendererBuilder.nodeRendererFactory(new DashRenderer.DashRendererFactory());
        }
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void rendererOptions(MutableDataHolder options) {

    }
}
