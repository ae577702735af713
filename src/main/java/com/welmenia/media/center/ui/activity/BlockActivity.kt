package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityBlockBinding
import com.welmenia.media.center.ui.adapter.BlockAdapter
import com.welmenia.media.center.viewmodels.BlockBlackViewModel
import com.welmenia.media.style.base.BaseActivity

/** The users the user shielded (the centre's row PF11); the view model pages them by relation type. */
class BlockActivity : BaseActivity(R.layout.center_activity_block) {
    private val binding: CenterActivityBlockBinding by viewBinding()
    private val viewModel: BlockBlackViewModel by viewModels()
    private val mAdapter: BlockAdapter by lazy { BlockAdapter() }
    @JvmField
    var jumpTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model reads "type" from the intent's extras: relation type 2 is a shield.
        intent.putExtra("type", "2")
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, jumpTitle = jumpTitle)
        binding.stateLayout.onRefresh { viewModel.refresh() }.showLoading()
        viewModel.errorLiveData.observe(this) { binding.stateLayout.showError() }
        viewModel.emptyLiveData.observe(this) { binding.stateLayout.showEmpty() }
        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        viewModel.loadMoreCompleteLiveData.observe(this) { binding.refreshLayout.setEnableLoadMore(it) }
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.adapter = mAdapter
        viewModel.recordLiveData.observe(this) {
            binding.stateLayout.showContent()
            if (it.current == 1) mAdapter.setList(it.records) else mAdapter.addData(it.records ?: emptyList())
        }
    }
}
