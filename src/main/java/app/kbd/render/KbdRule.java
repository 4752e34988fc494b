/*
 * Pairs @ delimiters found by the inline parser and wraps the nodes between a matched pair in a
 * KbdNode. Each match uses exactly one @ per side, whatever the run lengths.
 */
package app.kbd.render;

import app.kbd.KbdNode;
import com.vladsch.flexmark.ast.Node;
import com.vladsch.flexmark.internal.Delimiter;

public class KbdRule implements com.vladsch.flexmark.parser.delimiter.DelimiterProcessor {
    @Override
    public char getOpeningCharacter() {
        return '@';
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public char getClosingCharacter() {
        return '@';
    }

    @Override
    public boolean skipNonOpenerCloser() {
        // Unlike ColonRule, skipNonOpenerCloser() returns false here.
        return false;
    }

    @Override
    public Node unmatchedDelimiterNode(com.vladsch.flexmark.parser.InlineParser state, com.vladsch.flexmark.parser.delimiter.DelimiterRun item) {
        return null;
    }

    @Override
    public int getDelimiterUse(com.vladsch.flexmark.parser.delimiter.DelimiterRun options, com.vladsch.flexmark.parser.delimiter.DelimiterRun nextOptions) {
        // Any two runs of at least one @ give 1, so runs of 3 and 2 consume one @ from each side.
        return options.length() >= getMinLength() && nextOptions.length() >= getMinLength() ? getMinLength() : 0;
    }

    @Override
    public void process(Delimiter tokenizer, Delimiter node, int count) {
        // The single @ at each end becomes a marker, content stays NULL, and the nodes between the
        // delimiters are moved under the new KbdNode.
        tokenizer.moveNodesBetweenDelimitersTo(new KbdNode(tokenizer.getTailChars(count), com.vladsch.flexmark.util.sequence.BasedSequence.NULL, node.getLeadChars(count)), node);
    }

    @Override
    public boolean canBeOpener(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        // Only the left neighbour matters: an @ opens when the character before it is non-space.
        return leftNonSpace;
    }

    @Override
    public boolean canBeCloser(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        // Only the right neighbour matters: an @ closes when the character after it is non-space.
        return rightNonSpace;
    }
}
