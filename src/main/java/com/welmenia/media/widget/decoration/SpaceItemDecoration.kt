/*
 * Gives each grid cell offsets computed from its column index, so columns stay the same width
 * while the gaps stay equal.
 */
package com.welmenia.media.widget.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a grid of [spanCount] columns: [horizontalSpace] px between columns, [verticalSpace]
 * px between rows, and at the outer edges too when [includeEdge].
 */
class SpaceItemDecoration(
    private val spanCount: Int,
    private val horizontalSpace: Int,
    private val verticalSpace: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views that are not attached (position -1) and a zero span count get no offset, which
        // also avoids dividing by zero.
        if (position < 0 || spanCount <= 0) return
        val column = position % spanCount
        if (includeEdge) {
            // Example with spanCount 3 and space 30: column 0 gets left 30 and right 10, column 1
            // gets 20 and 20, column 2 gets 10 and 30. Neighbours end up 30 apart, with 30 at each
            // side.
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount
            outRect.right = (column + 1) * horizontalSpace / spanCount
            // Only the first row gets top space, but every row gets bottom space, so rows end up
            // verticalSpace apart.
            if (position < spanCount) outRect.top = verticalSpace
            outRect.bottom = verticalSpace
        } else {
            // Example with space 30: columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10, 0,
            // which puts 30 between neighbours and nothing at the sides.
            outRect.left = column * horizontalSpace / spanCount
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
            if (position >= spanCount) outRect.top = verticalSpace
        }
    }
}
