package app.kbd.render;

import app.kbd.KbdNode;
import e.d.a.d.w0;
import e.d.a.h.g_2;

public class KbdRule implements e.d.a.i.n.a {
    @Override
    public char a() {
        return '@';
    }

    @Override
    public int b() {
        return 1;
    }

    @Override
    public char c() {
        return '@';
    }

    @Override
    public boolean d() {
        // Unlike ColonRule, d() returns false here.
        return false;
    }

    @Override
    public w0 a(e.d.a.i.a state, e.d.a.i.n.b item) {
        return null;
    }

    @Override
    public int a(e.d.a.i.n.b options, e.d.a.i.n.b nextOptions) {
        // Returns 1 when both runs hold at least one '@', otherwise 0; for example, runs of 1 and
        // 0 give 0.
        return options.length() >= b() && nextOptions.length() >= b() ? b() : 0;
    }

    @Override
    public void a(g_2 tokenizer, g_2 node, int count) {
        // Content starts out empty.
        tokenizer.a(new KbdNode(tokenizer.b(count), e.d.a.k.u.a.b_3, node.a(count)), node);
    }

    @Override
    public boolean a(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        // Only the non-space flag counts, so digits next to '@' are allowed, unlike ColonRule.
        return leftNonSpace;
    }

    @Override
    public boolean b(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        return rightNonSpace;
    }
}
