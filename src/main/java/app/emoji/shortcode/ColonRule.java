package app.emoji.shortcode;

import app.core.markdown.ext.emoji.EmojiNode;
import e.d.a.d.w0;
import e.d.a.h.g_2;

public class ColonRule implements e.d.a.i.n.a {
    @Override
    public char a() {
        return ':';
    }

    @Override
    public int b() {
        return 1;
    }

    @Override
    public char c() {
        return ':';
    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public w0 a(e.d.a.i.a state, e.d.a.i.n.b item) {
        return null;
    }

    @Override
    public int a(e.d.a.i.n.b options, e.d.a.i.n.b nextOptions) {
        // With b() at 1, any pair of runs gives 1; for example, runs of 3 and 2 colons yield 1.
        return options.length() >= b() && nextOptions.length() >= b() ? b() : 1;
    }

    @Override
    public void a(g_2 tokenizer, g_2 node, int count) {
        // Text between the colons becomes an emoji only if it contains no whitespace
        e.d.a.k.u.a mySeq = tokenizer.e().subSequence_2(tokenizer.c(), node.i());
        int ePos = mySeq.c(" \t\r\n");

        // A shortcode such as "thumbs up", with a space inside, is not wrapped in an EmojiNode.
        if (ePos == -1) {
            tokenizer.a(new EmojiNode(tokenizer.b(count), e.d.a.k.u.a.b_3, node.a(count)), node);
        } else {
            tokenizer.a(count, node);
        }
    }

    @Override
    public boolean a(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        // A colon after a digit is rejected, so text like "12:30" never starts an emoji.
        return leftNonSpace && !"0123456789".contains(leftChar);
    }

    @Override
    public boolean b(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        // Mirrors the left check, so "a:5" cannot close one either.
        return rightNonSpace && !"0123456789".contains(rightChar);
    }
}
