/*
 * Shows a paged list of integral records and the current integral total, driven by LiveData from
 * MallIntegralRecordModel. The state layout starts in loading, switches to error or empty when the
 * model signals them, and shows content once a page of records arrives. Pull-to-refresh is
 * disabled, so further pages are requested only through load-more.
 */
package com.welmenia.media.mall.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.mall.R
import com.welmenia.media.mall.databinding.MallActivityIntegralRecordBinding
import com.welmenia.media.mall.ui.adapter.IntegralRecordListAdapter
import com.welmenia.media.mall.viewmodels.MallIntegralRecordModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist

/**
 * 我的积分的Activity
 */
@PageTypeWhitelist
@PageWhitelist
class IntegralRecordActivity : BaseActivity(R.layout.mall_activity_integral_record) {

    private val binding by viewBinding<MallActivityIntegralRecordBinding>()
    private val viewModel: MallIntegralRecordModel by viewModels()
    private val mAdapter: IntegralRecordListAdapter by lazy { IntegralRecordListAdapter() }

    /**
     * Read once in onCreate: a non-null value replaces the title bar text, and null keeps the
     * layout's own title.
     */
    @JvmField
    var jumpTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showTitleBarLightCompat(binding.titleBar)
        jumpTitle?.let {
            binding.titleBar.setTitle(it)
        }

        // The state layout's retry action calls refresh, which reloads from the first page.
        binding.stateLayout.onRefresh { viewModel.refresh() }.showLoading()
        viewModel.errorLiveData.observe(this) { binding.stateLayout.showError() }
        viewModel.emptyLiveData.observe(this) { binding.stateLayout.showEmpty() }

        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
        // One completion signal ends whichever refresh or load-more animation is currently
        // running.
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        // true keeps load-more enabled and hides the end-of-data footer; false disables load-more
        // and shows the footer.
        viewModel.loadMoreCompleteLiveData.observe(this) {
            binding.refreshLayout.setEnableLoadMore(it)
            binding.dataLoadFinish.visibility = if (!it) View.VISIBLE else View.GONE
        }
        viewModel.myIntegralLiveData.observe(this){
            binding.currentIntegralTv.text = it.toString()
        }
        //初始化RecyclerView
        binding.recycleView.layoutManager =
            LinearLayoutManager(this)
        binding.recycleView.adapter = mAdapter
        binding.recycleView.divider {
            setDrawable(R.drawable.divider_line_bg_2)
        }
        viewModel.integralRecordLiveData.observe(this){
            binding.stateLayout.showContent()
            // Page 1 replaces the list so a retry does not duplicate rows, while later pages
            // append after the existing records.
            if (it.current == 1){
                mAdapter.setList(it.records)
            }else{
                mAdapter.addData(it.records)
            }
        }
    }
}
