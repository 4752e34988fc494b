package app.kbd.render;

import app.kbd.KbdNode;
import e.d.a.g.c_2;
import e.d.a.g.g_2;
import e.d.a.g.m.j_2;
import e.d.a.g.m.k_2;
import e.d.a.g.m.l_2;
import e.d.a.g.m.m_2;

import java.util.HashSet;
import java.util.Set;

public class KbdRenderer implements j_2 {
    /**
     * Takes no options from the context.
     */
    public KbdRenderer(e.d.a.k.t.a context) {
    }

    @Override
    public Set<m_2<?>> a() {
        HashSet<m_2<?>> set = new HashSet<>();
        set.add(new m_2<>(KbdNode.class, new c_2<KbdNode>() {
            @Override
            public void a(KbdNode node, k_2 context, g_2 html) {
                renderKbd(node, context, html);
            }
        }));
        return set;
    }


    private void renderKbd(KbdNode node, k_2 context, g_2 html) {
        // The kbd element wraps only the trimmed content; the markers are not written.
        html.h_5();
        html.g("kbd");
        // Content is trimmed, so whitespace just inside the markers is left out of the output.
        html.m(node.getContent().trim());
        html.g("/kbd");
    }

    public static class KbdRendererFactory implements l_2 {
        @Override
        public j_2 create(e.d.a.k.t.a context) {
            return new KbdRenderer(context);
        }
    }
}
