/*
 * Hosts two pages in a ViewPager2 under a tab strip: the request list and the tip list. Each is a
 * fragment from the platform provider, flagged to show only the signed-in user's own posts. The
 * tab titles are given in the same order as the fragments, so position 0 is requests and 1 is
 * tips. Reordering one list without the other mislabels the tabs.
 */
package com.welmenia.media.platform.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformActivityMyApplyReportBinding
import com.welmenia.media.provider.platform.startPlatformApply
import com.welmenia.media.provider.platform.startPlatformReport
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.ResourcesCompat

/** My requests and tips (/platform/myApplyReport): the platform's request and tip lists of the signed-in user, as tabs. */
class MyApplyReportActivity : BaseActivity(R.layout.platform_activity_my_apply_report) {

    private val binding: PlatformActivityMyApplyReportBinding by viewBinding()
    /**
     * This public field is read once in onCreate for the title bar, so a value set after that is
     * not shown.
     */
    @JvmField
    var jumpTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, jumpTitle = jumpTitle)
        // Both fragments are built up front, and the adapter hands out these same instances for
        // their positions.
        val fragments: List<Fragment> = listOf(
            startPlatformApply { withBoolean("isMyApply", true) },
            startPlatformReport { withBoolean("isMyReport", true) }
        )
        binding.viewPager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int) = fragments[position]
        }
        // The selected tab's text takes the theme's primary colour.
        binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())
        binding.tabLayout.setViewPager(
            binding.viewPager2,
            arrayOf(getString(R.string.txt_apply_text), ResourcesCompat.personAdviceString())
        )
    }
}
