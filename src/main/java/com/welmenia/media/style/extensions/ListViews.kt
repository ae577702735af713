package com.welmenia.media.style.extensions

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.widget.statelayout.StateLayout

/** Loads with [block] now, and again each time the layout's retry is tapped. */
fun StateLayout.firstAndRetry(block: StateLayout.(tag: Any?) -> Unit) {
    onRefresh(block)
    showLoading()
}

/** A line between the rows of a vertical list, set up by [block]. */
fun RecyclerView.divider(block: DividerDecoration.() -> Unit): DividerDecoration =
    DividerDecoration(this).apply(block).also { addItemDecoration(it) }

/** A line of [size] px in [color] under each row but the last, indented by [inset] px at both ends. */
class DividerDecoration(private val view: RecyclerView) : RecyclerView.ItemDecoration() {
    private var inset = 0
    private var size = 1
    private val paint = Paint().apply { color = 0x1A000000 }
    private var drawable: Drawable? = null
    private var paddingStart = 0
    private var gaps = false

    val Int.dp: Int get() = dp2px().toInt()

    fun getColorCompat(@ColorRes color: Int): Int = ContextCompat.getColor(view.context, color)

    /** A line drawable in [color]. */
    fun getDivider(color: Int): Drawable = ColorDrawable(color)

    /** The line starts [padding] px in from the row's start. */
    fun setDividerPaddingStart(padding: Int) {
        paddingStart = padding
    }

    /** Draws [drawable] as the line. */
    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

    /** Empty gaps the size of [drawable] around the items of a grid ([gaps]): its width between columns, its height between rows. */
    fun setDivider(drawable: Drawable, gaps: Boolean) {
        this.drawable = drawable
        this.gaps = gaps
    }

    /** The indent at both ends, in dp when [dp]. */
    fun setDivider(width: Int, dp: Boolean = false) {
        inset = if (dp) width.dp2px().toInt() else width
    }

    fun setDividerSize(size: Int, dp: Boolean = false) {
        this.size = if (dp) size.dp2px().toInt() else size
    }

    fun setColorRes(@ColorRes color: Int, ignored: Boolean = false) {
        paint.color = ContextCompat.getColor(view.context, color)
    }

    override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(child)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val gap = drawable?.takeIf { gaps }
        if (gap != null) {
            outRect.set(gap.intrinsicWidth / 2, 0, gap.intrinsicWidth / 2, maxOf(gap.intrinsicHeight, 0))
            return
        }
        outRect.set(0, 0, 0, if (position in 0 until last) size else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (gaps) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val bottom = child.bottom.toFloat()
            val line = drawable
            if (line != null) {
                line.setBounds(parent.paddingLeft + inset + paddingStart, bottom.toInt(), parent.width - parent.paddingRight - inset, bottom.toInt() + size)
                line.draw(c)
                continue
            }
            c.drawRect((parent.paddingLeft + inset + paddingStart).toFloat(), bottom, (parent.width - parent.paddingRight - inset).toFloat(), bottom + size, paint)
        }
    }
}
