/*
 * Shows a media account's homepage: it loads the account detail as a flow from the view model and
 * fills the header, follow button, counters, share action and one list page per content group. The
 * collapsing app bar's scroll offset drives the toolbar fade, the title fade and the icon tint.
 * Tab taps and page swipes both record the chosen group id in selectedTabId, which a
 * pull-to-refresh reload uses to restore the same tab. mediaId must be set before the first load,
 * or only the error state is shown.
 */
package com.welmenia.media.news.ui.activity

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.google.android.material.appbar.AppBarLayout
import com.welmenia.media.coroutines.onClick
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityMediaPersonalMainBinding
import com.welmenia.media.news.model.MediaMainInfoModel
import com.welmenia.media.news.ui.fragment.MediaPersonalListFragment
import com.welmenia.media.news.viewmodels.MediaPersonalViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.extensions.formatNumberCompat
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.followView.FollowHelper
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.CoordinateStretch
import com.welmenia.media.widget.tablayout.listener.OnTabSelectListener
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlin.math.abs

/*
* 媒体号主页
* */
@PageTypeWhitelist
@PageWhitelist
class MediaPersonalMainActivity : BaseActivity(R.layout.news_activity_media_personal_main) {

    private val binding by viewBinding<NewsActivityMediaPersonalMainBinding>()

    private val viewModel by viewModels<MediaPersonalViewModel>()

    /**
     * Id of the group node for the current tab, or null when the group list is missing.
     */
    private var selectedTabId: String? = null

    /**
     * Stays true until the first pull-to-refresh, and tells showMainPage whether to default to the
     * first group or restore the previous one.
     */
    private var isFirstIn = true

    /**
     * When null, getMediaInfo skips the request and shows the error state.
     */
    @JvmField
    var mediaId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.run {
            showTitleBarTransparentCompat(null)

            CoordinateStretch(
                refreshLayout,
                coordinator,
                ivHeader,
                toolbar
            ).stretching()

            ivBack.onClick {
                onBack()
            }
            toolbar.setSystemPadding()

            titleBarView.setTypeface(titleBarView.typeface, Typeface.BOLD)
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)

            // The same loader is passed to the state layout's first-load and retry hook.
            stateLayout.firstAndRetry {
                getMediaInfo()
            }
            refreshLayout.setOnRefreshListener {
                // Cleared before reloading so showMainPage restores the selected tab instead of
                // resetting it to the first group.
                isFirstIn = false
                getMediaInfo()
            }

            tabLayout.indicatorColor = SkinTheme.colorPrimary()
            tabLayout.setTextSelectColor(SkinTheme.colorPrimary())

            // Starting state for a fully expanded bar (ratio 0): title hidden and toolbar
            // transparent.
            this@MediaPersonalMainActivity.binding.run {
                llTitleLayout.alpha = 0f
                toolbar.setBackgroundColor(Color.TRANSPARENT)
            }

            appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                val totalScrollRange = appBarLayout.totalScrollRange
                // Collapse fraction from 0 (expanded) to 1 (collapsed); for example, an offset of
                // -150 with a range of 300 gives 0.5.
                val ratio = abs(verticalOffset) / totalScrollRange.toFloat()

                initToolbar(ratio)

