/*
 * Shows a grid of items in pages, backed by KingKongViewModel: the state layout starts in loading,
 * pull-to-refresh and load-more call into the view model, and the view model's LiveData streams
 * drive the state layout, the refresh footer and the adapter. The first delivered page replaces
 * the adapter list and later pages append to it, based on the view model's currentPage counter,
 * which this activity advances itself. Tapping an item calls intro on it with this activity.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.welmenia.media.extensions.getDimension
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.news.R
import com.welmenia.media.news.ui.adapter.layout.VerticalKingKongAdapter
import com.welmenia.media.news.ui.intro
import com.welmenia.media.news.viewmodels.KingKongViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.databinding.ActivityCommonRecycleviewBinding
import com.welmenia.media.style.extensions.dynamicKingKongDivider
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.widget.decoration.SpaceItemDecoration

@PageWhitelist
class KingKongMoreActivity : BaseActivity(R.layout.activity_common_recycleview) {

    private val binding by viewBinding<ActivityCommonRecycleviewBinding>()

    private val viewModel: KingKongViewModel by viewModels()

    /**
     * Column count is read only in onCreate, for the adapter, the spacing decoration and the
     * GridLayoutManager, so it must be set before onCreate to take effect.
     */
    var mColumn = 1

    var mTitle: String? = null
    var mNodeId: String? = null
    var nodeComponentId: String? = null
    var mItemTitlePosition: String? = null
    var mSortNum: String? = null

    private var mAdapter: VerticalKingKongAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showTitleBarLightCompat(binding.titleBar)
        // mTitle is read only here, so the title bar shows whatever it holds when onCreate runs.
        setTitleCompat(binding.titleBar, title = mTitle)

        binding.stateLayout.onRefresh { viewModel.refresh() }
            .showLoading()

        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }

        viewModel.emptyLiveData.observe(this){
            binding.stateLayout.showEmpty()
        }

        // Ends both the refresh and the load-more animation, whichever one was running.
        viewModel.refreshCompleteLiveData.observe(this){
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }

        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }

        viewModel.loadMoreWithNoMoreDataLiveData.observe(this) {
            if (it) {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

        mAdapter = VerticalKingKongAdapter(mColumn,true, mItemTitlePosition)
        binding.recycleView.addItemDecoration(SpaceItemDecoration(mColumn,dynamicKingKongDivider(mColumn), this@KingKongMoreActivity.getDimension(R.dimen.component_list_inside_item_space).toInt(),false))
        binding.recycleView.layoutManager = GridLayoutManager(this,mColumn)
        binding.recycleView.adapter = mAdapter

        viewModel.moreLiveData.observe(this){
            binding.stateLayout.showContent()

            // Page 1 replaces the list and any later page appends, with a null list treated as
            // empty. For example, the first result at currentPage 1 calls setList and moves the
            // counter to 2, so the next load-more result goes to addData.
            if (viewModel.currentPage == 1) mAdapter?.setList(it.dataList)
            else mAdapter?.addData(it.dataList ?: emptyList())

            viewModel.currentPage++
        }

        mAdapter?.setOnItemClickListener { _, _, position ->
            mAdapter?.getItemOrNull(position)?.intro(this)
        }
    }
}
