/*
 * Renders each DashNode of a flexmark document as an HTML lbl element whose class reflects the
 * node's dash level. flexmark asks the renderer for its handlers and then calls the single
 * DashNode handler. That handler writes the opening tag, lets the context render the node's inline
 * children, and closes the tag. The nested factory is what a renderer builder uses to create this
 * renderer.
 */
package app.core.markdown.ext.dash.rule;

import app.dash.DashNode;
import com.vladsch.flexmark.html.CustomNodeRenderer;
import com.vladsch.flexmark.html.HtmlWriter;
import com.vladsch.flexmark.html.renderer.NodeRenderer;
import com.vladsch.flexmark.html.renderer.NodeRendererContext;
import com.vladsch.flexmark.html.renderer.NodeRendererFactory;
import com.vladsch.flexmark.html.renderer.NodeRenderingHandler;
import com.vladsch.flexmark.util.options.DataHolder;

import java.util.HashSet;
import java.util.Set;

public class DashRenderer implements NodeRenderer {
    /**
     * Takes no options from the context.
     */
    public DashRenderer(DataHolder context) {
    }

    @Override
    public Set<NodeRenderingHandler<?>> getNodeRenderingHandlers() {
        // A fresh set is built on each call and holds a single handler, so this renderer handles
        // DashNode and nothing else.
        HashSet<NodeRenderingHandler<?>> set = new HashSet<>();
        set.add(new NodeRenderingHandler<>(DashNode.class, new CustomNodeRenderer<DashNode>() {
            @Override
            public void render(DashNode node, NodeRendererContext context, HtmlWriter html) {
                renderDash(node, context, html);
            }
        }));
        return set;
    }

    private void renderDash(DashNode node, NodeRendererContext context, HtmlWriter html) {
        // The dash count picks the label style: 2 default, 3 success, 4 warning, 5 or more danger.
        if (node.getLevel() == 3) html.attr("class", "lbl-success");
        else if (node.getLevel() == 4) html.attr("class", "lbl-warning");
        else if (node.getLevel() >= 5) html.attr("class", "lbl-danger");
        // attr() only queues the class and withAttr() applies it to this tag, so a level of 2 or
        // lower produces a bare lbl.
        html.withAttr().tag("lbl");
        context.renderChildren(node);
        html.tag("/lbl");
    }

    public static class DashRendererFactory implements NodeRendererFactory {
        @Override
        public NodeRenderer create(DataHolder context) {
            return new DashRenderer(context);
        }
    }
}
