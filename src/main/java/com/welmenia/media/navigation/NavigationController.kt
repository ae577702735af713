/*
 * Built by PageNavigationView.Builder, this wires each item's click to a three-way choice:
 * disabled, repeat or new selection. Every selection, whether from a tap, code or a pager swipe,
 * goes through setSelect. setSelect stores the new index before it moves the pager. The pager's
 * own onPageSelected call back into setSelect then hits the already-selected guard, so the
 * listener is told only once. selected stays -1 until the first selection.
 */
package com.welmenia.media.navigation

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.welmenia.media.main.R
import com.welmenia.media.navigation.item.BaseTabItem

/** Selects the items of a [PageNavigationView] and keeps a pager on the selected page. */
class NavigationController internal constructor(
    private val view: PageNavigationView,
    private val items: List<BaseTabItem>,
    private val disabled: Int,
    private val darkPositions: Set<Int>,
    private val refreshAll: Boolean,
) {
    private var pager: ViewPager2? = null
    /**
     * The view's background at build time, put back whenever a non-dark item is selected.
     */
    private val background = view.background

    var selected = -1
        private set

    val itemCount get() = items.size

    init {
        items.forEachIndexed { index, item ->
            item.setOnClickListener {
                when {
                    index == disabled -> view.onDisableClick?.invoke(index)
                    index == selected -> view.tabSelectedListener?.onRepeat(index)
                    else -> setSelect(index, true)
                }
            }
        }
    }

    /** Selects [index] (a disabled or unknown index is ignored); [listen] tells the listener. */
    fun setSelect(index: Int, listen: Boolean) {
        if (index !in items.indices || index == disabled || index == selected) return
        val old = selected
        selected = index
        items.forEachIndexed { i, item -> item.setChecked(i == index) }
        val dark = index in darkPositions
        if (refreshAll) items.forEach { it.setDark(dark) } else items[index].setDark(dark)
        if (dark) view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.color_tiktok_navigation))
        else view.background = background
        // Example: with 0 selected, a tap on 2 sets selected to 2 and moves the pager to 2 without
        // animation. Its callback returns early, and then onSelected(2, 0) fires.
        pager?.setCurrentItem(index, false)
        if (listen) view.tabSelectedListener?.onSelected(index, old)
    }

    fun setupWithViewPager(viewPager: ViewPager2) {
        pager = viewPager
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = setSelect(position, true)
        })
        if (selected >= 0) viewPager.setCurrentItem(selected, false)
    }
}
