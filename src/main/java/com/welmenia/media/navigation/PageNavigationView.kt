/*
 * Holds the two listeners that NavigationController reads at each click or selection, so they can
 * be set before or after build. The Builder only collects items and options. build lays the items
 * out and gives the controller copies, so later Builder calls don't change a controller that is
 * already built.
 */
package com.welmenia.media.navigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.welmenia.media.navigation.item.BaseTabItem
import com.welmenia.media.navigation.listener.OnTabItemSelectedListener

/**
 * The bottom navigation bar: a row of [BaseTabItem]s of equal width, built with [newBuilder].
 * One item may be disabled: it is never selected, a tap on it goes to the disable listener.
 */
class PageNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    internal var onDisableClick: ((Int) -> Unit)? = null
    internal var tabSelectedListener: OnTabItemSelectedListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun newBuilder() = Builder()

    fun setOnDisableAtPositionClickListener(listener: (Int) -> Unit) {
        onDisableClick = listener
    }

    fun setTabSelectedListener(listener: OnTabItemSelectedListener) {
        tabSelectedListener = listener
    }

    inner class Builder {
        private val items = mutableListOf<BaseTabItem>()
        private var disabled = -1
        private val darkPositions = mutableSetOf<Int>()
        private var refreshAll = false

        fun addItem(item: BaseTabItem) = apply { items += item }

        /** A negative position disables nothing. */
        fun disableItemAtPosition(position: Int) = apply { disabled = position }

        /** Selecting [position] refreshes the bar into its dark style. */
        fun refreshAtPosition(position: Int) = apply { darkPositions += position }

        /** A refresh reaches every item, not only the selected one. */
        fun enableSelectedRefreshAll() = apply { refreshAll = true }

        fun build(): NavigationController {
            // Clearing first lets build run again without adding the same item twice, since a view
            // that already has a parent can't be added again.
            removeAllViews()
            // Width 0 with weight 1 splits the row equally: four items in a 400px bar get 100px
            // each.
            items.forEach { addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
            return NavigationController(this@PageNavigationView, items.toList(), disabled, darkPositions.toSet(), refreshAll)
        }
    }
}
