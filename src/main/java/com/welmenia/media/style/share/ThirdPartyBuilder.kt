/*
 * Holds a fixed set of icon-and-title items plus their look, made through the nested Builder, and
 * wires them into a RecyclerView. The Builder's setters collect values, and build copies them into
 * read-only fields, so later changes to a Builder never reach an instance already built. Each
 * build method sets the layout manager and an adapter that is given this instance for styling. It
 * also sets the item list and a click listener that passes only the position on.
 */
package com.welmenia.media.style.share

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.style.share.adapter.FullItemAdapter
import com.welmenia.media.style.share.adapter.ItemAdapter

/**
 * The icons-with-titles rows of the share and sign-in panels: the items and how they look. A page
 * shows them in one row ([buildInPageRecyclerView]), a share dialog in a grid of four a line
 * ([buildInDialogRecyclerView]); a click hands over the item's position.
 */
class ThirdPartyBuilder private constructor(builder: Builder) {
    /**
     * toList takes a snapshot, so items added to the Builder after build are not seen here.
     */
    val items: List<Item> = builder.items.toList()
    /**
     * width and height have no Builder setter, so they stay 0 unless the Builder's internal fields
     * are set directly.
     */
    val width: Int = builder.width
    val height: Int = builder.height
    val textColor: Int = builder.textColor
    /**
     * The Builder stores this value as sp, and it is only converted to Float here, with no unit
     * conversion.
     */
    val textSize: Float = builder.textSize.toFloat()
    val drawablePadding: Int = builder.drawablePadding
    val spacing: Int = builder.spacing

    class Item(val drawable: Drawable?, val title: String?)

    class Builder {
        internal val items = mutableListOf<Item>()
        internal var width = 0
        internal var height = 0
        internal var textColor = Color.BLACK
        internal var textSize = 12
        internal var drawablePadding = 0
        internal var spacing = 0

        /**
         * Appends, so repeated add calls accumulate items in call order. The positions reported to
         * click handlers follow this order.
         */
        fun add(items: List<Item>) = apply { this.items.addAll(items) }
        fun textColor(color: Int) = apply { textColor = color }
        fun textSize(sp: Int) = apply { textSize = sp }
        fun drawablePadding(px: Int) = apply { drawablePadding = px }
        fun spacing(px: Int) = apply { spacing = px }
        fun build() = ThirdPartyBuilder(this)
    }

    fun buildInPageRecyclerView(recyclerView: RecyclerView, onClick: (position: Int) -> Unit) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        // Call this once per RecyclerView: every call adds one more decoration, so the gaps would
        // add up.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The first item gets no offset and each later one is shifted right by spacing, so
                // n items get n−1 gaps. For example, 4 items at a spacing of 10 add 30 px.
                if (parent.getChildAdapterPosition(view) > 0) outRect.left = spacing
            }
        })
        recyclerView.adapter = ItemAdapter(this).apply {
            submitList(this@ThirdPartyBuilder.items)
            setOnItemClickListener { _, _, position -> onClick(position) }
        }
    }

    fun buildInDialogRecyclerView(recyclerView: RecyclerView, onClick: (position: Int) -> Unit) {
        // Four columns and no decoration, so spacing plays no part in the dialog grid.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4)
        recyclerView.adapter = FullItemAdapter(this).apply {
            submitList(this@ThirdPartyBuilder.items)
            setOnItemClickListener { _, _, position -> onClick(position) }
        }
    }
}
