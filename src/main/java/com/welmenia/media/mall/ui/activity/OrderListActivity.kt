/*
 * Shows the user's mall orders as a paged list that supports pull-to-refresh and load-more. The
 * state layout starts in loading and switches to error, empty or content as the view model's
 * LiveData fire. Page 1 replaces the adapter's rows, and any later page is appended to them.
 * Tapping a row opens the order detail screen with that order's id, and a "cancel_order" event on
 * LiveEventBus reloads the list.
 */
package com.welmenia.media.mall.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.mall.R
import com.welmenia.media.mall.databinding.MallOrderListBinding
import com.welmenia.media.mall.ui.adapter.OrderListAdapter
import com.welmenia.media.mall.viewmodels.MallOrderListViewModel
import com.welmenia.media.provider.mall.startMallOrderDetail
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist

/**
 * 商城订单列表页面
 */
@PageTypeWhitelist
@PageWhitelist
class OrderListActivity : BaseActivity(R.layout.mall_order_list) {

  private val binding by viewBinding<MallOrderListBinding>()
  private val viewModel: MallOrderListViewModel by viewModels()

  private val mAdapter by lazy {
    OrderListAdapter()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    showTitleBarLightCompat(binding.titleBar)

    // The retry action of the state layout calls the same refresh() as the pull-down gesture. The
    // page starts in its loading state until one of the observers below switches it.
    binding.stateLayout
      .onRefresh {
        viewModel.refresh()
      }
      .showLoading()
    viewModel.apply {
      errorLiveData.observe(this@OrderListActivity) {
        binding.stateLayout.showError()
      }
      emptyLiveData.observe(this@OrderListActivity) {
        binding.stateLayout.showEmpty()
      }
    }

    binding.refreshLayout.apply {
      setOnRefreshListener { viewModel.refresh() }
      setOnLoadMoreListener { viewModel.loadMore() }
    }
    // One completion signal ends both the refresh and the load-more animations, so it does not
    // matter which gesture started the request.
    viewModel.refreshCompleteLiveData.observe(this) {
      binding.refreshLayout.finishRefresh()
      binding.refreshLayout.finishLoadMore()
    }
    // The Boolean payload turns load-more on or off, so a false value stops further load-more
    // gestures.
    viewModel.loadMoreCompleteLiveData.observe(this) {
      binding.refreshLayout.setEnableLoadMore(it)
    }

    binding.recycleView.layoutManager = LinearLayoutManager(this)
    binding.recycleView.adapter = mAdapter
    binding.recycleView.divider { }

    viewModel.orderInfoLiveData.observe(this) {
      binding.stateLayout.showContent()
      // If `current` is 1, the first page replaces the whole list. Any other page is appended, so
      // page 2 adds its records after those from page 1.
      if (it.current == 1) {
        mAdapter.setList(it.records)
      } else {
        mAdapter.addData(it.records)
      }
    }
    // getItemOrNull ignores an index with no item, so no detail screen opens for it.
    mAdapter.setOnItemClickListener { _, _, index ->
      mAdapter.getItemOrNull(index)?.let { item ->
        startMallOrderDetail { withString("orderId", item.id) }
      }
    }
    // Any payload on "cancel_order" triggers refresh() while this activity's lifecycle is active.
    LiveEventBus.get<Any>("cancel_order").observe(this) {
      viewModel.refresh()
    }
  }
}
