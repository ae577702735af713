/*
 * Shows a paged list for one component passed in the launching intent. It lays the list out as
 * either a two-column grid or a two-column staggered flow, depending on the component's style
 * type. onCreate hands the component to the view model and wires pull-to-refresh, load-more and a
 * trailing load-state footer to refresh and loadMore. It then observes the view model's error,
 * empty, refresh-complete and load-state LiveData and its list flow. Like and collect events from
 * the event bus rebind only the rows whose content id matches.
 */
package com.welmenia.media.news.ui.activity

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter4.QuickAdapterHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.notifyChanged
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityMoreListBinding
import com.welmenia.media.news.ui.adapter.layout.FinityWaterfallFlowAdapter
import com.welmenia.media.news.viewmodels.FinityWaterfallFlowViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.EventCollectModel
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.widget.setCustomTrailingLoadStateAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@PageWhitelist
class FinityWaterfallFlowMoreActivity :
    BaseActivity(R.layout.news_activity_more_list) {
    private val binding: NewsActivityMoreListBinding by viewBinding()
    private val viewModel by viewModels<FinityWaterfallFlowViewModel>()
    private var mComponentStyleModel: ComponentStyleModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the "component_paged" extra is missing, the component stays null, so the title is
        // null and the layout falls to the staggered branch.
        mComponentStyleModel = intent.getParcelableExtra("component_paged")
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, title = mComponentStyleModel?.propValue?.listTitle)
        viewModel.setComponent(mComponentStyleModel)
        // The loading state stays until moreFlow emits or the error or empty LiveData fires;
        // retrying from the state layout calls refresh.
        binding.stateLayout.onRefresh { viewModel.refresh() }.showLoading()
        // mAdapter must be assigned here, before the helper, the span lookup and the event
        // observers read it.
        mAdapter = FinityWaterfallFlowAdapter(null, null)
        helper = QuickAdapterHelper.Builder(mAdapter)
            .setCustomTrailingLoadStateAdapter(
                { viewModel.loadMore() },
                { viewModel.refresh() },
                !binding.refreshLayout.isRefreshing
            ).build()
        helper.trailingLoadStateAdapter?.preloadSize = -1
        binding.recycleView.adapter = helper.adapter
        when (mComponentStyleModel?.propValue?.styleType) {
            "2" -> {
                binding.recycleView.layoutManager =
                    GridLayoutManager(this, 2).apply {
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                // Out-of-range positions, such as -1 or itemCount itself, take the
                                // full row of 2 spans without asking the adapter.
                                if (position >= mAdapter.itemCount || position < 0) {
                                    return spanCount
                                }
                                // 类型 27 的条目只占一列，其余占满整行
                                return when (mAdapter.getItemViewType(position)) {
                                    // For example, two consecutive type 27 items share one row,
                                    // one column each, while any other type fills both columns.
                                    27 -> 1
                                    else -> spanCount
                                }
                            }
                        }
                    }
                binding.recycleView.divider {
                    setDividerPaddingStart(50.dp)
                    setDrawable(getDivider(color = getColorCompat(com.welmenia.media.style.R.color.bg_2)))
                }
            }
            else -> {
                // Any style type other than "2", including null, uses a vertical two-column
                // staggered layout.
                binding.recycleView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                binding.recycleView.divider {
                    setDivider(GradientDrawable().apply {
                        // The spacer drawable is 10 dp wide and VERTICAL_LINEAR_DIVIDER_HEIGHT
                        // tall.
                        setSize(10.dp, VERTICAL_LINEAR_DIVIDER_HEIGHT)
                    }, true)
                }
            }
        }
        viewModel.errorLiveData.observe(this) { binding.stateLayout.showError() }
        viewModel.emptyLiveData.observe(this) { binding.stateLayout.showEmpty() }
        // The pull-to-refresh indicator ends only when the view model signals completion.
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
        }
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }
        viewModel.loadStateLiveData.observe(this) {
            helper.setTrailingLoadState(it)
        }
        lifecycleScope.launch {
            // Each emitted list switches the state layout to content and replaces the adapter's
            // items; the collection lives as long as the activity's lifecycle.
            viewModel.moreFlow.collectLatest {
                binding.stateLayout.showContent()
                mAdapter.submitList(it)
            }
        }
        // Registered after the adapter exists, because both observers iterate mAdapter.items.
        notifyDataChanged()
    }

    private lateinit var mAdapter: FinityWaterfallFlowAdapter
    private lateinit var helper: QuickAdapterHelper

    /**
     * 同步点赞与收藏状态
     */
    private fun notifyDataChanged() {
        // Each like event scans every item and compares only the first entry of its dataList.
        // Items with a null or empty dataList never match. Every item whose first entry's jumpId
        // equals the event's contentId is rebound at its index.
        LiveEventBus.get("like_done", EventLikeModel::class.java)
            .observe(this) {
                mAdapter.items.forEachIndexed { index, any ->
                    val item = any.propValue.dataList?.getOrNull(0)
                    if (item?.jumpId == it.contentId) {
                        binding.recycleView.notifyChanged {
                            item.likeNotifyAction(it, this, index)
                        }
                    }
                }
            }
        // Collect events use the same first-entry matching, but apply collectNotifyAction instead.
        LiveEventBus.get("event_collect", EventCollectModel::class.java)
            .observe(this) {
                mAdapter.items.forEachIndexed { index, any ->
                    val item = any.propValue.dataList?.getOrNull(0)
                    if (item?.jumpId == it.contentId) {
                        binding.recycleView.notifyChanged {
                            item.collectNotifyAction(it, this, index)
                        }
                    }
                }
            }
    }
}
