/*
 * Installs one spacing decoration for grid cells from a given adapter position onward. Calling the
 * setter again swaps the old decoration out, so offsets never stack. For each cell, the span index
 * and span count from its layout params decide the left and right offsets. Full-span rows get no
 * offsets, and every other cell gets the vertical gap below it.
 */
package com.welmenia.media.style.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Spacing of the grid cells of a component list from [startIndex] on (the rows before it and the
 * full-width rows keep theirs): [horizontal] px between columns, [vertical] px under each cell, and
 * [divider3_2] px at the outer edges when [includeEdge].
 */
fun RecyclerView.setDividerFromStartIndex(
    horizontal: Int,
    vertical: Int,
    includeEdge: Boolean,
    startIndex: Int,
    divider3_2: Int = 0
) {
    // Removing from the end backwards keeps the remaining indexes valid while earlier decorations
    // are taken out.
    for (i in itemDecorationCount - 1 downTo 0) {
        if (getItemDecorationAt(i) is StartIndexDivider) removeItemDecorationAt(i)
    }
    addItemDecoration(StartIndexDivider(horizontal, vertical, includeEdge, startIndex, divider3_2))
}

private class StartIndexDivider(
    private val horizontal: Int,
    private val vertical: Int,
    private val includeEdge: Boolean,
    private val startIndex: Int,
    private val edge: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that has left the adapter reports -1 and gets no offsets, like the rows before
        // startIndex.
        if (position < startIndex || position < 0) return
        val (spanIndex, spanCount, full) = when (val lp = view.layoutParams) {
            is StaggeredGridLayoutManager.LayoutParams ->
                Triple(lp.spanIndex, (parent.layoutManager as StaggeredGridLayoutManager).spanCount, lp.isFullSpan)
            is GridLayoutManager.LayoutParams -> {
                val count = (parent.layoutManager as GridLayoutManager).spanCount
                // In a GridLayoutManager, a cell that spans every column counts as a full-width
                // row.
                Triple(lp.spanIndex, count, lp.spanSize == count)
            }
            else -> return
        }
        // Full-width rows, and views whose layout params belong to neither grid, keep the offsets
        // RecyclerView passed in, which start at zero.
        if (full) return
        val outer = if (includeEdge) edge else 0
        // Example: with 3 columns, horizontal 20 and edge 16 with includeEdge, the first column
        // gets 16 left and 10 right, the middle one 10 and 10, and the last 10 and 16. Without
        // includeEdge the outer sides are 0. With a single column, both sides are outer.
        outRect.left = if (spanIndex == 0) outer else horizontal / 2
        outRect.right = if (spanIndex == spanCount - 1) outer else horizontal / 2
        outRect.bottom = vertical
    }
}
