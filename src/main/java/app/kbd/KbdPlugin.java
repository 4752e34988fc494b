/*
 * Hooks @-delimited keyboard markup into flexmark. The parser gets KbdRule as a custom delimiter
 * processor, and the "HTML" renderer type gets KbdRenderer's factory. create() is the only way to
 * get an instance, since the constructor is private.
 */
package app.kbd;

import app.kbd.render.KbdRenderer;
import app.kbd.render.KbdRule;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.options.MutableDataHolder;

/**
 * Plugin to render text enclosed in @ markers as kbd elements
 */
public class KbdPlugin implements Parser.ParserExtension, HtmlRenderer.HtmlRendererExtension {

    private KbdPlugin() {
    }

    /**
     * Create KbdPlugin
     * @return the extension
     */
    public static com.vladsch.flexmark.Extension create() {
        return new KbdPlugin();
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
        parserBuilder.customDelimiterProcessor(new KbdRule());
    }

    @Override
    public void extend(HtmlRenderer.Builder rendererBuilder, String rendererType) {
        // Any other renderer type matches no case and gets no kbd renderer from this plugin.
        switch (rendererType) {
            case "HTML":
                rendererBuilder.nodeRendererFactory(new KbdRenderer.KbdRendererFactory());
        }
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void rendererOptions(MutableDataHolder options) {

    }
}
