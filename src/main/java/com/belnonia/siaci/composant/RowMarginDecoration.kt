/*
 * Sets a top margin on grid items in the first row and a bottom margin on those in the last row by
 * rewriting each view's MarginLayoutParams in getItemOffsets. outRect keeps the default offsets.
 * The row number comes from the adapter position divided by spanCount, which treats every item as
 * taking one span.
 */
package com.belnonia.siaci.composant

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

/**
 * Row indices are 1-based. The position comes from getChildAdapterPosition, which counts adapter
 * positions rather than attached children.
 */
class RowMarginDecoration(private val spanCount : Int, private val topMargin : Int, private val bottomMargin : Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams

        // Views are recycled, so a margin left from a previous row is cleared first.
        layoutParams.topMargin = 0
        layoutParams.bottomMargin = 0

        // With a single row the first-row branch wins, and no bottom margin is set.
        if (isFirstRow(view, parent)){
            layoutParams.topMargin = topMargin
        } else if (isLastRow(view, parent)){
            layoutParams.bottomMargin = bottomMargin
        }

        view.layoutParams = layoutParams

        super.getItemOffsets(outRect, view, parent, state)
    }

    private fun isLastRow(view: View, parent: RecyclerView): Boolean {
        val rowCount = getRowCount(parent)
        return getRowIndex(view, parent) == rowCount
    }

    private fun isFirstRow(view: View, parent: RecyclerView): Boolean {
        return getRowIndex(view, parent) == 1
    }

    private fun getRowIndex(view: View, parent: RecyclerView): Int {
        // For example, spanCount 3 and position 4 give ceil(5 / 3) = row 2.
        return ceil(((parent.getChildAdapterPosition(view) + 1) / spanCount.toDouble())).toInt()
    }

    private fun getRowCount(parent: RecyclerView): Int {
        // Needs an adapter attached or the !! throws; 7 items with spanCount 3 give ceil(7 / 3) =
        // 3 rows.
        val childCount = parent.adapter!!.itemCount
        return ceil(childCount / spanCount.toDouble()).toInt()
    }
}
