/*
 * Builds the platform page's tabs from mPlatformType. It turns the type into a list of
 * PlatformModel entries, maps each entry to a page through the provider start functions, and binds
 * those pages and their titles to the ViewPager2 and tab layout. The publish and search buttons
 * branch on the same type, so all three places must stay in step when a new type value is added.
 */
package com.welmenia.media.platform.ui.fragment.main

import androidx.core.view.isVisible
import com.lxj.xpopup.XPopup
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformMainFragmentBinding
import com.welmenia.media.platform.model.PlatformModel
import com.welmenia.media.provider.platform.startPlatformApply
import com.welmenia.media.provider.platform.startPlatformReport
import com.welmenia.media.provider.platform.startPlatformSearch
import com.welmenia.media.provider.style.startUndefined
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.ui.popup.PlatformPublishPopup
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.ResourcesCompat

/**
 * 平台总入口 Fragment，按 [mPlatformType] 决定展示的 tab：0 为全部，1 为申请，2 为爆料。
 */
@PageTypeWhitelist
@ColumnWhitelist
class PlatFormHolderFragment : BaseFragment(R.layout.platform_main_fragment) {
    /**
     * Read in init and again inside each click handler, so it has to be set before init runs;
     * changing it afterwards alters only the buttons, not the tabs.
     */
    @JvmField
    var mPlatformType = 0

    private val binding by viewBinding<PlatformMainFragmentBinding>()

    override fun init() {
        binding.titleRoot.setSystemPadding()

        // Order matters: index i of this list becomes both page i and tab title i. Example: type 0
        // gives [apply (1), advice (2)], so the apply tab comes first.
        val platforms = when (mPlatformType) {
            1 -> {
                listOf(
                    PlatformModel(
                        requireContext().getString(R.string.txt_apply_text),
                        1
                    )
                )
            }
            2 -> {
                listOf(
                    PlatformModel(
                        ResourcesCompat.personAdviceString(),
                        2
                    )
                )
            }
            0 -> {
                listOf(
                    PlatformModel(
                        requireContext().getString(R.string.txt_apply_text),
                        1
                    ),
                    PlatformModel(
                        ResourcesCompat.personAdviceString(),
                        2
                    )
                )
            }
            else -> {
                // Any other value leaves no pages, no tab titles and no divider, and both buttons
                // below do nothing because their when blocks have no else branch.
                emptyList()
            }
        }

        binding.ivPublish.imageTintListCompat()
        binding.ivPublish.throttleClick {
            when (mPlatformType) {
                0 -> {
                    // Only the combined type opens a popup anchored to the tapped button. The
                    // single-tab types go straight through the login check with their own
                    // callback.
                    XPopup.Builder(requireContext())
                        .atView(it)
                        .hasShadowBg(false)
                        .isDestroyOnDismiss(true)
                        .isLightStatusBar(true)
                        .asCustom(PlatformPublishPopup(requireContext(), publishCallback))
                        .show()
                }
                1 -> {
                    requireActivity().withLogin(loginCallback2)
                }
                2 -> {
                    requireActivity().withLogin(loginCallback3)
                }
            }
        }

        binding.ivSearch.throttleClick {
            when (mPlatformType) {
                0 -> {
                    // Gets the current platform list, so the search screen can use the same
                    // entries shown as tabs here.
                    startPlatformSearch(searchTabsCallback(platforms))
                }
                1 -> {
                    startPlatformSearch(searchCallback2)
                }
                2 -> {
                    startPlatformSearch(searchCallback3)
                }
            }
        }

        // Each model's type, not mPlatformType, picks which page it becomes.
        val fragments = platforms.map {
            when (it.type) {
                1 -> startPlatformApply(applyCallback(it))
                2 -> startPlatformReport(reportCallback(it))
                else -> startUndefined()
            }
        }

        if (fragments.isNotEmpty()) {
            // With a single tab, the indicator is transparent and both text colours match, so the
            // tab reads as a plain title.
            if (fragments.size == 1) {
                binding.tabLayout.indicatorColor = toColorInt(R.color.transparent)
                binding.tabLayout.setTextSelectColor(toColorInt(R.color.app_main_text_color_90))
                binding.tabLayout.setTextUnselectColor(toColorInt(R.color.app_main_text_color_90))
            } else {
                binding.tabLayout.indicatorColor = SkinTheme.colorPrimary()
                binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())
                // Keeps every page except the visible one alive off-screen. Example: two pages
                // give a limit of 1, so switching tabs does not rebuild either page.
                binding.viewPager2.setOffscreenPageLimit(fragments.size - 1)
            }
        }

        // The adapter receives the same pages and models, in the same order as the titles passed
        // to the tab layout.
        binding.viewPager2.adapter = platformPagerAdapter(this, fragments, platforms)
        binding.tabLayout.setViewPager(binding.viewPager2, platforms.map { it.title }.toTypedArray())
        // The divider shows only when there is a real choice between tabs, which here means type
        // 0.
        binding.divider.isVisible = (platforms.size > 1)
    }

}
