/*
 * Shows a paged list in a RecyclerView, driven by the view model's LiveData streams. A state
 * layout covers the loading, error and empty cases, and a pull-to-refresh layout calls refresh and
 * loadMore on the view model. A result for page 1 replaces the adapter list, and later pages are
 * appended. Events posted on the "event_follow" bus rebind the matching row in place.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityMyFocusBinding
import com.welmenia.media.center.ui.adapter.MyFocusAdapter
import com.welmenia.media.center.viewmodels.MyFocusViewModel
import com.welmenia.media.extensions.notifyChanged
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.model.EventFollowModel

class MyFocusActivity : BaseActivity(R.layout.center_activity_my_focus) {
    private val binding: CenterActivityMyFocusBinding by viewBinding()
    private val viewModel: MyFocusViewModel by viewModels()
    private val mAdapter: MyFocusAdapter by lazy { MyFocusAdapter() }
    /**
     * This is a plain Java field that is read only once, in onCreate, as the title bar text, so
     * later changes do not reach the title.
     */
    @JvmField
    var jumpTitle: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar,jumpTitle = jumpTitle)
        // Retrying from the state layout runs the same refresh. Loading shows until the first
        // result, error or empty signal arrives.
        binding.stateLayout.onRefresh { viewModel.refresh() }.showLoading()
        viewModel.errorLiveData.observe(this) { binding.stateLayout.showError() }
        viewModel.emptyLiveData.observe(this) { binding.stateLayout.showEmpty() }

        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }

        // One signal ends both gestures, because either one may be in progress when a page request
        // completes.
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }

        // The Boolean turns pull-up loading on or off, so false stops any further loadMore calls.
        viewModel.loadMoreCompleteLiveData.observe(this) {
            binding.refreshLayout.setEnableLoadMore(it)
        }
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.adapter = mAdapter

        viewModel.resultLiveData.observe(this) {
            binding.stateLayout.showContent()
            // Page 1 (a fresh load or a pull-down refresh) replaces the whole list. A later page
            // such as 2 is appended, and null records append nothing.
            if (it.current == 1) {
                mAdapter.setList(it.records)
            } else {
                mAdapter.addData(it.records ?: emptyList())
            }

        }

        //监听EventLiveData
        LiveEventBus.get("event_follow", EventFollowModel::class.java).observe(this) {
            //刷新节目数据
            val item =
                mAdapter.data.firstOrNull { model -> model.id == it.contentId }
            // Events for items that are not in the loaded data are ignored.
            if (item != null) {
                // The position is looked up at event time, so only the row currently holding that
                // item is rebound.
                val position = mAdapter.getItemPosition(item)
                binding.recycleView.notifyChanged {
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
    }
}
