package app.emoji.shortcode;

import app.core.markdown.ext.emoji.EmojiNode;
import app.core.markdown.ext.emoji.EmojiPlugin;
import e.d.a.g.c_2;
import e.d.a.g.g_2;
import e.d.a.g.m.i_2;
import e.d.a.g.m.j_2;
import e.d.a.g.m.k_2;
import e.d.a.g.m.l_2;
import e.d.a.g.m.m_2;
import e.d.a.g.m.p;

import java.util.HashSet;
import java.util.Set;

public class EmojiRenderer implements j_2 {
    /**
     * Options are read once per renderer; an empty size or align string turns that attribute off.
     */
    private final String baseUrl, size, align, extension;

    public EmojiRenderer(e.d.a.k.t.a config) {
        baseUrl = config.a(EmojiPlugin.EMOJI_URL_ROOT);
        size = config.a(EmojiPlugin.EMOJI_SIZE);
        align = config.a(EmojiPlugin.EMOJI_ALIGN);
        extension = config.a(EmojiPlugin.EMOJI_EXTENSION);
    }

    @Override
    public Set<m_2<?>> a() {
        Set<m_2<?>> set = new HashSet<>();
        set.add(new m_2<>(EmojiNode.class, new c_2<EmojiNode>() {
            @Override
            public void a(EmojiNode node, k_2 visitor, g_2 html) {
                renderEmoji(node, visitor, html);
            }
        }));
        return set;
    }

    private void renderEmoji(EmojiNode node, k_2 visitor, g_2 html) {
        EmojiShortcuts.Emoji emoji = EmojiShortcuts.getEmoji(node.getText().toString());
        // Unknown shortcodes are written back with their colons, so the text reads as typed.
        if (emoji == null) {
            html.m(":");
            visitor.c(node);
            html.m(":");
        } else {
            // No separator is added: baseUrl "/img/", image "smile" and extension "png" give
            // "/img/smile.png".
            p link = visitor.a(i_2.a, baseUrl + emoji.image + "." + extension, null);
            html.a("src", link.d());
            // The alt text has the form "emoji category:name".
            html.a("alt", "emoji " + emoji.category + ":" + emoji.name);

            // A single size value sets both height and width.
            if (!size.isEmpty()) {
                html.a("height", size);
                html.a("width", size);
            }

            if (!align.isEmpty()) {
                html.a("align", align);
            }

            html.a(link);
            html.k("img");
        }
    }

    /**
     * Each context gets a new renderer, built with that context's options.
     */
    public static class EmojiRendererFactory implements l_2 {
        @Override
        public j_2 create(e.d.a.k.t.a context) {
            return new EmojiRenderer(context);
        }
    }
}
