/*
 * Inline node for a delimited :shortcode: emoji that keeps the opening marker, the shortcode text
 * and the closing marker as separate sequences. The three-argument constructor sets the node's own
 * characters to span from the first marker to the last. The DelimitedNode getters and setters read
 * and replace the three parts one at a time.
 */
package app.core.markdown.ext.emoji;

import com.vladsch.flexmark.ast.CustomNode;
import com.vladsch.flexmark.ast.DelimitedNode;
import com.vladsch.flexmark.util.sequence.BasedSequence;

@SuppressWarnings("WeakerAccess")
public class EmojiNode extends CustomNode implements DelimitedNode {
    /**
     * Every segment defaults to NULL, so a node built without arguments holds no null segment.
     */
    protected BasedSequence start = BasedSequence.NULL;
    protected BasedSequence content = BasedSequence.NULL;
    protected BasedSequence end = BasedSequence.NULL;

    public EmojiNode() {
    }

    public EmojiNode(BasedSequence start, BasedSequence content, BasedSequence end) {
        // The node spans from the start of the opening marker to the end of the closing one, so it
        // covers all three parts, e.g. the whole ":smile:".
        super(start.baseSubSequence(start.getStartOffset(), end.getEndOffset()));
        this.start = start;
        this.content = content;
        this.end = end;
    }

    @Override
    public BasedSequence[] getSegments() {
        // Segments are returned in order start, content, end.
        return new BasedSequence[]{start, content, end};
    }

    @Override
    public BasedSequence getOpeningMarker() {
        return start;
    }

    @Override
    public void setOpeningMarker(BasedSequence openingMarker) {
        start = openingMarker;
    }

    /**
     * The shortcode between the colons, e.g. "smile".
     */
    @Override
    public BasedSequence getText() {
        return content;
    }

    @Override
    public void setText(BasedSequence chars) {
        // Only content is replaced; start and end stay as set.
        content = chars;
    }

    @Override
    public BasedSequence getClosingMarker() {
        return end;
    }

    @Override
    public void setClosingMarker(BasedSequence closingMarker) {
        end = closingMarker;
    }
}
