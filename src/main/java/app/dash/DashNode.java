/*
 * Represents a run of dashes as an inline node with three pieces: an opening marker, the text
 * between, and a closing marker, plus a level. The four-argument constructor sets the node's span
 * from the start of the opening marker to the end of the closing one. Both markers must come from
 * one base sequence, with the opening marker first. The setters swap single pieces and leave that
 * span as it was.
 */
package app.dash;

import com.vladsch.flexmark.ast.CustomNode;
import com.vladsch.flexmark.ast.DelimitedNode;
import com.vladsch.flexmark.util.sequence.BasedSequence;

@SuppressWarnings("WeakerAccess")
public class DashNode extends CustomNode implements DelimitedNode {
    /**
     * Each piece starts as BasedSequence.NULL, so a node built with the empty constructor hands
     * getSegments no null entries.
     */
    protected com.vladsch.flexmark.util.sequence.BasedSequence start = com.vladsch.flexmark.util.sequence.BasedSequence.NULL;
    protected com.vladsch.flexmark.util.sequence.BasedSequence content = com.vladsch.flexmark.util.sequence.BasedSequence.NULL;
    protected com.vladsch.flexmark.util.sequence.BasedSequence end = com.vladsch.flexmark.util.sequence.BasedSequence.NULL;
    /**
     * Stays 0 unless the four-argument constructor sets it. DashRule passes the dashes used per
     * side, so matched runs of 3 and 2 dashes give level 2.
     */
    protected int level = 0;

    public DashNode() {
    }

    public DashNode(int level, com.vladsch.flexmark.util.sequence.BasedSequence start, com.vladsch.flexmark.util.sequence.BasedSequence content, com.vladsch.flexmark.util.sequence.BasedSequence end) {
        // baseSubSequence covers both markers and everything between them, which gives the node
        // its full source span.
        super(start.baseSubSequence(start.getStartOffset(), end.getEndOffset()));
        this.level = level;
        this.start = start;
        this.content = content;
        this.end = end;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public com.vladsch.flexmark.util.sequence.BasedSequence[] getSegments() {
        // Segments are returned in order start, content, end; setText(chars) replaces only content.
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
