/*
 * Shows the user's favourites as swipeable tabs, one page per content type. The tabs list sets tab
 * order and titles, and the pager's adapter supplies the pages. The indicator and selected text
 * use the skin's primary color, and the title bar can show a caller-supplied jumpTitle.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityHistoryBinding
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.widget.toolbar.TitleBar

@PageTypeWhitelist
@PageWhitelist
class CollectActivity : BaseActivity(R.layout.center_activity_history) {

    private val binding by viewBinding<CenterActivityHistoryBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, jumpTitle = jumpTitle)
        binding.tabLayout.setIndicatorColor(SkinTheme.colorPrimary())
        binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())
        // -1 is ViewPager2's default limit, so pages are kept off screen only as the RecyclerView
        // cache allows.
        binding.viewPager2.offscreenPageLimit = -1
        binding.viewPager2.adapter = CollectPagerAdapter(this)
        // Titles follow list order, so the first tab is the video tab with type 2.
        binding.tabLayout.setViewPager(
            binding.viewPager2,
            tabs.map { it.title }.toTypedArray()
        )
    }

    /**
     * Set at construction, so it is ready before onCreate reads it. Each entry pairs an integer
     * type with a title.
     */
    private val tabs = listOf(
        TabItem(2, toText(R.string.center_video)),
        TabItem(1, toText(R.string.center_news)),
        TabItem(3, toText(R.string.center_live)),
        TabItem(15, toText(R.string.str_topic)),
        TabItem(32, toText(R.string.str_music_audio)),
        TabItem(33, toText(R.string.str_music_radio)),
        TabItem(34, toText(R.string.str_music_album))
    )

    data class TabItem(val type: Int, val title: String)

    /**
     * Lets other code reach the title bar without the private binding.
     */
    val titleBar: TitleBar
        get() = binding.titleBar

    @JvmField
    var jumpTitle: String? = null
}
