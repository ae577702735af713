/*
 * Builds a tabbed history screen. One fixed list of type codes and titles drives both the
 * ViewPager2 of HistoryFragment pages and the tab strip bound to it, with indicator and text
 * colors taken from SkinTheme.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityHistoryBinding
import com.welmenia.media.center.ui.fragment.HistoryFragment
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.widget.toolbar.TitleBar

@PageTypeWhitelist
@PageWhitelist
class HistoryActivity : BaseActivity(R.layout.center_activity_history){

    @JvmField
    var jumpTitle: String? = null

    private val binding: CenterActivityHistoryBinding by viewBinding()
    val titleBar: TitleBar get() = binding.titleBar

    /**
     * Pairs the type given to HistoryFragment.newInstance with the tab label shown for that page.
     */
    data class TabItem(val type: Int, val title: String)

    /**
     * List order sets page order, and the tab titles are mapped from this same list, so title i
     * always labels page i.
     */
    private val tabs = listOf(
        TabItem(32, R.string.str_music_audio.toText()),
        TabItem(33, R.string.str_music_radio.toText()),
        TabItem(34, R.string.str_music_album.toText()),
        TabItem(2, R.string.center_video.toText()),
        TabItem(1, R.string.center_news.toText()),
        TabItem(3, R.string.center_live.toText()),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, title = jumpTitle)
        binding.tabLayout.setIndicatorColor(SkinTheme.colorPrimary())
        binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())
        /**
         * Minus one is ViewPager2's default limit, which leaves off-screen pages to RecyclerView's
         * own caching instead of preloading neighbours.
         */
        binding.viewPager2.offscreenPageLimit = -1
        binding.viewPager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabs.size

            // A new fragment is made whenever the adapter asks for one. FragmentStateAdapter(this)
            // ties these fragments to this activity's fragment manager and lifecycle.
            override fun createFragment(position: Int): Fragment = HistoryFragment.newInstance(tabs[position].type)
        }
        binding.tabLayout.setViewPager(binding.viewPager2, tabs.map { it.title }.toTypedArray())
    }
}