                // Past the halfway point the status bar switches to the light style to match the
                // toolbar as it turns white.
                if (ratio > 0.5f) {
                    showTitleBarLightCompat(null)
                } else {
                    showTitleBarTransparentCompat(null)
                }
            })

            tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Maps the tab position to its group node; a null group list leaves
                    // selectedTabId null.
                    viewModel.model?.listGroupNode.run {
                        this?.get(position).run {
                            selectedTabId = this?.id
                        }
                    }

                }

                override fun onTabReselect(position: Int) {
                }
            })

            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // Mirrors the tab listener so swipes and taps both keep selectedTabId in sync.
                override fun onPageSelected(position: Int) {
                    viewModel.model?.listGroupNode.run {
                        this?.get(position).run {
                            selectedTabId = this?.id
                        }
                    }

                }
            })

        }
    }

    private fun initToolbar(ratio: Float) {
        // Alpha follows the collapse fraction: 0 gives a transparent toolbar and 1 gives opaque
        // white.
        binding.toolbar.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE, ratio))
        binding.llTitleLayout.alpha = ratio

        // Blends from white to black by the same fraction, so 0.5 gives roughly mid grey; this
        // keeps the icons visible on both the image and the white bar.
        val evaluate = ArgbEvaluator().evaluate(ratio, Color.WHITE, Color.BLACK) as Int
        // The icon is loaded, wrapped and tinted again on every offset change, and the tint is
        // applied before the drawable is set on the view.
        DrawableCompat.wrap(R.mipmap.icon_com_return_white_24.toDrawableNotNull())
            .let { DrawableCompat.setTint(it, evaluate); binding.ivBack.setImageDrawable(it) }

        DrawableCompat.wrap(R.mipmap.icon_com_share_nav_white_24.toDrawableNotNull())
            .let {
                DrawableCompat.setTint(it, evaluate); binding.ivShare.setImageDrawable(it)
            }
    }

    private fun getMediaInfo() {
        mediaId?.let { mId ->
            lifecycleScope.launch {
                viewModel.getMediaDetail(mId)
                    .catch {
                        binding.refreshLayout.finishRefresh()
                        binding.stateLayout.showError()
                    }
                    .collect {
                        // Every emitted model re-renders the whole page.
                        showMainPage(it)
                    }
            }
        } ?: run {
            binding.stateLayout.showError()
        }
    }

    /**
     * Binds one loaded model to the page, and is also reached after each refresh. Tabs and
     * fragments are rebuilt each time, then the tab selection is either initialised or restored.
     */
    internal fun showMainPage(model: MediaMainInfoModel) {
        with(binding) {
            stateLayout.showContent()
            refreshLayout.finishRefresh()

            ivHeader.loadImage(
                url = model.bgImageUrl,
                placeholderResId = R.mipmap.pic_rmh_bg,
                errorResId = R.mipmap.pic_rmh_bg
            )
            avatar.loadImage(
                url = model.imageUrl,
                placeholderResId = R.mipmap.pic_login_avatar_def,
                errorResId = R.mipmap.pic_login_avatar_def
            )
            titleBarHeader.loadImage(
                url = model.imageUrl,
                placeholderResId = R.mipmap.pic_login_avatar_def,
                errorResId = R.mipmap.pic_login_avatar_def
            )
            // Keeps model.isFans in step with follow changes observed for the activity's lifecycle
            // and with the user's own taps, so later reads of the model see the current state.
            FollowHelper(
                view = tvFollow,
                isFans = model.isFans
            ).withId(
                id = model.id
            ).observeStatusChange(
                lifecycleOwner = this@MediaPersonalMainActivity,
                onStatusChange = {
                    model.isFans = it
                },
            ).build(
                selectedCallback = {
                    model.isFans = it
                }
            )
            titleView.text = model.institutionName
            titleBarView.text = model.institutionName
            // A null exposure count becomes a null string before formatting; fans are shown
            // unformatted, while exposure and likes go through formatNumberCompat.
            tvExposureNum.text = model.exposureCount?.toString().formatNumberCompat(true)
            tvExposureNum.setTypeface(tvExposureNum.typeface, Typeface.BOLD)
            tvFansNum.text = model.fansCount.toString()
            tvFansNum.setTypeface(tvFansNum.typeface, Typeface.BOLD)
            tvLikeNum.text = model.likeCount.toString().formatNumberCompat(true)
            tvLikeNum.setTypeface(tvLikeNum.typeface, Typeface.BOLD)
            tvDescribe.content = model.remark
            // The description is hidden when the remark is null or empty.
            tvDescribe.isVisible = model.remark.isNullOrEmpty().not()
            tvIp.text = "IP ${model.att}"

            ivShare.throttleClick {
                // The share title wraps the institution name in brackets, followed by the suffix
                // for "homepage".
                shareContent(
                    this@MediaPersonalMainActivity,
                    model.id,
                    0,
                    ShareModel(
                        model.shareUrl,
                        "【${model.institutionName}】的主页",
                        model.imageUrl,
                        model.remark
                    )
                )
            }

            // With no groups the tab strip and divider are hidden and no pages are attached.
            if (model.listGroupNode.isNullOrEmpty()) {
                tabLayout.isVisible = false
                viewTabDivider.isVisible = false
            } else {
                // 大于1 个的时候才需要展示
                // 只有一个的时候隐藏tab，当为空得时候不应该渲染数据整个列表
                if (model.listGroupNode.orEmpty().size > 1) {
                    tabLayout.isVisible = true
                    viewTabDivider.isVisible = true
                    // Keeps every page alive off screen; for example, 4 groups give a limit of 3.
                    viewPager.offscreenPageLimit = model.listGroupNode.orEmpty().size - 1
                } else {
                    tabLayout.isVisible = false
                    viewTabDivider.isVisible = false
                }

                // A single group still gets a pager page, only its tab strip is hidden.
                tabLayout.setViewPager(
                    viewPager,
                    model.listGroupNode?.map { it.name.orEmpty() }?.toTypedArray(),
                    this@MediaPersonalMainActivity,
                    model.listGroupNode?.map {
                        // Each group becomes its own list fragment, keyed by the group id and the
                        // anchor-homepage flag.
                        MediaPersonalListFragment.create(it.id, model.isAnchorHomepage)
                    }
                )
            }

            // 首次进入默认选中第一个分类，刷新后恢复之前选中的分类
            if (isFirstIn) {
                // First load selects the first group's id, or null when there are no groups.
                selectedTabId = model.listGroupNode?.getOrNull(0)?.id
            } else {
                selectedTabId?.let { selectedTabId ->
                    var index = 0
                    // The last matching id wins; if none matches, index stays 0, so a group that
                    // disappeared after a refresh falls back to the first tab.
                    model.listGroupNode.orEmpty().forEachIndexed { i, news ->
                        if (news.id == selectedTabId) {
                            index = i
                        }
                    }
                    tabLayout.currentTab = index
                    // Called after setting currentTab so the strip redraws with the restored
                    // selection.
                    tabLayout.notifyDataSetChanged()
                }
            }
        }
    }
}
