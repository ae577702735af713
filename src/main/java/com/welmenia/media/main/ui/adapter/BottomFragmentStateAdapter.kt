/*
 * Feeds a ViewPager2 with one page per bottom column. ViewPager2 asks for pages by position, and
 * createFragment builds each page from the column at that position. Every page made is also kept
 * in fragments, so the host can reach it later. Pages come from route helpers of other modules,
 * and the placeholder page covers any failure.
 */
package com.welmenia.media.main.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welmenia.media.provider.center.startCenterMain
import com.welmenia.media.provider.news.startMediaFansGroup
import com.welmenia.media.provider.news.startNewsMain
import com.welmenia.media.provider.platform.startPlatformApply
import com.welmenia.media.provider.platform.startPlatformMain
import com.welmenia.media.provider.platform.startPlatformReport
import com.welmenia.media.provider.service.startServerMain
import com.welmenia.media.provider.style.startUndefined
import com.welmenia.media.style.common.startCommonWebFragment
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.video.ui.fragment.TikTokFragment

/**
 * One page per bottom tab, made by the route of the tab's jumpContentType (global/JumpContentType
 * Bottom): 1 news, 2 center, 3 short videos, 4 platform, 5 service, 6 H5 (or PDF), 7 apply, 8 report, 9 followed
 * media. A type without a page here, or whose route has no page in the app, gets the placeholder
 * page (/style/undefined).
 */
class BottomFragmentStateAdapter(
    activity: FragmentActivity,
    private val columns: List<BottomTabModel>,
) : FragmentStateAdapter(activity) {

    /** The pages made so far, in the order they were made. */
    val fragments = mutableListOf<Fragment>()

    /**
     * The page count follows the column list exactly, so every position the pager asks for is an
     * index into columns.
     */
    override fun getItemCount() = columns.size

    /**
     * Called when ViewPager2 needs the page for a position; each call makes a new page and appends
     * it to fragments.
     */
    override fun createFragment(position: Int): Fragment {
        val column = columns[position]
        // An exception from any route helper falls back to the placeholder page, so the pager does
        // not crash.
        val fragment = try {
            when (column.jumpContentType) {
                "1" -> startNewsMain { withSerializable("tabModel", column) }
                "2" -> startCenterMain { }
                "3" -> TikTokFragment()
                "4" -> startPlatformMain { }
                "5" -> startServerMain { }
                "6" -> startCommonWebFragment(column.jumpUrl, column.jumpId, column.title, isBottomNavigation = true)
                "7" -> startPlatformApply { }
                "8" -> startPlatformReport { }
                "9" -> startMediaFansGroup { withBoolean("showTitle", true) }
                else -> startUndefined()
            }
        } catch (e: Throwable) {
            startUndefined()
        }
        // Pages are appended in the order they are made, not in position order, so fragments[i] is
        // the i-th page made, not the page at position i.
        fragments += fragment
        return fragment
    }
}
