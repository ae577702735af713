/*
 * Shows a paged list of components for a "more" page. The component model passed in the intent
 * extra "component_paged" sets the title and is handed to MoreListViewModel, which does the
 * loading. Pull-to-refresh, the state layout's retry and the trailing load-more footer all call
 * back into the view model. Its LiveData outputs drive the state layout, the refresh indicator,
 * the footer and the adapter contents. Like and collect events from LiveEventBus redraw the rows
 * whose content they refer to.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.chad.library.adapter4.QuickAdapterHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.dateTimePickerOf
import com.welmenia.media.extensions.notifyChanged
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityMoreListBinding
import com.welmenia.media.news.ui.adapter.CommonStyleAdapter
import com.welmenia.media.news.viewmodels.MoreListViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.EventCollectModel
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.widget.setCustomTrailingLoadStateAdapter

/**
 * 更多页面
 */
@PageWhitelist
class FinityMoreActivity : BaseActivity(R.layout.news_activity_more_list) {
    private val binding by viewBinding(NewsActivityMoreListBinding::bind)

    private val viewModel by viewModels<MoreListViewModel>()

    private lateinit var helper: QuickAdapterHelper

    private var adapter: CommonStyleAdapter? = null

    /**
     * This is read only in onCreate when the adapter is built, so it must be set before then;
     * later changes do not reach the adapter.
     */
    @JvmField
    var columnId: String? = null

    @JvmField
    var columnName: String? = null

    /**
     * Only true adds the calendar icon; null and false both leave the title bar without it.
     */
    @JvmField
    var showDate: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        if (showDate == true) {
            binding.titleBar.setRightIcon(R.mipmap.icon_com_calendar)
            binding.titleBar.setOnRightListener {
                // The picked time is only written to viewModel.date; this screen does nothing else
                // with it.
                dateTimePickerOf { time ->
                    viewModel.date = time
                }
            }
        }
        // helper and adapter are assigned only inside this block, so every later use of them
        // depends on this extra being present.
        intent.getParcelableExtra<ComponentStyleModel>("component_paged")
            ?.run {
                setTitleCompat(binding.titleBar, title = propValue.listTitle)
                viewModel.setPagedModel(this)

                // Loading shows at once and stays until emptyLiveData, errorLiveData or
                // initializeList switches the state.
                binding.stateLayout
                    .onRefresh { viewModel.refresh() }
                    .showLoading()

                //初始化recycleView
                adapter =
                    CommonStyleAdapter(
                        this@FinityMoreActivity,
                        null,
                        columnId = this@FinityMoreActivity.columnId,
                        columnName = this@FinityMoreActivity.columnName
                    )
                // whenIsLoading is a Boolean evaluated once here from the refresh state at build
                // time, not rechecked on each load.
                helper =
                    QuickAdapterHelper.Builder(adapter!!)
                        .setCustomTrailingLoadStateAdapter(
                            loadMore = {
                                viewModel.loadMore()
                            },
                            retry = { viewModel.refresh() },
                            whenIsLoading = !binding.refreshLayout.isRefreshing
                        ).build()

                helper.trailingLoadStateAdapter?.preloadSize = -1

                // The helper's adapter wraps CommonStyleAdapter together with the load-state
                // footer, so the list gets that adapter, not the plain one.
                binding.recycleView.adapter = helper.adapter
            }

        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        viewModel.apply {
            emptyLiveData.observe(this@FinityMoreActivity) {
                binding.stateLayout.showEmpty()
            }

            errorLiveData.observe(this@FinityMoreActivity) {
                binding.stateLayout.showError()
            }

            refreshCompleteLiveData.observe(this@FinityMoreActivity) {
                binding.refreshLayout.finishRefresh()
            }

            loadStateLiveData.observe(this@FinityMoreActivity) {
                helper.setTrailingLoadState(it)
            }

            // A first page replaces the whole list through submitList, while loadMoreList appends
            // later pages with addAll.
            initializeList.observe(this@FinityMoreActivity) {
                binding.stateLayout.showContent()
                adapter?.submitList(it)
            }

            loadMoreList.observe(this@FinityMoreActivity) {
                adapter?.addAll(it)
            }
        }

        notifyDataChanged()
    }

    /**
     * Both listeners scan every row and notify each row whose first dataList entry has a jumpId
     * equal to the event's contentId, so several rows showing the same content all redraw.
     */
    private fun notifyDataChanged() {
        //点赞
        LiveEventBus.get("like_done", EventLikeModel::class.java)
            .observe(this) { event ->
                adapter?.items?.forEachIndexed { index, componentStyleModel ->
                    val itemProp = componentStyleModel
                        .propValue
                        .dataList
                        ?.getOrNull(0)
                    // Only the first dataList entry is compared; any other entries in the row are
                    // ignored.
                    if (itemProp?.jumpId == event.contentId) {
                        binding.recycleView.notifyChanged {
                            adapter?.notifyItemChanged(index)
                        }
                    }
                }
            }
        //收藏
        LiveEventBus.get("event_collect", EventCollectModel::class.java)
            .observe(this) { event ->
                adapter?.items?.forEachIndexed { index, componentStyleModel ->
                    val itemProp = componentStyleModel
                        .propValue
                        .dataList
                        ?.getOrNull(0)
                    // This uses the same match as the like listener, triggered by collect events
                    // instead.
                    if (itemProp?.jumpId == event.contentId) {
                        binding.recycleView.notifyChanged {
                            adapter?.notifyItemChanged(index)
                        }
                    }
                }

            }
    }
}
