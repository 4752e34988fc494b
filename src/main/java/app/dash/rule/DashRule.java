package app.dash.rule;

import app.dash.DashNode;
import e.d.a.d.w0;
import e.d.a.h.g_2;

/**
 * Delimiter rule for runs of two or more dashes
 */
public class DashRule implements e.d.a.i.n.a {
    @Override
    public char a() {
        return '-';
    }

    @Override
    public int b() {
        return 2;
    }

    @Override
    public char c() {
        return '-';
    }

    @Override
    public boolean d() {
        return false;
    }

    @Override
    public w0 a(e.d.a.i.a state, e.d.a.i.n.b item) {
        return null;
    }

    @Override
    public int a(e.d.a.i.n.b options, e.d.a.i.n.b nextOptions) {
        // Both runs need at least two dashes, and the shorter run wins: runs of 3 and 5 give 3,
        // while runs of 1 and 4 give 0.
        return options.length() >= b() && nextOptions.length() >= b() ? Math.min(options.length(), nextOptions.length()) : 0;
    }

    @Override
    public void a(g_2 tokenizer, g_2 node, int count) {
        // The matched count becomes the node's level, and content starts out empty.
        tokenizer.a(new DashNode(count, tokenizer.b(count), e.d.a.k.u.a.b_3, node.a(count)), node);
    }

    @Override
    public boolean a(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        // Only the non-space flag matters, so dashes next to digits or letters may still match.
        return leftNonSpace;
    }

    @Override
    public boolean b(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        return rightNonSpace;
    }
}
