/*
 * Shows a paged list from ListViewModel filtered by type "2", keyword, label and the mine flag,
 * with pull-to-refresh and load-more. lazyInit sets the filters before anything loads, then builds
 * the adapter and wires the state layout, refresh layout and LiveData observers. A first page
 * replaces the list and later pages append. A "like_done" event bus keeps like state in sync
 * across rows. When uiStyle is 2 and mPageOrigin is 2, a scroll listener fades in the refresh
 * layout's background, and onDestroyView removes that listener.
 */
package com.welmenia.media.platform.ui.fragment

import android.view.ViewGroup.MarginLayoutParams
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
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformMainListBinding
import com.welmenia.media.platform.ui.adapter.ReportAdapter
import com.welmenia.media.platform.viewmodels.ListViewModel
import com.welmenia.media.provider.platform.startPlatformReportDetail
import com.welmenia.media.style.extensions.autoPlay
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import kotlin.math.min

@PageTypeWhitelist
@ColumnWhitelist
class ReportFragment : BaseListControllerFragment(R.layout.platform_main_list) {

    private val binding by viewBinding<PlatformMainListBinding>()
    private val viewModel: ListViewModel by viewModels()

    // 2 hides the release button and fades the background in while scrolling
    var mPageOrigin = 1
    /**
     * Read only in lazyInit, like mLabelId and isMyReport, so these must be set before lazyInit
     * runs; later changes do not reach the view model.
     */
    var mKeyword: String? = null
    /**
     * Running total of vertical scroll in pixels, built from each dy.
     */
    private var scrollY = 0
    /**
     * Scroll offset clamped to the fade height, used for the alpha.
     */
    private var mScrollY = 0
    /**
     * Offset from the previous scroll event; the fade only updates while this is below the fade
     * height.
     */
    private var lastScrollY = 0
    /**
     * Passed unchanged to ReportAdapter.
     */
    var isClickLabel = false
    private var mAdapter: ReportAdapter? = null
    var mLabelId: String? = null
    var isMyReport = false

    override fun lazyInit() {
        // The filters go to the view model before any refresh, so the first request already uses
        // them.
        viewModel.setSearchContent(mKeyword)
        viewModel.setType("2")
        viewModel.isMine(isMyReport)
        viewModel.setLabelId(mLabelId)

        binding.stateLayout
            .onRefresh { _ ->
                viewModel.refresh()
            }.showLoading()
        // Both this callback and the item click listener open details through startReportDetail by
        // position.
        mAdapter = ReportAdapter(this, isClickLabel, isMyReport) {
            startReportDetail(it)
        }
        binding.myTab.isVisible = false
        binding.recycleView.isVisible = true
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.adapter = mAdapter

        // With uiStyle 2 the list gets an 8dp top margin and a transparent background, so the
        // refresh layout's colour shows through.
        if (MMKVTenantOwner.uiStyle == 2) {
            binding.recycleView.layoutParams =
                (binding.recycleView.layoutParams as MarginLayoutParams).apply {
                    topMargin = 8f.dp2px().toInt()
                }
            // Origin 2 leaves the refresh layout without a background and lets the scroll listener
            // fade it in; other origins set the window colour at once.
            if (mPageOrigin == 2) {
                binding.recycleView.addOnScrollListener(mBackgroundOnScrollListener)
            } else {
                binding.refreshLayout.background = R.color.windowBackgroundColor.toColorDrawable()
            }
            binding.recycleView.background = R.color.transparent.toColorDrawable()

        } else {
            binding.recycleView.background = R.color.white.toColorDrawable()
        }

        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }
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
        // Load-more stays off until loadMoreCompleteLiveData reports that more pages exist.
        binding.refreshLayout.setEnableLoadMore(false)
        viewModel.loadMoreCompleteLiveData.observe(viewLifecycleOwner) { haveMore ->
            binding.refreshLayout.setEnableLoadMore(haveMore)
        }
        viewModel.result.observe(viewLifecycleOwner) { page ->
            binding.stateLayout.showContent()
            // Page 1 replaces the data, for example after a refresh; any other page is appended,
            // with null records treated as empty.
            if (page.current == 1) {
                mAdapter?.setList(page.records)
            } else {
                mAdapter?.addData(page.records.orEmpty())
            }
        }
        initViews()
        binding.releaseImage.imageTintListCompat()
        // Origin 2 hides the release button, and tapping it runs ReportLoginAction only through
        // withLogin.
        binding.btnRelease.isVisible = mPageOrigin != 2
        binding.btnRelease.throttleClick {
            requireActivity().withLogin(ReportLoginAction)
        }

    }

    private fun initViews() {
        binding.recycleView.autoPlay()
        // Each row whose id matches the event's contentId gets the new like flag and count, then a
        // partial rebind with the "payload_interact" payload.
        LiveEventBus.get("like_done", EventLikeModel::class.java)
            .observe(viewLifecycleOwner) { eventBean ->
                mAdapter?.let {
                    it.data?.forEachIndexed { index, feedEntity ->
                        if (feedEntity.id == eventBean.contentId) {
                            feedEntity.isLike = eventBean.isLike
                            feedEntity.likeCount = eventBean.likeCount.toString()
                            it.notifyItemChanged(index, "payload_interact") // 刷新数据
                        }
                    }
                }
            }

        mAdapter?.setOnItemClickListener { _, _, position ->
            startReportDetail(position)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs for every style, whether or not lazyInit added the listener.
        binding.recycleView.removeOnScrollListener(mBackgroundOnScrollListener)
    }

    /**
     * Example at a density of 3, where the fade height is 300px: after 150px of scrolling, scroll
     * and mScrollY are both 150, so percent is 0.5. Once lastScrollY reaches 300 the colour stops
     * updating. It resumes after the user scrolls back below that height.
     */
    private val mBackgroundOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollY += dy
            var scroll = scrollY
            if (lastScrollY < DEFAULT_SCALE_HEIGHT.dp2px()) {
                scroll = min(DEFAULT_SCALE_HEIGHT.dp2px().toInt(), scroll)
                mScrollY = min(scroll, DEFAULT_SCALE_HEIGHT.dp2px().toInt())
                val percent = mScrollY * 1.0f / DEFAULT_SCALE_HEIGHT.dp2px().toInt()
                if (mScrollY < 0) {
                    mScrollY = 0
                }
                binding.refreshLayout.setBackgroundColor(R.color.windowBackgroundColor.toColorInt().applyAlpha(percent))
            }
            lastScrollY = scroll
        }
    }

    /**
     * getItemOrNull skips a position that has no item, so a stale position opens nothing.
     */
    private fun startReportDetail(position: Int) {
        mAdapter?.getItemOrNull(position)?.let {
            startPlatformReportDetail(ReportDetailAction(it, this))
        }
    }

    /**
     * When the list can still scroll up, it jumps to the top. When it is already at the top, a
     * refresh starts instead.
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

    companion object {
        private const val DEFAULT_SCALE_HEIGHT = 100f
    }

}
