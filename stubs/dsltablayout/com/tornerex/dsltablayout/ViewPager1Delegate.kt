// Stand-in for the DslTabLayout library (package com.tornerex.dsltablayout), which Maven Central does not
// serve: keeps a ViewPager's page and a DslTabLayout's selected tab in step, both ways.
package com.tornerex.dsltablayout

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

class ViewPager1Delegate private constructor(
    private val tabLayout: DslTabLayout,
    private val currentPage: () -> Int,
    private val showPage: (Int) -> Unit,
    private val removeListener: () -> Unit
) : DslTabLayout.PagerDelegate {

    override fun onTabSelected(index: Int) {
        if (currentPage() != index) showPage(index)
    }

    override fun uninstall() = removeListener()

    private fun attach() {
        tabLayout.pagerDelegate?.uninstall()
        tabLayout.pagerDelegate = this
    }

    companion object {
        fun install(viewPager: ViewPager, tabLayout: DslTabLayout?) {
            tabLayout ?: return
            val listener = object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = tabLayout.setCurrentItem(position, true, false)
            }
            viewPager.addOnPageChangeListener(listener)
            ViewPager1Delegate(
                tabLayout,
                { viewPager.currentItem },
                { viewPager.currentItem = it },
                { viewPager.removeOnPageChangeListener(listener) }
            ).attach()
        }

        /** The same for a ViewPager2 (the column layout's pager type is not fixed yet). */
        fun install(viewPager: ViewPager2, tabLayout: DslTabLayout?) {
            tabLayout ?: return
            val callback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) = tabLayout.setCurrentItem(position, true, false)
            }
            viewPager.registerOnPageChangeCallback(callback)
            ViewPager1Delegate(
                tabLayout,
                { viewPager.currentItem },
                { viewPager.currentItem = it },
                { viewPager.unregisterOnPageChangeCallback(callback) }
            ).attach()
        }
    }
}
