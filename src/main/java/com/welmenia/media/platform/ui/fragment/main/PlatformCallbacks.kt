/*
 * Navigation and publish hooks for the platform tab's pager. The pager counts its pages from
 * platforms but takes them from fragments, so the two lists must match in length and order. The
 * search blocks tell the search screen which type to search (1 requests, 2 tips), and the publish
 * hooks open the matching commit screen.
 */
package com.welmenia.media.platform.ui.fragment.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.therouter.router.Navigator
import com.welmenia.media.platform.model.PlatformModel
import com.welmenia.media.provider.platform.startPlatformApplyCommit
import com.welmenia.media.provider.platform.startPlatformReportCommit

/** The platform tab's pages, one per tab. */
internal fun platformPagerAdapter(fragment: Fragment, fragments: List<Fragment>, platforms: List<PlatformModel>) =
    object : FragmentStateAdapter(fragment) {
        override fun getItemCount() = platforms.size
        // A fragments list shorter than platforms throws when a missing position is created.
        override fun createFragment(position: Int) = fragments[position]
    }

/** A request list as a tab: its topics lead to the topic page. */
internal fun applyCallback(platform: PlatformModel): Navigator.() -> Unit = { withBoolean("isClickLabel", true) }

/** A tip list as a tab: its topics lead to the topic page. */
internal fun reportCallback(platform: PlatformModel): Navigator.() -> Unit = { withBoolean("isClickLabel", true) }

/** Search over both tabs: the type chooser shows, starting at the first tab's type. */
internal fun searchTabsCallback(platforms: List<PlatformModel>): Navigator.() -> Unit = {
    withBoolean("isSearchWindow", true)
    withInt("mSearchType", platforms.firstOrNull()?.type ?: 1)
}

/** Search over requests. */
internal val searchCallback2: Navigator.() -> Unit = { withInt("mSearchType", 1) }

/** Search over tips. */
internal val searchCallback3: Navigator.() -> Unit = { withInt("mSearchType", 2) }

/** Publish a request. */
internal val loginCallback2: () -> Unit = { startPlatformApplyCommit() }

/** Publish a tip. */
internal val loginCallback3: () -> Unit = { startPlatformReportCommit() }

/** The publish popup's choice: 1 a request, 2 a tip. */
internal val publishCallback: (Int) -> Unit = {
    when (it) {
        1 -> startPlatformApplyCommit()
        2 -> startPlatformReportCommit()
    }
}
