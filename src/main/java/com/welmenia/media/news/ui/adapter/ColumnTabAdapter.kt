/*
 * Serves already-built fragments as the pages of a column tab pager.
 */
package com.welmenia.media.news.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The pages of a navigation's column tabs, one fragment per column. */
class ColumnTabAdapter(fragment: Fragment, private val fragments: List<Fragment>) : FragmentStateAdapter(fragment) {

    /**
     * The page count is the size of the list that was given.
     */
    override fun getItemCount() = fragments.size

    /**
     * Returns the prebuilt instance at that position, so the list's order is the tab order.
     */
    override fun createFragment(position: Int) = fragments[position]
}
