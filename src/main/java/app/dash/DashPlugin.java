package app.dash;

import app.core.markdown.ext.dash.rule.DashRenderer;
import app.dash.rule.DashRule;
import e.d.a.g.e_2;
import e.d.a.i.i_2;
import e.d.a.k.t.d_2;

/**
 * Plugin to parse and render runs of dashes
 */
public class DashPlugin implements i_2.c_2, e_2.c_2 {

    /**
     * Private, so instances come only from create().
     */
    private DashPlugin() {
    }

    /**
     * Create DashPlugin
     * @return the extension
     */
    public static e.d.a.a create() {
        return new DashPlugin();
    }

    @Override
    public void a(i_2.b parserBuilder) {
        parserBuilder.a(new DashRule());
    }

    @Override
    public void a(e_2.b rendererBuilder, String rendererType) {
        // Only the "HTML" type registers a renderer; any other type adds none.
        switch (rendererType) {
            case "HTML":
                rendererBuilder.a(new DashRenderer.DashRendererFactory());
        }
    }

    @Override
    public void a(d_2 options) {
    }

    @Override
    public void b(d_2 options) {

    }
}
