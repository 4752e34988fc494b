package app.kbd;

import app.kbd.render.KbdRenderer;
import app.kbd.render.KbdRule;
import e.d.a.g.e_2;
import e.d.a.i.i_2;
import e.d.a.k.t.d_2;

/**
 * Plugin to render text enclosed in @ markers as kbd elements
 */
public class KbdPlugin implements i_2.c_2, e_2.c_2 {

    /**
     * Private, so instances come only from create().
     */
    private KbdPlugin() {
    }

    /**
     * Create KbdPlugin
     * @return the extension
     */
    public static e.d.a.a create() {
        return new KbdPlugin();
    }

    @Override
    public void a(i_2.b parserBuilder) {
        parserBuilder.a(new KbdRule());
    }

    @Override
    public void a(e_2.b rendererBuilder, String rendererType) {
        // Only the "HTML" type registers a renderer; any other type adds none.
        switch (rendererType) {
            case "HTML":
                rendererBuilder.a(new KbdRenderer.KbdRendererFactory());
        }
    }

    @Override
    public void a(d_2 options) {
    }

    @Override
    public void b(d_2 options) {

    }
}
