/*
 * Shows a list of application items loaded by ListViewModel, either as one refreshable, paged
 * RecyclerView or, for "my applications" with mPlatformType 0, as a tab bar over three child apply
 * pages with platform types 1, 2 and 3. lazyInit reads the public fields, copies them into the
 * view model's filters, picks the layout mode, and wires pull-to-refresh, load-more and the
 * LiveData observers. initViews then patches like state in place from bus events. With uiStyle 2
 * and page origin 2, a scroll listener fades the refresh layout's background in, and onDestroyView
 * detaches it.
 */
package com.welmenia.media.platform.ui.fragment

import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.base.BaseListControllerFragment
import com.welmenia.media.extensions.applyAlpha
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.notifyChanged
import com.welmenia.media.extensions.scrollToPositionCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.platform.R
import com.welmenia.media.platform.model.PlatformModel
import com.welmenia.media.platform.ui.adapter.ApplyAdapter
import com.welmenia.media.platform.viewmodels.ListViewModel
import com.welmenia.media.provider.platform.startPlatformApply
import com.welmenia.media.provider.platform.startPlatformApplyDetail
import com.welmenia.media.provider.platform.startPlatformRelease
import com.welmenia.media.provider.style.startUndefined
import com.welmenia.media.style.extensions.autoPlay
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.platform.databinding.PlatformMainListBinding
import kotlin.math.min

@PageTypeWhitelist
@ColumnWhitelist
class ApplyFragment : BaseListControllerFragment(R.layout.platform_main_list) {

    companion object {
        /**
         * Scroll distance in dp over which the background goes from fully transparent to fully
         * opaque.
         */
        private const val DEFAULT_SCALE_HEIGHT = 100f
    }

    /**
     * These public fields are read only in lazyInit, so they must be set before it runs; later
     * changes do not reconfigure the view model or adapter.
     */
    var isClickLabel: Boolean = false
    var isMyApply: Boolean = false
    /**
     * Clamped scroll value from the previous callback; once it reaches the threshold the fade
     * stops updating.
     */
    private var lastScrollY: Int = 0
    private var mAdapter: ApplyAdapter? = null
    var mKeyword: String? = null
    var mLabelId: String? = null
    var mPlatformType = 0
    /**
     * Kept within 0 to the threshold in pixels, so the alpha ratio stays between 0 and 1.
     */
    private var mScrollY //顶部栏滚动Y坐标
            = 0
    /**
     * Running sum of every dy since the listener was attached; it is never reset on refresh.
     */
    private var scrollY: Int = 0

    private val binding: PlatformMainListBinding by viewBinding()
    private val viewModel by viewModels<ListViewModel>()

    /**
     * 调用页面来源
     */
    var mPageOrigin: Int = 1

