/*
 * Pages through the order list with a single counter: refresh resets it to 1, loadMore uses it as
 * it stands, and each answer moves it to the page after the one returned.
 */
package com.welmenia.media.mall.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.mall.api.Api
import com.welmenia.media.mall.model.OrderModel
import com.welmenia.media.mall.model.PagedModel
import com.welmenia.media.mall.model.UserIdModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The user's exchange orders, page by page. */
class MallOrderListViewModel : BaseViewModel() {

    private val _orderInfoLiveData = MutableLiveData<PagedModel<OrderModel>>()
    val orderInfoLiveData: LiveData<PagedModel<OrderModel>> get() = _orderInfoLiveData

    /**
     * The next page to request; it starts at 1.
     */
    private var currentPage = 1

    override fun refresh() {
        currentPage = 1
        load()
    }

    override fun loadMore() = load()

    private fun load() {
        viewModelScope.launch {
            // The body carries the page number and the user's id.
            val params = PagedCreator().current(currentPage).model(UserIdModel(UserSaved.getUserId()))
            Api.service.getOrderList(params).generateDataFlow()
                .catch { if (currentPage == 1) showError() }
                .collect {
                    // An empty first page shows the empty state instead of publishing the page.
                    if (it.current == 1 && it.records.isEmpty()) showEmpty() else _orderInfoLiveData.value = it
                    // For example, when page 2 of 5 arrives, the next request asks for page 3, and
                    // more pages can load because 2 < 5.
                    currentPage = it.current + 1
                    loadMoreComplete { it.current < it.pages }
                }
            // Runs after collect, whether it succeeded or failed, so the refresh always ends.
            refreshComplete()
        }
    }
}
