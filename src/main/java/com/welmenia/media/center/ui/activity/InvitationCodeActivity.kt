/*
 * Shows the user's invitation code as a swipeable gallery of posters with a row of share targets
 * below it. getInviteCode is the state layout's reload action, and three CodeViewModel LiveData
 * streams switch that layout between empty, error and content. Each code emission rebuilds the
 * banner adapter and the share row, and tapping a target shares the poster currently showing.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityInvitationCodeBinding
import com.welmenia.media.center.ui.adapter.InvitationCodeAdapter
import com.welmenia.media.center.viewmodels.CodeViewModel
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.share.ThirdPartyBuilder
import com.welmenia.media.style.share.shareCommonItems
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme

@PageTypeWhitelist
@PageWhitelist
class InvitationCodeActivity : BaseActivity(R.layout.center_activity_invitation_code) {

    /**
     * Optional. It is appended to the code only when both this field and activityId are non-empty.
     */
    @JvmField
    var source: String? = null

    @JvmField
    var activityId: String? = null

    private val binding: CenterActivityInvitationCodeBinding by viewBinding()
    private val viewModel: CodeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        binding.stateLayout.onRefresh { viewModel.getInviteCode() }.showLoading()
        viewModel.emptyLiveData.observe(this){
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(this){
            binding.stateLayout.showError()
        }
        viewModel.codeLiveData.observe(this){ model ->
            binding.stateLayout.showContent()
            val adapter: InvitationCodeAdapter
            binding.banner.apply {
                setBannerGalleryEffect(55, 12)
                setIndicator(binding.indicator, false)
                // Converts 15 dp to pixels, and toInt drops any fraction.
                setIndicatorSelectedWidth(15f.dp2px().toInt())
                // If either field is null or empty, the bare code is used. Otherwise code abc,
                // source x and activityId 7 become abc&source=x&activityId=7.
                adapter = if (source.isNullOrEmpty() || activityId.isNullOrEmpty()) {
                    InvitationCodeAdapter(model.urls, model.inviteCode)
                } else {
                    InvitationCodeAdapter(model.urls, "${model.inviteCode}&source=${source}&activityId=${activityId}")
                }
                setAdapter(adapter)
                isAutoLoop(false)
                setIndicatorSelectedColor(SkinTheme.colorPrimary())
            }
            // The click lambda captures banner and adapter. currentItem is read at tap time, and
            // position indexes shareCommonItems, the same list the row was built from.
            val banner = binding.banner
            ThirdPartyBuilder.Builder()
                .add(shareCommonItems.map { ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title) })
                .textColor(R.color.app_main_text_color_90.toColorInt())
                .build().buildInPageRecyclerView(binding.thirdPartyContainer) { position ->
                    // Share the poster currently shown in the banner to the chosen platform
                    adapter.shareTo(banner.currentItem, shareCommonItems[position])
                }
        }
    }
}