    private val linearLayoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    /**
     * Example at density 3: the threshold is 300px, and scrollY 150 gives alpha 0.5. Past the
     * threshold, lastScrollY takes the raw scrollY, so scrolling back below it resumes the fade
     * one callback later.
     */
    private val mBackgroundOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollY += dy
            var i = scrollY
            if (lastScrollY < dp2px(DEFAULT_SCALE_HEIGHT)) {
                i = min(dp2px(DEFAULT_SCALE_HEIGHT).toInt(), i)
                mScrollY = min(i, dp2px(DEFAULT_SCALE_HEIGHT).toInt())
                if (mScrollY < 0) {
                    mScrollY = 0
                }
                val scrollale = mScrollY * 1f / dp2px(DEFAULT_SCALE_HEIGHT).toInt()
                binding.refreshLayout.setBackgroundColor(applyAlpha(R.color.windowBackgroundColor.toColorInt(), scrollale.toFloat()))
            }
            lastScrollY = i
        }
    }

    override fun lazyInit() {
        val processedTitle = requireContext().getString(R.string.str_apply_state_processed)
        val titles = listOf(
            PlatformModel(processedTitle, 1, 1),
            PlatformModel(
                R.string.txt_apply_process_string.toText()
                    .ifEmpty { R.string.str_apply_state_processing.toText() },
                1,
                2
            ),
            PlatformModel(
                R.string.txt_apply_auditing_string.toText()
                    .ifEmpty { R.string.str_apply_state_review.toText() },
                1,
                3
            )
        )
        // A child page is built for each title even when the tab mode below is not used; any
        // myApplyType outside 1–3 gets the undefined page.
        val fragments = titles.map {
            when (it.myApplyType) {
                2 -> startPlatformApply {
                    withInt("mPageOrigin", 1)
                        .withBoolean("isMyApply", true)
                        .withBoolean("isClickLabel", isClickLabel)
                        .withInt("mPlatformType", 2)
                }
                1 -> startPlatformApply {
                    withInt("mPageOrigin", 1)
                        .withBoolean("isMyApply", true)
                        .withBoolean("isClickLabel", isClickLabel)
                        .withInt("mPlatformType", 1)
                }
                3 -> startPlatformApply {
                    withInt("mPageOrigin", 1)
                        .withBoolean("isMyApply", true)
                        .withBoolean("isClickLabel", isClickLabel)
                        .withInt("mPlatformType", 3)
                }
                else -> startUndefined()
            }
        }
        // The filters must be on the view model before any refresh, because refresh and loadMore
        // query with them.
        viewModel.searchContent = mKeyword
        viewModel.type = "1"
        viewModel.isMine(isMyApply)
        viewModel.labelId = mLabelId
        viewModel.handleStatus(mPlatformType)

        // The retry action on the state layout refreshes, and the loading view stays until a
        // result, empty or error event arrives.
        binding.stateLayout.onRefresh {
            viewModel.refresh()
        }.showLoading()

        // Taps reported by the adapter's callback and by the item click listener in initViews both
        // go to startApplyDetail.
        mAdapter = ApplyAdapter(this, isClickLabel, isMyApply) { position -> startApplyDetail(position) }

        // 我的申请使用tab
        if (mPlatformType == 0 && isMyApply) {
            binding.myTab.isVisible = true
            binding.recycleView.isGone = true
            binding.refreshLayout.isEnabled = false
            binding.tabLayout.setIndicatorColor(
                applyAlpha(
                    SkinTheme.colorPrimary(),
                    0.08f
                )
            )
            binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())
            // With the limit equal to the page count, all three pages are kept alive when
            // switching tabs.
            binding.viewPager.offscreenPageLimit = titles.size
            binding.tabLayout.setViewPager(
                binding.viewPager,
                titles.map { it.title }.toTypedArray(),
                this,
                fragments
            )
        } else {
            binding.myTab.isGone = true
            binding.recycleView.isVisible = true
            binding.refreshLayout.isEnabled = true
        }
        binding.recycleView.layoutManager = linearLayoutManager
        binding.recycleView.adapter = mAdapter
        // Style 2 adds an 8dp top margin and a transparent list so the refresh layout's background
        // shows through.
        if (MMKVTenantOwner.uiStyle == 2) {
            val params = binding.recycleView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = dp2px(8f).toInt()
            binding.recycleView.layoutParams = params
            // Origin 2 starts with no fixed background so the scroll listener can fade one in;
            // other origins get the window colour at once.
            if (mPageOrigin == 2) {
                binding.recycleView.addOnScrollListener(mBackgroundOnScrollListener)
            } else {
                binding.refreshLayout.background = R.color.windowBackgroundColor.toColorDrawable()
            }
            binding.recycleView.background = R.color.transparent.toColorDrawable()
        } else {
            binding.recycleView.background = R.color.white.toColorDrawable()
        }

        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }
        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        // Load more stays disabled until the view model reports through loadMoreCompleteLiveData
        // that more pages exist.
        binding.refreshLayout.setEnableLoadMore(false)
        viewModel.loadMoreCompleteLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.setEnableLoadMore(it)
        }
        viewModel.result.observe(viewLifecycleOwner) { list ->
            binding.stateLayout.showContent()
            // Page 1 replaces the adapter data, which covers pull-to-refresh; later pages append,
            // and null records append nothing.
            if (list.current == 1) {
                mAdapter?.setList(list.records)
            } else {
                mAdapter?.addData(list.records.orEmpty())
            }
        }
        initViews()
        binding.releaseImage.imageTintListCompat()
        // The release button is shown only for origin 2, and it opens the release page only after
        // login.
        binding.btnRelease.isVisible = mPageOrigin == 2
        binding.btnRelease.throttleClick {
            requireActivity().withLogin {
                startPlatformRelease()
            }
        }
    }

    private fun initViews() {
        binding.recycleView.autoPlay()
        // Every item whose id matches the event is updated, duplicates included, and the
        // "payload_interact" payload lets the adapter rebind only the interaction part.
        LiveEventBus
            .get("like_done", EventLikeModel::class.java)
            .observe(viewLifecycleOwner) { eventBean ->
                mAdapter?.let {
                    for ((index, item) in it.data.withIndex()) {
                        if (item.id == eventBean.contentId) {
                            item.isLike = eventBean.isLike
                            item.likeCount = eventBean.likeCount.toString()
                            mAdapter?.notifyItemChanged(index, "payload_interact")
                        }
                    }
                }
            }
        mAdapter?.setOnItemClickListener { _, _, position -> startApplyDetail(position) }
    }

    override fun onDestroyView() {
        // Detaching the listener stops the fade from touching views that are being destroyed.
        super.onDestroyView()
        binding.recycleView.removeOnScrollListener(mBackgroundOnScrollListener)
    }

    private fun startApplyDetail(position: Int) {
        // A stale or out-of-range position yields null and is ignored.
        mAdapter?.getItemOrNull(position)?.let {
            startPlatformApplyDetail(it.startApplyDetailNavigation(this))
        }
    }

    /**
     * If the list can still scroll up, it jumps to the first item; if it is already at the top,
     * the tap triggers a refresh instead.
     */
    override fun onReturnTop() {
        binding.recycleView.notifyChanged {
            if (binding.recycleView.canScrollVertically(-1)) {
                binding.recycleView.scrollToPositionCompat(0)
            } else {
                binding.refreshLayout.autoRefresh()
            }
        }
    }
}
