/*
 * Builds one HistoryFragment in collect mode for each entry of a fixed list of types; the page
 * count is that list's size.
 */
package com.welmenia.media.center.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welmenia.media.center.ui.fragment.HistoryFragment

/** The collection's pages: one list per content type, in the order of CollectActivity's tabs. */
class CollectPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val types = listOf(2, 1, 3, 15, 32, 33, 34)

    override fun getItemCount(): Int = types.size

    /**
     * The position indexes the list directly: position 3 opens type 15.
     */
    override fun createFragment(position: Int): Fragment = HistoryFragment.newInstance(types[position], collect = true)
}
