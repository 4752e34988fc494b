/*
 * Flexmark extension that wires emoji shortcodes into parsing and HTML rendering. It is created
 * only through create(), and it adds the ColonRule delimiter processor to the parser. For the HTML
 * renderer type it also adds the EmojiRenderer factory. The four data keys carry configurable
 * defaults for the image URL and attributes, and both option hooks leave the options unchanged.
 */
package app.core.markdown.ext.emoji;

import app.emoji.shortcode.ColonRule;
import app.emoji.shortcode.EmojiRenderer;
import com.vladsch.flexmark.Extension;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.options.DataKey;
import com.vladsch.flexmark.util.options.MutableDataHolder;

/**
 * Plugin to render :shortcode: emojis as images
 */
public class EmojiPlugin implements Parser.ParserExtension, HtmlRenderer.HtmlRendererExtension {
    /**
     * Image URL = EMOJI_URL_ROOT + image + "." + EMOJI_EXTENSION; an empty size or align leaves that attribute out.
     */
    public static final DataKey<String> EMOJI_URL_ROOT = new DataKey<>("EMOJI_URL_ROOT", "file:///android_asset/emoji/");
    public static final DataKey<String> EMOJI_SIZE = new DataKey<>("EMOJI_SIZE", "20");
    public static final DataKey<String> EMOJI_ALIGN = new DataKey<>("EMOJI_ALIGN", "absmiddle");
    public static final DataKey<String> EMOJI_EXTENSION = new DataKey<>("EMOJI_EXTENSION", "png");

    /**
     * Private, so instances come only from create().
     */
    private EmojiPlugin() {
    }

    /**
     * Create EmojiPlugin
     * @return the extension
     */
    public static Extension create() {
        return new EmojiPlugin();
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
        // ColonRule is registered with the parser as a custom delimiter processor, so the parser
        // hands it delimiter runs during inline parsing.
        parserBuilder.customDelimiterProcessor(new ColonRule());
    }

    @Override
    public void extend(HtmlRenderer.Builder rendererBuilder, String rendererType) {
        // Only the "HTML" type registers a renderer; any other type adds none.
        switch (rendererType) {
            case "HTML":
                rendererBuilder.nodeRendererFactory(new EmojiRenderer.EmojiRendererFactory());
        }
    }

    /**
     * No parser or renderer defaults are set here, so each data key's own default applies whenever
     * that key is unset.
     */
    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void rendererOptions(MutableDataHolder options) {

    }
}
