/*
 * A RecyclerView item decoration whose spacing comes from one shared thickness field. The setters
 * change that thickness, the line drawable, an optional thinner line height and the line's side
 * insets. getItemOffsets reserves the space, and onDraw paints the line only in vertical linear
 * lists. A grid gets half the thickness on each side of a cell and the full thickness below it,
 * while a plain list gets space only below each item. The divider extension creates the
 * decoration, lets a block call the setters, and only then attaches it, so all setup comes before
 * the first layout.
 */
package com.welmenia.media.style.extensions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * The space between a list's items: a drawable (a thin grey line by default) [size] pixels thick,
 * below each item of a vertical list, and also beside each item of a grid.
 */
class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    private var drawable: Drawable = ColorDrawable(Color.parseColor("#FFEEEEEE"))
    /**
     * The thickness in px, used both for the reserved space and for the painted line. Setters that
     * read a drawable change it only when the drawable reports a positive size.
     */
    private var size = 1
    /**
     * Zero means the line fills the whole gap; a positive value is capped at size when the line is
     * drawn.
     */
    private var lineSize = 0
    /**
     * The insets in px trim only the painted line at its left and right ends; they never change
     * the reserved space.
     */
    private var marginStart = 0
    private var marginEnd = 0

    /** Whether the space also comes before the first item of a list (its edges too). */
    var includeVisible = false

    /**
     * The resource must resolve to a drawable, otherwise the non-null assertion throws.
     */
    fun setDrawable(res: Int) = setDrawable(ContextCompat.getDrawable(context, res)!!)

    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
        // A ColorDrawable reports an intrinsic height of -1, so setting a plain colour keeps the
        // current thickness.
        if (drawable.intrinsicHeight > 0) size = drawable.intrinsicHeight
    }

    /** The thickness: [width] pixels, or dp when [dp]. */
    fun setDivider(width: Int, dp: Boolean = false) {
        // In dp, a width of 2 at density 2.75 gives 5 px, because 5.5 is truncated.
        size = if (dp) (width * context.resources.displayMetrics.density).toInt() else width
    }

    /** The line's own height when it is thinner than the space: [height] pixels, or dp when [dp]. */
    fun setDividerSize(height: Int, dp: Boolean = false) {
        lineSize = if (dp) (height * context.resources.displayMetrics.density).toInt() else height
    }

    /**
     * Only the drawable is replaced; the thickness and the insets stay as they were.
     */
    fun setColorRes(@ColorRes color: Int, ignored: Boolean = false) {
        drawable = ColorDrawable(ContextCompat.getColor(context, color))
    }

    /**
     * The result is truncated, so 1.dp at density 1.5 is 1 px.
     */
    val Int.dp: Int get() = (this * context.resources.displayMetrics.density).toInt()

    fun getColorCompat(@ColorRes color: Int): Int = ContextCompat.getColor(context, color)

    /** A line drawable in [color]. */
    fun getDivider(color: Int): Drawable = ColorDrawable(color)

    /** The line's inset at its start, in pixels. */
    fun setDividerPaddingStart(padding: Int) {
        marginStart = padding
    }

    /** The space is [drawable]'s size: its width when [grid] (between a grid's columns), else its height. */
    fun setDivider(drawable: Drawable, grid: Boolean) {
        this.drawable = drawable
        // In a grid, the space between columns takes the drawable's width, otherwise its height. A
        // size that is not positive keeps the current thickness.
        val edge = if (grid) drawable.intrinsicWidth else drawable.intrinsicHeight
        if (edge > 0) size = edge
    }

    /** Insets of the line at its start and end, in dp. */
    fun setMargin(start: Int, end: Int) {
        val density = context.resources.displayMetrics.density
        // Example: at density 3, a start of 16 becomes 48 px.
        marginStart = (start * density).toInt()
        marginEnd = (end * density).toInt()
    }

    /**
     * Staggered grids count as grids too, so they get side offsets and no painted line.
     */
    private fun isGrid(parent: RecyclerView) =
        parent.layoutManager is GridLayoutManager || parent.layoutManager is StaggeredGridLayoutManager

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A grid splits the thickness between neighbouring cells. A size of 10 gives 5 px on each
        // side, so adjacent cells are 10 px apart, with 10 px below each cell. Odd sizes lose a
        // pixel: 5 gives 2 + 2.
        if (isGrid(parent)) outRect.set(size / 2, 0, size / 2, size) else outRect.set(0, 0, 0, size)
        // Only the adapter's first item of a list that is not a grid gets space above it. A view
        // that has left the adapter reports position -1 and never matches 0.
        if (includeVisible && !isGrid(parent) && parent.getChildAdapterPosition(view) == 0) outRect.top = size
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Horizontal linear lists and other layout managers still get their offsets but nothing is
        // painted. The as? cast yields null for managers that are not linear, which also returns
        // early.
        if (isGrid(parent) || (parent.layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.VERTICAL) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The line starts at the child's bottom edge and spans the list's width inside its
            // padding and the insets. Its height is lineSize capped at size, or the whole size
            // when lineSize is 0. For example, size 8 with lineSize 2 draws a 2 px line at the top
            // of the 8 px gap.
            drawable.setBounds(parent.paddingLeft + marginStart, child.bottom, parent.width - parent.paddingRight - marginEnd,
                child.bottom + if (lineSize > 0) minOf(lineSize, size) else size)
            // One drawable serves every child, so its bounds must be set right before each draw.
            drawable.draw(c)
        }
    }
}

/** Adds a [DefaultDecoration] set up by [block] to the list. */
fun RecyclerView.divider(block: DefaultDecoration.() -> Unit): RecyclerView {
    // The block runs before the decoration is attached, so its settings apply from the first
    // layout. The list is returned so calls can be chained.
    addItemDecoration(DefaultDecoration(context).apply(block))
    return this
}
