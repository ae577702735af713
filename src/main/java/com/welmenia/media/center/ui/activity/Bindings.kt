/*
 * Holds two activity helpers. bindPagedList wires a view model's paging to the shared list layout:
 * refresh and load more go from the refresh layout to the view model, pages come back through the
 * pages LiveData, and completion and state signals come back through the view model's other
 * LiveData. inflateBinding recovers the feedback screen's binding from the first child of the
 * content view its layout already set.
 */
package com.welmenia.media.center.ui.activity

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welmenia.media.center.databinding.CenterActivityBlockBinding
import com.welmenia.media.center.databinding.CenterActivityFeedbackBinding
import com.welmenia.media.center.model.PageModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.base.BaseViewModel

/**
 * A paged list screen on center_activity_block (the shield list, the messages): the loading, error
 * and empty states, pull to refresh, load more while pages remain, and each page into [adapter].
 */
internal fun <T> BaseActivity.bindPagedList(binding: CenterActivityBlockBinding, viewModel: BaseViewModel,
    adapter: BaseQuickAdapter<T, *>, pages: LiveData<out PageModel<T>>) {
    // Starts in the loading state; the state layout's retry also calls refresh.
    binding.stateLayout.onRefresh { viewModel.refresh() }.showLoading()
    viewModel.errorLiveData.observe(this) { binding.stateLayout.showError() }
    viewModel.emptyLiveData.observe(this) { binding.stateLayout.showEmpty() }
    binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
    binding.refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
    viewModel.refreshCompleteLiveData.observe(this) {
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
    }
    // The posted flag turns load more on or off, so false is what stops further page requests.
    viewModel.loadMoreCompleteLiveData.observe(this) { binding.refreshLayout.setEnableLoadMore(it) }
    binding.recycleView.layoutManager = LinearLayoutManager(this)
    binding.recycleView.adapter = adapter
    pages.observe(this) {
        binding.stateLayout.showContent()
        // Page 1 replaces the list, so a refresh drops earlier pages; any other page is appended,
        // and null records add nothing. For example pages 1, 2, then 1 again leave only the last
        // page 1's records.
        if (it.current == 1) adapter.setList(it.records) else adapter.addData(it.records ?: emptyList())
    }
}

/** The feedback screen's binding of the view its layout id set. */
internal fun UserFeedbackActivity.inflateBinding(): CenterActivityFeedbackBinding =
    CenterActivityFeedbackBinding.bind(findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
