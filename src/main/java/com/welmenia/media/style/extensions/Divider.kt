package com.welmenia.media.style.extensions

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** A line between a vertical list's items: [setDrawable] draws it, [setMargin] insets it (dp). */
class DividerDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

    private var drawable: Drawable = ColorDrawable(0x1A000000)
    private var marginStart = 0
    private var marginEnd = 0

    fun setDrawable(@DrawableRes res: Int) {
        ContextCompat.getDrawable(recyclerView.context, res)?.let { drawable = it }
    }

    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

    fun setMargin(start: Int, end: Int) {
        val density = recyclerView.resources.displayMetrics.density
        marginStart = (start * density).toInt()
        marginEnd = (end * density).toInt()
    }

    private val height get() = drawable.intrinsicHeight.coerceAtLeast(1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.set(0, 0, 0, if (position in 0 until count - 1) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= count - 1) continue
            drawable.setBounds(parent.paddingLeft + marginStart, child.bottom, parent.width - parent.paddingRight - marginEnd, child.bottom + height)
            drawable.draw(c)
        }
    }
}

/** Puts a divider between the list's items, replacing one set before. */
fun RecyclerView.divider(block: DividerDecoration.() -> Unit = {}): DividerDecoration {
    for (i in itemDecorationCount - 1 downTo 0) {
        if (getItemDecorationAt(i) is DividerDecoration) removeItemDecorationAt(i)
    }
    return DividerDecoration(this).apply(block).also { addItemDecoration(it) }
}
