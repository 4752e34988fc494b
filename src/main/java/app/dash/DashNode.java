package app.dash;

import e.d.a.d.o_2;
import e.d.a.d.p;

@SuppressWarnings("WeakerAccess")
public class DashNode extends o_2 implements p {
    protected e.d.a.k.u.a start = e.d.a.k.u.a.b_3;
    protected e.d.a.k.u.a content = e.d.a.k.u.a.b_3;
    protected e.d.a.k.u.a end = e.d.a.k.u.a.b_3;
    /**
     * The level is the dash count matched by DashRule, or 0 for a node built without arguments.
     */
    protected int level = 0;

    public DashNode() {
    }

    public DashNode(int level, e.d.a.k.u.a start, e.d.a.k.u.a content, e.d.a.k.u.a end) {
        super(start.c(start.j(), end.m()));
        this.level = level;
        this.start = start;
        this.content = content;
        this.end = end;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public e.d.a.k.u.a[] s() {
        // Segments are returned in order start, content, end; a(chars) replaces only content.
        return new e.d.a.k.u.a[]{start, content, end};
    }

    @Override
    public void a(e.d.a.k.u.a chars) {
        content = chars;
    }
}
