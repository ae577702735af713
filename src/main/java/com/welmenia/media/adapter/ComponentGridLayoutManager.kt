/*
 * Gives most adapter items a full grid row by keeping its own span-size lookup installed for good.
 * A lookup that a caller sets is only stored inside it as a delegate, and that delegate is asked
 * only for view types 27 and 1000. Span sizes are read from the adapter passed to the constructor.
 */
package com.welmenia.media.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter4.BaseQuickAdapter

class ComponentGridLayoutManager : GridLayoutManager {

    private val fullSpanSizeLookup = FullSpanSizeLookup()

    private var adapter: BaseQuickAdapter<*, *>? = null

    constructor(context: Context, spanCount: Int, adapter: BaseQuickAdapter<*, *>? = null) : super(
        context,
        spanCount
    ) {
        fullSpanSizeLookup.originalSpanSizeLookup = null
        // Calls the superclass setter directly, because this class's own override only stores a
        // delegate and would never install the lookup.
        super.setSpanSizeLookup(fullSpanSizeLookup)
        this.adapter = adapter
    }

    constructor(
        context: Context,
        spanCount: Int,
        orientation: Int,
        reverseLayout: Boolean,
        adapter: BaseQuickAdapter<*, *>? = null
    ) :
            super(context, spanCount, orientation, reverseLayout) {
        fullSpanSizeLookup.originalSpanSizeLookup = null
        super.setSpanSizeLookup(fullSpanSizeLookup)
        this.adapter = adapter
    }

    override fun setSpanSizeLookup(spanSizeLookup: SpanSizeLookup?) {
        // Leaves the installed lookup in place and keeps the caller's lookup for delegation; a
        // null argument makes those two view types fall back to one span.
        fullSpanSizeLookup.originalSpanSizeLookup = spanSizeLookup
    }

    private inner class FullSpanSizeLookup : SpanSizeLookup() {

        var originalSpanSizeLookup: SpanSizeLookup? = null

        /**
         * With spanCount 4, type 27 with no delegate gives 1. Any other type, or a position at or
         * past itemCount, gives 4. With no adapter, every position gives 1.
         */
        override fun getSpanSize(position: Int): Int {
            return adapter?.run{
                if (position < itemCount) {
                    when (getItemViewType(position)) {
                        // only these view types use the original lookup, all others span the full row
                        27,
                        1000 -> {
                            originalSpanSizeLookup?.getSpanSize(position) ?: 1
                        }
                        else -> {
                            spanCount
                        }
                    }
                }else{
                    spanCount
                }
            } ?: 1
        }
    }

}
