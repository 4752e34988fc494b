/*
 * Turns text between single colons into an EmojiNode for shortcodes. Opening and closing colons
 * are judged by their neighbouring characters, and each match uses one colon per side. process
 * then either wraps the enclosed nodes in an EmojiNode or, when the enclosed text holds
 * whitespace, turns both colons back into text.
 */
package app.emoji.shortcode;

import app.core.markdown.ext.emoji.EmojiNode;
import com.vladsch.flexmark.ast.Node;
import com.vladsch.flexmark.internal.Delimiter;

public class ColonRule implements com.vladsch.flexmark.parser.delimiter.DelimiterProcessor {
    @Override
    public char getOpeningCharacter() {
        return ':';
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public char getClosingCharacter() {
        return ':';
    }

    @Override
    public boolean skipNonOpenerCloser() {
        return true;
    }

    @Override
    public Node unmatchedDelimiterNode(com.vladsch.flexmark.parser.InlineParser state, com.vladsch.flexmark.parser.delimiter.DelimiterRun item) {
        return null;
    }

    @Override
    public int getDelimiterUse(com.vladsch.flexmark.parser.delimiter.DelimiterRun options, com.vladsch.flexmark.parser.delimiter.DelimiterRun nextOptions) {
        // With getMinLength() at 1, any pair of runs gives 1; for example, runs of 3 and 2 colons yield 1.
        return options.length() >= getMinLength() && nextOptions.length() >= getMinLength() ? getMinLength() : 1;
    }

    @Override
    public void process(Delimiter tokenizer, Delimiter node, int count) {
        // Text between the colons becomes an emoji only if it contains no whitespace
        com.vladsch.flexmark.util.sequence.BasedSequence mySeq = tokenizer.getInput().subSequence(tokenizer.getEndIndex(), node.getStartIndex());
        // mySeq runs from the end of the opening colon to the start of the closing one. indexOfAny
        // gives the first space, tab, CR or LF, so "smile" gives -1 and "a b" gives 1.
        int ePos = mySeq.indexOfAny(" \t\r\n");

        if (ePos == -1) {
            // The single colon on each side becomes a marker, content stays NULL, and the nodes
            // between are moved under the EmojiNode.
            tokenizer.moveNodesBetweenDelimitersTo(new EmojiNode(tokenizer.getTailChars(count), com.vladsch.flexmark.util.sequence.BasedSequence.NULL, node.getLeadChars(count)), node);
        } else {
            // When whitespace is found, the count colons on each side are turned back into plain
            // text instead of forming a node.
            tokenizer.convertDelimitersToText(count, node);
        }
    }

    @Override
    public boolean canBeOpener(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        // A colon opens only if its left neighbour is non-space and not a digit, so the colon in
        // "12:30" cannot open because '2' precedes it.
        return leftNonSpace && !"0123456789".contains(leftChar);
    }

    @Override
    public boolean canBeCloser(String leftChar, String rightChar, boolean leftNonSpace, boolean rightNonSpace, boolean leftPunctuation, boolean rightPunctuation, boolean leftLetterOrDigit, boolean rightLetterOrDigit) {
        // Closing mirrors this on the right, so the colon in "12:30" also cannot close because '3'
        // follows it.
        return rightNonSpace && !"0123456789".contains(rightChar);
    }
}
