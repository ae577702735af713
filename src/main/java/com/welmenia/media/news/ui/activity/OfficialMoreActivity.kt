/*
 * Shows a paged list of official news for one node. The node and component ids are given to
 * OfficialViewModel, whose LiveData drive a state layout, a pull-to-refresh layout and an
 * OfficialNewsAdapter. Pages arrive through result, where the view model's currentPage decides
 * whether the list is replaced or extended. This activity advances that page counter after every
 * delivery.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityOfficialBinding
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.ui.adapter.layout.OfficialNewsAdapter
import com.welmenia.media.news.viewmodels.OfficialViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist

@PageWhitelist
class OfficialMoreActivity : BaseActivity(R.layout.news_activity_official) {

    private val binding by viewBinding<NewsActivityOfficialBinding>()

    private val viewModel by viewModels<OfficialViewModel>()

    @JvmField
    var nodeId: String? = null

    @JvmField
    var nodeComponentId: String? = null

    @JvmField
    var nodeTitle: String? = null

    @JvmField
    var columnName: String? = null

    @JvmField
    var columnId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)

        binding.titleBar.title = nodeTitle

        // The ids are set before any refresh or load-more listener is registered, so every request
        // the view model makes can use them.
        viewModel.setRequestId(nodeId, nodeComponentId)

        binding.apply {

            stateLayout.onRefresh {
                viewModel.refresh()
            }.showLoading()

            refreshLayout.setOnRefreshListener { viewModel.refresh() }

            refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }

            viewModel.apply {

                errorLiveData.observe(this@OfficialMoreActivity) {
                    stateLayout.showError()
                }

                emptyLiveData.observe(this@OfficialMoreActivity) {
                    stateLayout.showEmpty()
                }
                // A completion signal finishes both the load-more and refresh animations, since
                // either gesture may be the one in progress.
                refreshCompleteLiveData.observe(this@OfficialMoreActivity) {
                    refreshLayout.finishLoadMore()
                    refreshLayout.finishRefresh()
                }
                // Only true marks the footer as having no more data. False is ignored, which
                // leaves the no-more state as it was.
                loadMoreWithNoMoreDataLiveData.observe(this@OfficialMoreActivity) {
                    if (it) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            val adapter = OfficialNewsAdapter(columnId, columnName)

            binding.recyclerView.adapter = adapter

            // With currentPage 1 the list is replaced, and a null dataList is passed to setList as
            // is. Any later page is appended, with a null list counting as empty. The counter then
            // goes up, so after the first page it is 2 and the next result appends.
            viewModel.result.observe(this@OfficialMoreActivity) { data: ListPagedModel ->
                stateLayout.showContent()
                if (viewModel.currentPage == 1) {
                    adapter.setList(data.dataList)
                } else {
                    adapter.addData(data.dataList ?: emptyList())
                }
                viewModel.currentPage += 1
            }

        }
    }
}
