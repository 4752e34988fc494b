/*
 * Writes each KbdNode as a kbd element whose body is the node's middle text with surrounding
 * whitespace trimmed. The renderer keeps no settings, and its constructor ignores the options it
 * receives.
 */
package app.kbd.render;

import app.kbd.KbdNode;
import com.vladsch.flexmark.html.CustomNodeRenderer;
import com.vladsch.flexmark.html.HtmlWriter;
import com.vladsch.flexmark.html.renderer.NodeRenderer;
import com.vladsch.flexmark.html.renderer.NodeRendererContext;
import com.vladsch.flexmark.html.renderer.NodeRendererFactory;
import com.vladsch.flexmark.html.renderer.NodeRenderingHandler;

import java.util.HashSet;
import java.util.Set;

public class KbdRenderer implements NodeRenderer {
    public KbdRenderer(com.vladsch.flexmark.util.options.DataHolder context) {
    }

    @Override
    public Set<NodeRenderingHandler<?>> getNodeRenderingHandlers() {
        HashSet<NodeRenderingHandler<?>> set = new HashSet<>();
        set.add(new NodeRenderingHandler<>(KbdNode.class, new CustomNodeRenderer<KbdNode>() {
            @Override
            public void render(KbdNode node, NodeRendererContext context, HtmlWriter html) {
                renderKbd(node, context, html);
            }
        }));
        return set;
    }


    private void renderKbd(KbdNode node, NodeRendererContext context, HtmlWriter html) {
        // Applies any pending attributes to the opening kbd tag written next.
        html.withAttr();
        html.tag("kbd");
        // trim drops leading and trailing whitespace, so " Ctrl " is written as "Ctrl". html.text
        // escapes HTML special characters.
        html.text(node.getContent().trim());
        html.tag("/kbd");
    }

    /**
     * Each call builds a new renderer, with the options passed in unused.
     */
    public static class KbdRendererFactory implements NodeRendererFactory {
        @Override
        public NodeRenderer create(com.vladsch.flexmark.util.options.DataHolder context) {
            return new KbdRenderer(context);
        }
    }
}
