/*
 * Supplies one pager page per media account type, each a list of the accounts of that type.
 */
package com.welmenia.media.news.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welmenia.media.news.model.MediaParentModel
import com.welmenia.media.news.ui.fragment.MediaGroupListFragment

/** One page per type of media accounts: the accounts of that type. */
class MediaPagerAdapter(activity: FragmentActivity, private val types: List<MediaParentModel>) :
    FragmentStateAdapter(activity) {

    /**
     * The page count is the number of types, so the pages follow the order of types.
     */
    override fun getItemCount() = types.size

    /**
     * Each page is built from its type's id; a null id is passed through as it is.
     */
    override fun createFragment(position: Int): Fragment = MediaGroupListFragment.create(types[position].id)
}
