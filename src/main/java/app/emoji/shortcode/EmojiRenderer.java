/*
 * Renders EmojiNode elements as HTML img tags. The constructor reads the URL root, size, alignment
 * and file extension once from the renderer options. The handler set routes each EmojiNode to
 * renderEmoji, which looks up the node's text with EmojiShortcuts. When no emoji matches, it
 * writes the shortcode back out instead of an image. The nested factory builds one renderer from
 * the options it is given.
 */
package app.emoji.shortcode;

import app.core.markdown.ext.emoji.EmojiNode;
import app.core.markdown.ext.emoji.EmojiPlugin;
import com.vladsch.flexmark.html.CustomNodeRenderer;
import com.vladsch.flexmark.html.HtmlWriter;
import com.vladsch.flexmark.html.renderer.LinkType;
import com.vladsch.flexmark.html.renderer.NodeRenderer;
import com.vladsch.flexmark.html.renderer.NodeRendererContext;
import com.vladsch.flexmark.html.renderer.NodeRendererFactory;
import com.vladsch.flexmark.html.renderer.NodeRenderingHandler;
import com.vladsch.flexmark.html.renderer.ResolvedLink;

import java.util.HashSet;
import java.util.Set;

public class EmojiRenderer implements NodeRenderer {
    /**
     * Fixed at construction. size and align must not be null, since renderEmoji calls isEmpty on
     * both.
     */
    private final String baseUrl, size, align, extension;

    public EmojiRenderer(com.vladsch.flexmark.util.options.DataHolder config) {
        baseUrl = config.get(EmojiPlugin.EMOJI_URL_ROOT);
        size = config.get(EmojiPlugin.EMOJI_SIZE);
        align = config.get(EmojiPlugin.EMOJI_ALIGN);
        extension = config.get(EmojiPlugin.EMOJI_EXTENSION);
    }

    @Override
    public Set<NodeRenderingHandler<?>> getNodeRenderingHandlers() {
        Set<NodeRenderingHandler<?>> set = new HashSet<>();
        set.add(new NodeRenderingHandler<>(EmojiNode.class, new CustomNodeRenderer<EmojiNode>() {
            @Override
            public void render(EmojiNode node, NodeRendererContext visitor, HtmlWriter html) {
                renderEmoji(node, visitor, html);
            }
        }));
        return set;
    }

    private void renderEmoji(EmojiNode node, NodeRendererContext visitor, HtmlWriter html) {
        // The lookup key is the node's text turned into a String.
        EmojiShortcuts.Emoji emoji = EmojiShortcuts.getEmoji(node.getText().toString());
        // No match: the rendered children are wrapped in colons again, so the shortcode text stays
        // in the output.
        if (emoji == null) {
            html.text(":");
            visitor.renderChildren(node);
            html.text(":");
        } else {
            // The URL is baseUrl + image + "." + extension. A root of "img/", image "smile" and
            // extension "png" give "img/smile.png", which then goes through resolveLink before it
            // lands in src.
            ResolvedLink link = visitor.resolveLink(LinkType.LINK, baseUrl + emoji.image + "." + extension, null);
            html.attr("src", link.getUrl());
            html.attr("alt", "emoji " + emoji.category + ":" + emoji.name);

            // An empty size writes neither height nor width. Any other value goes into both, so
            // the image is square.
            if (!size.isEmpty()) {
                html.attr("height", size);
                html.attr("width", size);
            }

            if (!align.isEmpty()) {
                html.attr("align", align);
            }

            // The attributes set above, together with the resolved link's attributes, are applied
            // to the img tag written next.
            html.withAttr(link);
            html.tagVoid("img");
        }
    }

    /**
     * Each call builds a fresh renderer from the options passed to it.
     */
    public static class EmojiRendererFactory implements NodeRendererFactory {
        @Override
        public NodeRenderer create(com.vladsch.flexmark.util.options.DataHolder context) {
            return new EmojiRenderer(context);
        }
    }
}
