/*
 * Pairs dash runs found by the flexmark inline parser and wraps the nodes between a matched opener
 * and closer in a DashNode. getDelimiterUse decides how many dashes a pair consumes, and process
 * receives that count.
 */
package app.dash.rule;

import app.dash.DashNode;
import com.vladsch.flexmark.ast.Node;
import com.vladsch.flexmark.internal.Delimiter;

/**
 * Delimiter rule for runs of two or more dashes
 */
public class DashRule implements com.vladsch.flexmark.parser.delimiter.DelimiterProcessor {
    @Override
    public char getOpeningCharacter() {
        return '-';
    }

    @Override
    public int getMinLength() {
        return 2;
    }

    @Override
    public char getClosingCharacter() {
        return '-';
    }

    @Override
    public boolean skipNonOpenerCloser() {
        return false;
    }

    @Override
    public Node unmatchedDelimiterNode(com.vladsch.flexmark.parser.InlineParser state, com.vladsch.flexmark.parser.delimiter.DelimiterRun item) {
        return null;
    }

    @Override
    public int getDelimiterUse(com.vladsch.flexmark.parser.delimiter.DelimiterRun options, com.vladsch.flexmark.parser.delimiter.DelimiterRun nextOptions) {
        // Both runs need at least two dashes, and the shorter run sets the count. Runs of 4 and 3
        // give 3, while runs of 4 and 1 give 0, which is no match.
        return options.length() >= getMinLength() && nextOptions.length() >= getMinLength() ? Math.min(options.length(), nextOptions.length()) : 0;
    }

    @Override
    public void process(Delimiter tokenizer, Delimiter node, int count) {
        // The last count dashes of the opener and the first count dashes of the closer become the
        // markers. Content is left NULL, the nodes between are moved under the new node, and count
        // becomes its level.
        tokenizer.moveNodesBetweenDelimitersTo(new DashNode(count, tokenizer.getTailChars(count), com.vladsch.flexmark.util.sequence.BasedSequence.NULL, node.getLeadChars(count)), node);
    }

    @Override
    public boolean canBeOpener(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        // Only the character left of the run matters: it must be non-space.
        return leftNonSpace;
    }

    @Override
    public boolean canBeCloser(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        // Only the character right of the run matters: it must be non-space.
        return rightNonSpace;
    }
}
