package app.kbd;

import e.d.a.d.o_2;
import e.d.a.d.p;

@SuppressWarnings("WeakerAccess")
public class KbdNode extends o_2 implements p {
    /**
     * Every segment defaults to b_3, so a node built without arguments holds no null segment.
     */
    protected e.d.a.k.u.a start = e.d.a.k.u.a.b_3;
    protected e.d.a.k.u.a content = e.d.a.k.u.a.b_3;
    protected e.d.a.k.u.a end = e.d.a.k.u.a.b_3;

    public KbdNode() {
    }

    public KbdNode(e.d.a.k.u.a start, e.d.a.k.u.a content, e.d.a.k.u.a end) {
        super(start.c(start.j(), end.m()));
        this.start = start;
        this.content = content;
        this.end = end;
    }

    public e.d.a.k.u.a getContent() {
        return content;
    }

    @Override
    public e.d.a.k.u.a[] s() {
        // Segments are returned in order start, content, end.
        return new e.d.a.k.u.a[]{start, content, end};
    }

    @Override
    public void a(e.d.a.k.u.a chars) {
        // Only content is replaced; start and end stay as set.
        content = chars;
    }
}
