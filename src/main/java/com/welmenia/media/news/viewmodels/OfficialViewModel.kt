package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** All news of an official (government voice) component, page by page. */
class OfficialViewModel : BaseViewModel() {

    /** The page to load next; the screen advances it when a page is shown. */
    var currentPage = 1

    private var nodeId: String? = null
    private var nodeComponentId: String? = null

    private val _result = MutableLiveData<ListPagedModel>()
    val result: LiveData<ListPagedModel> = _result

    fun setRequestId(nodeId: String?, nodeComponentId: String?) {
        this.nodeId = nodeId
        this.nodeComponentId = nodeComponentId
    }

    override fun refresh() {
        currentPage = 1
        load()
    }

    override fun loadMore() = load()

    private fun load() {
        val page = currentPage
        val body = mapOf("current" to page, "size" to PAGE_SIZE, "nodeId" to nodeId, "nodeComponentId" to nodeComponentId)
        viewModelScope.launch {
            Api.service.getZhengShenPageDataMore(body).generateDataOrNullFlow(retryLogin = false)
                .onCompletion { refreshComplete() }
                .catch { if (page == 1) showError() }
                .collect { data ->
                    if (data?.dataList.isNullOrEmpty()) {
                        if (page == 1) showEmpty()
                        showLoadMoreWithNoMoreData { true }
                    } else {
                        _result.value = data!!
                        showLoadMoreWithNoMoreData { page >= data.pages }
                    }
                }
        }
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
