/*
 * Holds text between @ markers as an inline node with three pieces: an opening marker, the text
 * between, and a closing marker. The three-argument constructor sets the node's span from the
 * start of the opening marker to the end of the closing one, so both must share a base sequence,
 * opener first. getContent and getText return the same middle piece, and KbdRenderer writes it
 * inside a kbd element. The setters replace single pieces without touching the span.
 */
package app.kbd;

import com.vladsch.flexmark.ast.CustomNode;
import com.vladsch.flexmark.ast.DelimitedNode;
import com.vladsch.flexmark.util.sequence.BasedSequence;

@SuppressWarnings("WeakerAccess")
public class KbdNode extends CustomNode implements DelimitedNode {
    /**
     * Every segment defaults to NULL, so a node built without arguments holds no null segment.
     */
    protected com.vladsch.flexmark.util.sequence.BasedSequence start = com.vladsch.flexmark.util.sequence.BasedSequence.NULL;
    protected com.vladsch.flexmark.util.sequence.BasedSequence content = com.vladsch.flexmark.util.sequence.BasedSequence.NULL;
    protected com.vladsch.flexmark.util.sequence.BasedSequence end = com.vladsch.flexmark.util.sequence.BasedSequence.NULL;

    public KbdNode() {
    }

    public KbdNode(com.vladsch.flexmark.util.sequence.BasedSequence start, com.vladsch.flexmark.util.sequence.BasedSequence content, com.vladsch.flexmark.util.sequence.BasedSequence end) {
        // baseSubSequence covers both markers and all text between them.
        super(start.baseSubSequence(start.getStartOffset(), end.getEndOffset()));
        this.start = start;
        this.content = content;
        this.end = end;
    }

    /**
     * Same sequence as getText. KbdRenderer reads it through this method.
     */
    public com.vladsch.flexmark.util.sequence.BasedSequence getContent() {
        return content;
    }

    @Override
    public com.vladsch.flexmark.util.sequence.BasedSequence[] getSegments() {
        // Pieces come back in source order, with the text between the two markers.
        return new com.vladsch.flexmark.util.sequence.BasedSequence[]{start, content, end};
    }

    @Override
    public BasedSequence getOpeningMarker() {
        return start;
    }

    @Override
    public void setOpeningMarker(BasedSequence openingMarker) {
        start = openingMarker;
    }

    @Override
    public BasedSequence getText() {
        return content;
    }

    @Override
    public BasedSequence getClosingMarker() {
        return end;
    }

    @Override
    public void setClosingMarker(BasedSequence closingMarker) {
        end = closingMarker;
    }

    @Override
    public void setText(com.vladsch.flexmark.util.sequence.BasedSequence chars) {
        content = chars;
    }
}
